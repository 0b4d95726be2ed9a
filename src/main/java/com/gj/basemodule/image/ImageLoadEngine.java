/*
 * Defines the pluggable contract that ImageLoader forwards its image requests to. The generic
 * model type lets one method take a URL string or a resource id, and the overloads differ by
 * target size, placeholder and error image.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * The loadImage, showImage and displayImage families are separate methods, and ImageLoader maps
 * its own overloads onto them crosswise, so an implementation must keep each family's behaviour
 * distinct.
 */
public interface ImageLoadEngine {

     <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView,@NonNull T model);


     <T> void loadDrawable(@NonNull  Context context, @NonNull T model, int width, int height, ImageLoadCallback callback);

     <T> void loadImage(@NonNull  Context context,@NonNull  ImageView imageView, @NonNull T model, @NonNull int errorResId);

     <T> void showImage(@NonNull  Context context,@NonNull  ImageView imageView, @NonNull T model, @NonNull int errorResId);

     <T> void loadImage(Context context, ImageView imageView, T model, Integer width, Integer height);

     <T> void showImage(Context context, ImageView imageView, T model, Integer width, Integer height);

     <T> void showImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model);

     <T> void displayImage(@NonNull Context context, @NonNull ImageView view, @NonNull T model);


     <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, Integer placeHolderResId);

     <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, int width, int height);

     <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, int width,
                        int height, Integer placeholdResId, Integer errResId);

     /**
      * Takes the drawable as a String name plus a duration; ImageLoader passes its third argument,
      * named defaultRs there, in this duration slot.
      */
     void playAnimation(@NonNull ImageView imageView, @NonNull String drawableRes,int duration, Animatable2Compat.AnimationCallback callback);


}
