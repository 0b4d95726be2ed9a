/*
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer): the video's config (its vapc box).
 */
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
