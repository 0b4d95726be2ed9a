/*
 * Callbacks for the stages of one Glide load; ImageManager's target calls them as each stage
 * happens.
 */
package tv.zenlemex.core.image.listener;

import android.graphics.drawable.Drawable;

/**
 * The stages of one image load.
 */
public interface ImageLoadListener {
    void onLoadStarted(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadCleared(Drawable drawable);

    void onResourceReady(Drawable drawable);
}
