package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;

/**
 * Crops a picked picture: opens CropImageActivity for a result (REQUEST_CODE) whose extra
 * "image_path" is the cropped file.
 */
public class CropImageHelper {
    public static final int REQUEST_CODE = 4128;
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /** square: crop to the largest centred square, else keep the whole picture. */
    public static void startCrop(Activity activity, String path, boolean square) {
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                .putExtra(CropImageActivity.EXTRA_SOURCE, path)
                .putExtra(CropImageActivity.EXTRA_SQUARE, square), REQUEST_CODE);
    }
}
