/*
 * Turns an effect folder's config.json into an EffectConfig that holds the folder path, the
 * frame's size and options, and one BaseLayer per entry of "layers". Each layer is created by its
 * type and then reads its own keys in parseJson. Layers keep the array's order, and an unknown
 * type makes the whole parse throw, so no partial config is returned.
 */
package com.gj.parser.effect;

import android.content.Context;

import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoader;
import com.gj.effect.layer.BaseLayer;
import com.gj.effect.layer.SvgaLayer;
import com.gj.effect.layer.VapLayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.zenlemex.core.util.AppUtils;

/**
 * Reads an effect's config.json: {"width", "height", "topMargin" (dp; -1 fills), "loop",
 * "fitEnd", "duration" (ms), "layers": [{"type": "svga" | "vap", "folder", "file", ...}]}; each
 * layer reads its own keys.
 */
public class DefaultEffectParser implements EffectLoader.Parser {
    @Override
    public EffectConfig parse(Context context, File dir) throws Exception {
        // The file is read whole as UTF-8; a missing or malformed config.json throws from here.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(dir, "config.json").toPath()), StandardCharsets.UTF_8));
        EffectConfig config = new EffectConfig(dir.getPath(), size(json.optInt("width", -1)), size(json.optInt("height", -1)),
                AppUtils.dp2px(json.optInt("topMargin", 0)), json.optBoolean("loop", false),
                json.optBoolean("fitEnd", false), json.optInt("duration", 0));
        JSONArray layers = json.optJSONArray("layers");
        // A missing "layers" array gives a config with no layers rather than an error.
        for (int i = 0; i < (layers == null ? 0 : layers.length()); i++) {
            JSONObject item = layers.getJSONObject(i);
            BaseLayer<?> layer;
            switch (item.optString("type")) {
                case "svga":
                    layer = new SvgaLayer(context);
                    break;
                case "vap":
                    layer = new VapLayer(context);
                    break;
                default:
                    throw new IllegalArgumentException("unknown layer type: " + item.optString("type"));
            }
            layer.parseJson(item);
            config.getLayers().add(layer);
        }
        return config;
    }

    /**
     * Same rule as BaseLayer: -1 or any negative stays -1 (fill), while 200 becomes dp2px(200) px.
     */
    private static int size(int dp) {
        return dp < 0 ? -1 : AppUtils.dp2px(dp);
    }
}
