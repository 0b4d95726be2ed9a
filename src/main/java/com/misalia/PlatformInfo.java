package com.misalia;

/**
 * The host app as the game service knows it: its id and language.
 */
public final class PlatformInfo {
    public int platformId;
    public String language;

    public PlatformInfo(int platformId, String language) {
        this.platformId = platformId;
        this.language = language;
    }
}
