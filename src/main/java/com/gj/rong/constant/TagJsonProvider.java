/*
 * Supplies one fixed JSON string holding the bundled tag categories and chat bubble skins; callers
 * such as MbListHelper parse it with Gson into LocalBean.
 */
package com.gj.rong.constant;

/**
 * The tags bundled with the app, by category, and the members' chat bubble skins, as JSON for
 * LocalBean.
 */
public class TagJsonProvider {
    /**
     * mbList is read by position, so MbListHelper.getMbItem(0) gives the skin with id 1 and index
     * 3 gives null; added skins must keep this order. Each leftImg9 is an android.resource uri
     * into the app's drawables.
     */
    private static final String TAG_JSON = "{\"tagList\":{"
            + "\"character\":[{\"id\":1,\"name\":\"Outgoing\"},{\"id\":2,\"name\":\"Gentle\"},{\"id\":3,\"name\":\"Funny\"}],"
            + "\"sport\":[{\"id\":101,\"name\":\"Running\"},{\"id\":102,\"name\":\"Swimming\"}],"
            + "\"music\":[{\"id\":201,\"name\":\"Pop\"},{\"id\":202,\"name\":\"Jazz\"}],"
            + "\"food\":[{\"id\":301,\"name\":\"Hot pot\"},{\"id\":302,\"name\":\"Noodles\"}],"
            + "\"movie\":[{\"id\":401,\"name\":\"Comedy\"},{\"id\":402,\"name\":\"Sci-fi\"}],"
            + "\"travel\":[{\"id\":501,\"name\":\"Beaches\"},{\"id\":502,\"name\":\"Mountains\"}]},"
            + "\"mbList\":[{\"id\":1,\"leftImg9\":\"android.resource://com.bc.voicceapp/drawable/chat_skin_1\",\"color\":\"#C2185B\"},"
            + "{\"id\":2,\"leftImg9\":\"android.resource://com.bc.voicceapp/drawable/chat_skin_2\",\"color\":\"#1565C0\"},"
            + "{\"id\":3,\"leftImg9\":\"android.resource://com.bc.voicceapp/drawable/chat_skin_3\",\"color\":\"#8D6E00\"}]}";

    public static String getTagJson() {
        return TAG_JSON;
    }
}
