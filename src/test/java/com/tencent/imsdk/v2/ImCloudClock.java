package com.tencent.imsdk.v2;

import java.time.Duration;

/**
 * Moves the IM stand-in's cloud clock on (message times, the 2-minute revoke limit), as if that
 * much time had passed.
 */
public final class ImCloudClock {
    private ImCloudClock() {
    }

    public static void advance(Duration duration) {
        ImCloud.get().advanceClock(duration.toMillis());
    }
}
