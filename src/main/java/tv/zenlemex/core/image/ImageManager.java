/*
 * Starts Glide loads that report each stage to an optional ImageLoadListener. newRequest() gives a
 * fresh Request holding the url, scale type and listener. into() builds the Glide request and aims
 * it at a CustomTarget, which sets the drawable on the view itself and forwards each event to the
 * listener. With a null view, only the listener sees the result.
 */
package tv.zenlemex.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.zenlemex.core.image.listener.ImageLoadListener;

/**
 * Image requests over Glide: newRequest().load(url).scaleType(..).listener(..).into(context, view).
 */
public class ImageManager {
    private static final ImageManager instance = new ImageManager();

    public static ImageManager getInstance() {
        return instance;
    }

    public Request newRequest() {
        return new Request();
    }

    public static class Request {
        private String url;
        private ImageView.ScaleType scaleType;
        private ImageLoadListener listener;

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public Request scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Request listener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the image in the view; without a view, only the listener gets it. */
        public void into(Context context, ImageView imageView) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            // Only FIT_CENTER and CENTER_CROP become Glide transformations; any other scale type,
            // or null, decodes untransformed, though a non-null type is still set on the view once
            // the image is ready.
            if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                builder = builder.fitCenter();
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                builder = builder.centerCrop();
            }
            // The target is a new CustomTarget rather than the view, so Glide does not cancel an
            // earlier load into the same view; whichever load finishes last sets the drawable.
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    if (listener != null) listener.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (listener != null) listener.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (imageView != null) {
                        if (scaleType != null) imageView.setScaleType(scaleType);
                        imageView.setImageDrawable(resource);
                    }
                    if (listener != null) listener.onResourceReady(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide clears the target when it releases the resource, so the view gets the
                    // placeholder, possibly null, back instead of keeping the released drawable.
                    if (imageView != null) imageView.setImageDrawable(placeholder);
                    if (listener != null) listener.onLoadCleared(placeholder);
                }
            });
        }
    }
}
