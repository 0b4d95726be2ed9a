package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own files on the device.
 */
public class PathUtils {

    /** The folder at the relative path under the app's files folder, made if missing; ends with a separator. */
    public static String getDirPath(Context context, String relativePath) {
        File dir = new File(context.getFilesDir(), relativePath);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
