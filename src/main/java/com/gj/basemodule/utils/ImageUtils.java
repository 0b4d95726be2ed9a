package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import tv.zenlemex.core.util.AppUtils;

/**
 * Pictures a message carries inline (base64 image data) instead of by address.
 */
public class ImageUtils {

    /** The inline picture as a file on the device, for a viewer to open; null if it is not one. */
    public static String resolveData(String imageData) {
        try {
            byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
            File file = new File(AppUtils.getContext().getCacheDir(), "inline_" + Integer.toHexString(imageData.hashCode()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the inline picture in the view. */
    public static void show(Context context, String imageData, ImageView imageView) {
        try {
            byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (IllegalArgumentException e) {
            imageView.setImageDrawable(null);
        }
    }
}
