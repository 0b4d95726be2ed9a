/*
 * One lazily created, shared video-dating filter that callers fill with set and turn into request
 * parameters with toParams. isFiltered and toParams use the same tests, so a zero age or a false
 * flag leaves that criterion out of both.
 */
package com.zenlemex.chatapp.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * The video-dating filter the user chose (ages, online only); what the dating lists send.
 */
public class VideoDateFilterConfig {
    private static VideoDateFilterConfig instance;

    public int minAge;
    public int maxAge;
    public boolean onlineOnly;

    public static synchronized VideoDateFilterConfig getInstance() {
        if (instance == null) {
            instance = new VideoDateFilterConfig();
        }
        return instance;
    }

    /**
     * True as soon as any one criterion is set; for example, minAge 18 with maxAge 0 and
     * onlineOnly false counts as filtered.
     */
    public boolean isFiltered() {
        return minAge > 0 || maxAge > 0 || onlineOnly;
    }

    public void set(int minAge, int maxAge, boolean onlineOnly) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.onlineOnly = onlineOnly;
    }

    /** The filter as request parameters (none when unset). */
    public Map<String, Object> toParams() {
        // A new map on each call, so callers may add their own entries without touching the
        // filter; with nothing set it comes back empty.
        Map<String, Object> params = new HashMap<>();
        if (minAge > 0) {
            params.put("minAge", minAge);
        }
        if (maxAge > 0) {
            params.put("maxAge", maxAge);
        }
        if (onlineOnly) {
            // The online criterion goes out as the number 1, not as a boolean.
            params.put("online", 1);
        }
        return params;
    }
}
