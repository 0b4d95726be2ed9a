/*
 * Starts one Glide load into an ImageView. The shared instance hands out a fresh Builder for each
 * load, and the builder collects the placeholder, the error drawable and the url. into() turns
 * them into RequestOptions and starts the request, so no settings carry over between loads.
 */
package tv.zenlemex.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture into a view through Glide: newBuilder().placeholder(..).error(..).url(..).into(..).
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int placeholder;
        private int error;
        private String url;

        public Builder placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            error = resId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public void into(Context context, ImageView imageView) {
            RequestOptions options = new RequestOptions();
            // Resource ids default to 0, which is never a valid resource id, so 0 means "not set"
            // and Glide's defaults stay.
            if (placeholder != 0) {
                options = options.placeholder(placeholder);
            }
            if (error != 0) {
                options = options.error(error);
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }
}
