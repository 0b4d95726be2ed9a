/*
 * Holds one layer's layout, read from JSON, and the view that plays it. Subclasses implement show
 * and hide, and play and stop only forward to them. The player attaches the view through
 * setSvgaView or setVapView before it is used. Sizes and margins are turned from dp into px once,
 * at parse time, so the getters already give px.
 */
package com.gj.effect.layer;

import android.content.Context;
import android.view.View;

import com.gj.effect.EffectCallback;
import com.gj.effect.VapAnimView;
import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.zenlemex.core.util.AppUtils;

/**
 * One layer of an effect: a file (in its folder of the effect's package) played in a view of
 * width × height (px; -1 fills) at the margins given. parseJson reads "file", "folder", "width",
 * "height" (dp) and "margins" ([left, top], dp).
 */
public abstract class BaseLayer<V extends View> {
    protected final Context context;
    protected V view;
    private String fileName;
    private String folder;
    /**
     * -1 means fill the parent; it is also kept when the JSON gives no size or a negative one.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Index 0 is the left margin and index 1 the top one, both in px; they stay 0 when "margins"
     * is absent, and a missing entry reads as 0.
     */
    private final int[] margins = new int[2];

    public BaseLayer(Context context) {
        this.context = context;
    }

    public void parseJson(JSONObject json) {
        fileName = json.optString("file", null);
        folder = json.optString("folder", null);
        width = size(json.optInt("width", -1));
        height = size(json.optInt("height", -1));
        JSONArray array = json.optJSONArray("margins");
        if (array != null) {
            margins[0] = AppUtils.dp2px(array.optInt(0));
            margins[1] = AppUtils.dp2px(array.optInt(1));
        }
    }

    /**
     * Every negative value becomes -1, so a config giving -2 still fills; 100 dp becomes
     * dp2px(100) px.
     */
    private static int size(int dp) {
        return dp < 0 ? -1 : AppUtils.dp2px(dp);
    }

    public abstract void show(EffectCallback callback);

    public abstract void hide();

    public void play(EffectCallback callback) {
        show(callback);
    }

    public void stop() {
        hide();
    }

    public V getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getMargins() {
        return margins;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * This and getVapDir return the same folder field, so a layer has one folder whichever player
     * reads it.
     */
    public String getSvgaDir() {
        return folder;
    }

    public String getVapDir() {
        return folder;
    }

    /**
     * The cast is unchecked, so the view passed must be of this layer's V type.
     */
    @SuppressWarnings("unchecked")
    public void setSvgaView(SVGAImageView svgaView) {
        this.view = (V) svgaView;
    }

    @SuppressWarnings("unchecked")
    public void setVapView(VapAnimView vapView) {
        this.view = (V) vapView;
    }
}
