/*
 * Gives the app one shared entry point for image loading, forwarding each call to a static
 * ImageLoadEngine that defaults to DefaultImageLoadEngine and can be swapped with setImageLoader.
 * Before most String loads it checks AppConfig, and in check mode or when the app is on the white
 * list it rewrites two old default avatar URLs through mapAvatarUrl. The Integer resource
 * overloads, displayImage and the placeholder overload skip that rewrite. loadFitCenter and
 * loadCenteredDrawable bypass the engine and build their requests on ImageManager directly.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.impl.DefaultImageLoadEngine;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.listener.ImageLoadListener;

public class ImageLoader {

    /**
     * Static, so every caller shares it, and a replacement set through setImageLoader takes effect
     * for all later calls, whatever instance they hold.
     */
    private static ImageLoadEngine imageLoader;

    private static ImageLoader instance;

    /**
     * Installs the default engine only if none was set, so a setImageLoader call made before the
     * first getInstance keeps the custom engine. This constructor runs only once, so a null set
     * later is not replaced by the default.
     */
    private ImageLoader() {
        if (imageLoader == null) {
            imageLoader = new DefaultImageLoadEngine();
        }
    }

    public static ImageLoader getInstance() {
        // Checks twice so the lock is taken only while no instance exists, and a second thread
        // that waited on the lock does not create another instance.
        if (instance == null) {
            synchronized (ImageLoader.class){
                if(instance == null){
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static void setImageLoader(ImageLoadEngine il) {
        imageLoader = il;
    }


    /**
     * Unlike the other String overloads, this one passes the URL on without the avatar rewrite.
     */
    public void loadImage(Context context, ImageView imageView, String model, Integer placeHolderResId) {
        imageLoader.loadImage(context, imageView, model, placeHolderResId);
    }

    public <T> void loadImage(Context context, ImageView imageView, T model, int width, int height) {
        // The rewrite needs a String, so the instanceof check lets other model types, such as
        // resource ids, through unchanged.
        if((AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite)
                && (model instanceof String)){
            imageLoader.loadImage(context, imageView, mapAvatarUrl((String) model), width, height);
        } else {
            imageLoader.loadImage(context, imageView, model, width, height);
        }
    }
    
    public <T> void loadImage(Context context, ImageView imageView, T model, int width, int height, Integer placeholder, Integer error) {
        if((AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite)
                && (model instanceof String)){
            imageLoader.loadImage(context, imageView, mapAvatarUrl((String) model), width, height, placeholder, error);
        } else {
            imageLoader.loadImage(context, imageView, model, width, height, placeholder, error);
        }
    }

    public void playAnimation(@NonNull ImageView imageView, @NonNull String drawableRes, int defaultRs, Animatable2Compat.AnimationCallback callback) {
        imageLoader.playAnimation(imageView,drawableRes,defaultRs,callback);
    }


    public void loadImage(Context context, ImageView imageView, String model, Integer width, Integer height) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.loadImage(context, imageView, model, width, height);
    }

    public void loadImage(Context context, ImageView imageView, String model) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.loadImage(context, imageView, model);
    }


    public void showImage(Context context, ImageView imageView, String model, Integer width, Integer height) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.showImage(context, imageView, model, width, height);
    }

    public void showImage(Context context, ImageView imageView, String model, int errorResId) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.showImage(context, imageView, model, errorResId);
    }

    /**
     * Routes to the engine's showImage, not loadImage, so the Integer overloads of loadImage and
     * showImage behave as the engine's showImage and displayImage.
     */
    public void loadImage(Context context, ImageView imageView, Integer resId, Integer width, Integer height) {
        imageLoader.showImage(context, imageView, resId, width, height);
    }

    public void loadImage(Context context, ImageView imageView, String model , int errorResId) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.loadImage(context, imageView, model, errorResId);
    }

    public void loadImage(Context context, ImageView imageView, Integer drawableRes) {
        imageLoader.showImage(context, imageView, drawableRes);
    }

    /**
     * Routes to displayImage, one level below its own name, matching the shift in the Integer
     * loadImage overloads above.
     */
    public void showImage(Context context, ImageView imageView, Integer drawableRes) {
        imageLoader.displayImage(context, imageView, drawableRes);
    }

    public void showImage(Context context, ImageView imageView, String model) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.showImage(context, imageView, model);
    }

    public void displayImage(Context context, ImageView imageView, String model) {
        imageLoader.displayImage(context, imageView, model);
    }

    public void loadDrawable(@NonNull Context context, @NonNull String model, int width, int height
            , ImageLoadCallback callback) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        imageLoader.loadDrawable(context, model, width, height, callback);
    }

    public void loadDrawable(@NonNull Context context, @NonNull Integer resId, int width, int height
            , ImageLoadCallback callback) {
        imageLoader.loadDrawable(context, resId, width, height, callback);
    }


    public void loadDrawable(@NonNull  Context context, @NonNull String model, ImageLoadCallback callback) {
        if(AppConfig.getInstance().isCheckMode() || AppConfig.getInstance().isAppInWhite){
            model = mapAvatarUrl(model);
        }
        // With no size from the caller, Integer.MIN_VALUE fills both size slots of the engine's
        // sized loadDrawable.
        imageLoader.loadDrawable(context, model, Integer.MIN_VALUE, Integer.MIN_VALUE
                , callback);
    }

    public void loadFitCenter(Context context, ImageView imageView, String url){
        ImageManager.getInstance().newRequest()
                .load(url)
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(context, imageView);
    }

    public void loadCenteredDrawable(@NonNull Context context, @NonNull String url,
                               int width, int height, ImageLoadCallback callback){
        // Builds the request directly on ImageManager, so both the installed engine and the avatar
        // rewrite are skipped here. It loads into no view, so the result reaches the caller only
        // through the listener.
        ImageManager.getInstance().newRequest()
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER)
                .listener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        // Each listener method checks callback for null, so a null callback is
                        // allowed and the load still runs without reporting anything.
                        if(callback != null){
                            callback.onLoadStarted(drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        if(callback != null){
                            // The failure is forwarded with null in place of the first argument,
                            // so the callback gets only the error drawable.
                            callback.onLoadFailed(null, drawable);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        if(callback != null){
                            callback.onLoadCleared(drawable);
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable drawable) {
                        if(callback != null){
                            callback.onResourceReady(drawable);
                        }
                    }
                })
        .into(context,null);
    }


    //将旧头像占位图和错误图url换成新的url
    public String mapAvatarUrl(String url){
        // Compares by exact string equality, so only the two listed old social avatar URLs, male
        // and female, are swapped for their ui1 counterparts. Any other URL, null included, comes
        // back unchanged.
        if(url != null && url.equals("http://static.avatarcdn.example/pc/v3/img/common/avatar/social/male.png")){
            url = "http://static.avatarcdn.example/social/avatar/ui1/male.png";
        }else if(url != null && url.equals("http://static.avatarcdn.example/pc/v3/img/common/avatar/social/female.png")){
            url = "http://static.avatarcdn.example/social/avatar/ui1/female.png";
        }
        return url;
    }


}
