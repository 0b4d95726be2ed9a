/*
 * Implements the image engine on Glide. Each loading method starts from one request for the model
 * and differs only in the options added before into: a size override, a placeholder or error
 * resource, or dontAnimate to turn animation off for that load. loadDrawable delivers into a
 * CustomTarget that passes Glide's stages on to an optional ImageLoadCallback. playAnimation does
 * not use Glide: it looks up a drawable resource by name and starts it.
 */
package com.gj.basemodule.image.impl;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoadEngine;

/**
 * The image engine over Glide.
 */
public class DefaultImageLoadEngine implements ImageLoadEngine {

    /**
     * Glide.with(context) ties the load to that context's lifecycle. The generic model is handed
     * to load unchanged, so any model type Glide accepts works.
     */
    private static <T> RequestBuilder<Drawable> request(Context context, T model) {
        return Glide.with(context).load(model);
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model) {
        request(context, model).into(imageView);
    }

    @Override
    public <T> void loadDrawable(@NonNull Context context, @NonNull T model, int width, int height, ImageLoadCallback callback) {
        // CustomTarget(width, height) asks Glide for a drawable of that size. The callback may be
        // null, so every stage checks it first.
        request(context, model).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (callback != null) callback.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Glide's failure stage carries no exception, so the callback always receives null
                // for e.
                if (callback != null) callback.onLoadFailed(null, errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (callback != null) callback.onResourceReady(resource);
            }

            // After this stage, the drawable given to onResourceReady must no longer be drawn.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (callback != null) callback.onLoadCleared(placeholder);
            }
        });
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, @NonNull int errorResId) {
        // errorResId replaces the image only when the load fails.
        request(context, model).error(errorResId).into(imageView);
    }

    @Override
    public <T> void showImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, @NonNull int errorResId) {
        request(context, model).error(errorResId).dontAnimate().into(imageView);
    }

    /**
     * width and height must not be null, because override takes ints and the boxed values are
     * unboxed.
     */
    @Override
    public <T> void loadImage(Context context, ImageView imageView, T model, Integer width, Integer height) {
        request(context, model).override(width, height).into(imageView);
    }

    @Override
    public <T> void showImage(Context context, ImageView imageView, T model, Integer width, Integer height) {
        request(context, model).override(width, height).dontAnimate().into(imageView);
    }

    @Override
    public <T> void showImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model) {
        request(context, model).dontAnimate().into(imageView);
    }

    @Override
    public <T> void displayImage(@NonNull Context context, @NonNull ImageView view, @NonNull T model) {
        request(context, model).into(view);
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, Integer placeHolderResId) {
        // The placeholder shows until the image arrives; placeHolderResId must not be null, since
        // it is unboxed.
        request(context, model).placeholder(placeHolderResId).into(imageView);
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, int width, int height) {
        request(context, model).override(width, height).into(imageView);
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T model, int width, int height,
                              Integer placeholdResId, Integer errResId) {
        // Only the resources that are non-null are applied. Passing null for either one leaves
        // Glide's default for that stage.
        RequestBuilder<Drawable> builder = request(context, model).override(width, height);
        if (placeholdResId != null) builder = builder.placeholder(placeholdResId);
        if (errResId != null) builder = builder.error(errResId);
        builder.into(imageView);
    }

    /** Plays the animated drawable of that name once, then tells the callback. */
    @Override
    public void playAnimation(@NonNull ImageView imageView, @NonNull String drawableRes, int duration, Animatable2Compat.AnimationCallback callback) {
        Context context = imageView.getContext();
        // getIdentifier returns 0 when no drawable has that name. The drawable then stays null,
        // and setImageDrawable clears the view.
        int id = context.getResources().getIdentifier(drawableRes, "drawable", context.getPackageName());
        Drawable drawable = id == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, id);
        imageView.setImageDrawable(drawable);
        // An Animatable2Compat drawable reports its own end through the registered callback.
        if (drawable instanceof Animatable2Compat) {
            if (callback != null) ((Animatable2Compat) drawable).registerAnimationCallback(callback);
            ((Animatable2Compat) drawable).start();
        } else {
            if (drawable instanceof Animatable) ((Animatable) drawable).start();
            // For any other drawable, the end is timed instead. With duration 1000, onAnimationEnd
            // fires one second after the start, even when the drawable is null or not animated.
            if (callback != null) imageView.postDelayed(() -> callback.onAnimationEnd(drawable), duration);
        }
    }
}
