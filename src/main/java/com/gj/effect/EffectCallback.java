package com.gj.effect;

/**
 * What an effect tells about its playing: it started, it ended (also when it could not play).
 */
public interface EffectCallback {
    default void onStart() {
    }

    default void onEnd() {
    }
}
