package com.zenlemex.chatapp.dynamic;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.PathUtils;

/**
 * Where moment and video files are kept on the device.
 */
public class DynamicPathUtils {

    /** The folder for video covers. */
    public static String getCoverPath() {
        return PathUtils.getDirPath(AppUtils.getContext(), "dynamic/cover/");
    }
}
