package com.gj.rong.model;

/**
 * The answer to a sent animation.
 */
public class AnimationResult {
}
