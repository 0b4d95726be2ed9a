/*
 * Opens one picture full screen. start puts the URL list and an index into the Intent. onCreate
 * reads them back and loads only the picture at that index into a bare ImageView that fills the
 * screen. A tap on the picture closes the screen.
 */
package com.lormedex.feizao.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the pictures of a list full screen, from the one tapped.
 */
public class ImageBrowserActivity extends AppCompatActivity {
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";

    public static void start(Activity activity, ArrayList<String> urls, int position, boolean deletable) {
        activity.startActivity(new Intent(activity, ImageBrowserActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // A missing list or an out-of-range index leaves the screen blank instead of throwing. For
        // example, index 3 with two URLs shows nothing, and a missing index extra defaults to 0,
        // the first picture.
        if (urls != null && position >= 0 && position < urls.size()) {
            ImageLoader.getInstance().showImage(this, image, urls.get(position));
        }
        image.setOnClickListener(v -> finish());
    }
}
