package com.gj.effect;

import android.animation.Animator;

import com.gj.effect.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * An effect as loaded from its package: where its files are (basePath), its size and top margin
 * (px), its layers (SVGA or VAP files), whether it loops or plays once, how long it lasts (ms),
 * the texts and images to mix in, and how it is laid out and started.
 */
public class EffectConfig {
    private String basePath;
    private int width;
    private int height;
    private int topMargin;
    private boolean loop;
    private boolean fitEnd;
    private boolean playAfterLoad;
    private boolean skipRootRelayout;
    private int duration;
    private final ArrayList<BaseLayer> layers = new ArrayList<>();
    private final List<Animator> animators = new ArrayList<>();
    /** The texts and images put into the effect's keyed slots. */
    public AnimMixInfo animMixInfo;
    /** The scale type for every layer (-1: each layer's own). */
    public int scaleType = -1;
    /** What the effect is for (3: an entry banner). */
    public int type;

    public EffectConfig(String basePath, int width, int height, int topMargin, boolean loop, boolean fitEnd, int duration) {
        this.basePath = basePath;
        this.width = width;
        this.height = height;
        this.topMargin = topMargin;
        this.loop = loop;
        this.fitEnd = fitEnd;
        this.duration = duration;
    }

    public String getBasePath() {
        return basePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isFitEnd() {
        return fitEnd;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<BaseLayer> getLayers() {
        return layers;
    }

    public List<Animator> getAnimators() {
        return animators;
    }

    /** Whether the layers start once their files are loaded rather than when start is called. */
    public boolean isPlayAfterLoad() {
        return playAfterLoad;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.playAfterLoad = autoPlay;
    }

    public boolean isSkipRootRelayout() {
        return skipRootRelayout;
    }

    public void setSkipRootRelayout(boolean skipRootRelayout) {
        this.skipRootRelayout = skipRootRelayout;
    }
}
