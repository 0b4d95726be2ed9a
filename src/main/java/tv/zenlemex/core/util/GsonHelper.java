/*
 * Holds a single Gson, made when the class loads and returned on every call.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
