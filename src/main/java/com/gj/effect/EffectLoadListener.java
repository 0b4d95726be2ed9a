package com.gj.effect;

/**
 * The end of an EffectLoader.load: the effect's config, or null when it could not be loaded.
 */
public interface EffectLoadListener {
    void onLoadComplete(EffectConfig config);
}
