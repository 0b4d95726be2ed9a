package com.gj.basemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps to files.
 */
public class BitmapUtils {

    /** Writes the bitmap as a JPEG of the given quality (0-100) to dir/name and returns the file. */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String name, int quality) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
