package com.misalia;

/**
 * The game service's address, one setting for all the hosts the SDK names: the system property
 * "cfgame.server" (scheme, host and port) takes the place of the named host, the path stays.
 * Unset, the named hosts are used.
 */
public final class GameServiceHost {
    private GameServiceHost() {
    }

    public static String of(String url) {
        String server = System.getProperty("cfgame.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int host = url.indexOf("://") + 3;
        int path = url.indexOf('/', host);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
