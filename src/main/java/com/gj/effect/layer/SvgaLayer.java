/*
 * Wraps an SVGAImageView as an effect layer. parseJson lets the base class read its fields first,
 * then takes a required "folder" and an optional "scaleType" that defaults to -1. show makes the
 * view visible and starts its animation; hide stops it and removes it from layout.
 */
package com.gj.effect.layer;

import android.content.Context;
import android.view.View;

import com.gj.effect.EffectCallback;
import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SvgaLayer extends BaseLayer<SVGAImageView> {
    private static final String TAG = "SVGALayer";
    private String folder;
    private int scaleType = -1;

    public SvgaLayer(Context context) {
        super(context);
    }

    public String getFolder() {
        return folder;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            folder = json.getString("folder");
            scaleType = json.optInt("scaleType", -1);
        } catch (JSONException e) {
            // A missing or non-string "folder" ends the parse with an unchecked exception, so
            // callers see a parse failure rather than a half-filled layer.
            throw new IllegalArgumentException("Unable to parse SVGALayer json.", e);
        }
    }

    @Override
    public void show(EffectCallback callback) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation();
        }
        // onStart is called even when no view is attached, so the caller is told the layer started
        // whether or not anything was drawn.
        callback.onStart();
    }

    @Override
    public void hide() {
        if (view != null) {
            view.stopAnimation(true);
            view.setVisibility(View.GONE);
        }
    }
}
