package com.gj.rong.constant;

/**
 * The tags bundled with the app, by category, as JSON for LocalBean.
 */
public class TagJsonProvider {
    private static final String TAG_JSON = "{\"tagList\":{"
            + "\"character\":[{\"id\":1,\"name\":\"Outgoing\"},{\"id\":2,\"name\":\"Gentle\"},{\"id\":3,\"name\":\"Funny\"}],"
            + "\"sport\":[{\"id\":101,\"name\":\"Running\"},{\"id\":102,\"name\":\"Swimming\"}],"
            + "\"music\":[{\"id\":201,\"name\":\"Pop\"},{\"id\":202,\"name\":\"Jazz\"}],"
            + "\"food\":[{\"id\":301,\"name\":\"Hot pot\"},{\"id\":302,\"name\":\"Noodles\"}],"
            + "\"movie\":[{\"id\":401,\"name\":\"Comedy\"},{\"id\":402,\"name\":\"Sci-fi\"}],"
            + "\"travel\":[{\"id\":501,\"name\":\"Beaches\"},{\"id\":502,\"name\":\"Mountains\"}]}}";

    public static String getTagJson() {
        return TAG_JSON;
    }
}
