package com.misalia.gamelibrary;

import android.app.Application;

/**
 * What CFGameSDK.initSDK needs: the app, its id with the game service, language, area, whether
 * it is the product build and whether game sound plays.
 */
public class CFGameInitSDKModel {
    public Application application;
    public int appId;
    public String language;
    public String area;
    public boolean isProduct;
    public boolean isGameSoundPlay;
}
