/*
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer), an MP4 alpha-video renderer not served
 * on Maven Central: how the video fills the view.
 */
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
