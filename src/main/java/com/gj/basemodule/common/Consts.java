package com.gj.basemodule.common;

/**
 * The servers' base addresses, all from one setting: the system property "chatapp.server"
 * (the API server; its H5 pages are under /m, its stat endpoints under /stat/).
 */
public class Consts {
    public static String BASE_URL_SERVER = System.getProperty("chatapp.server", "https://api.chatapp.example");
    public static String BASE_M_URL_SERVER = BASE_URL_SERVER + "/m";
    public static String BASE_STAT_URL_SERVER = BASE_URL_SERVER + "/stat/";
}
