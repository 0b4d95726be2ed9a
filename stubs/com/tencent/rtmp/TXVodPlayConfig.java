package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's VOD player settings (none are read here).
 */
public class TXVodPlayConfig {
}
