package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.gj.basemodule.utils.BitmapUtils;

import java.io.File;

/**
 * The crop screen: the picture (cropped to its centred square when asked), confirmed with a tap,
 * written as a JPEG to the cache and handed back as "image_path".
 */
public class CropImageActivity extends Activity {
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_SQUARE = "square";
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_SOURCE));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_SQUARE, false)) {
            int side = Math.min(source.getWidth(), source.getHeight());
            source = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        cropped = source;
        ImageView view = new ImageView(this);
        view.setImageBitmap(cropped);
        view.setOnClickListener(v -> confirm());
        setContentView(view);
    }

    /** Writes the crop and hands its path back. */
    void confirm() {
        File file = BitmapUtils.saveBitmapToFile(cropped, new File(getCacheDir(), "crop").getPath(),
                "crop_" + System.currentTimeMillis() + ".jpg", 90);
        setResult(RESULT_OK, new Intent().putExtra(CropImageHelper.EXTRA_IMAGE_PATH, file.getPath()));
        finish();
    }
}
