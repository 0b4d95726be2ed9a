package com.gj.basemodule.common;

/**
 * The servers' base addresses, all from one setting: the system property "chatapp.server"
 * (the API server; its H5 pages are under /m, its stat endpoints under /stat/).
 */
public class Consts {
    public static String BASE_URL_SERVER = System.getProperty("chatapp.server", "https://api.chatapp.example");
    public static String BASE_M_URL_SERVER = BASE_URL_SERVER + "/m";
    public static String BASE_STAT_URL_SERVER = BASE_URL_SERVER + "/stat/";

    /**
     * Picks the servers again from the setting "chatapp.server", after a domain failed
     * (AccountManager.markDomainFailed): the bases follow whatever server the setting names now.
     */
    public static void resetDomain() {
        BASE_URL_SERVER = System.getProperty("chatapp.server", "https://api.chatapp.example");
        BASE_M_URL_SERVER = BASE_URL_SERVER + "/m";
        BASE_STAT_URL_SERVER = BASE_URL_SERVER + "/stat/";
    }
}
