/*
 * Plays a full-screen effect made of SVGA or VAP animation layers, as described by an
 * EffectConfig, inside this FrameLayout. setConfig must come first: it resizes the view, resets
 * its transforms, starts loading the config's mix images through Glide into a shared bitmap cache,
 * and attaches a lazily created SVGA or VAP child view to each layer. start then runs the config's
 * animators and posts layer playback, but it defers itself with pendingStart until every mix image
 * is marked loaded; each finished load retries through startPending. Every end, error or empty
 * case reaches the caller through the stored listener's onEnd.
 */
package com.gj.effect;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gj.common.util.KeyUtils;
import com.gj.effect.layer.BaseLayer;
import com.gj.effect.layer.SvgaLayer;
import com.gj.effect.layer.VapLayer;
import com.gj.effect.res.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

public class GJEffectView extends FrameLayout {
    private static final String TAG = "GJEffectView";
    private Context context;
    /**
     * Read from the skipRootRelayout XML attribute, default false; when true, applyConfig leaves
     * this view's own layout params untouched.
     */
    private boolean skipRootRelayout;
    private EffectConfig config;
    /**
     * Stored by startAnimation and read later by startPending, showLayers and notifyFailed, so a
     * deferred or asynchronous start reports to the most recent caller.
     */
    private EffectCallback listener;
    // Set when start is requested before all mix images have been loaded
    private boolean pendingStart = false;
    /**
     * Mix image bitmaps keyed by image key, filled by loadImage, read when building the SVGA
     * dynamic entity and handed to VAP layers in playLayers.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Decoded again on each preload; it stands in for an image whose URL is empty or whose load
     * failed.
     */
    private Bitmap placeholderBitmap;
    /**
     * Holds the type of the last matching layer seen in applyConfig's loop, and playLayers plays
     * only layers of that type; for example, layers [SVGA, VAP] leave "VAP", so the SVGA layer is
     * not played there.
     */
    private String layerType;

    public GJEffectView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GJEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Shared by all three constructors; a null attrs set just yields the default value for
     * skipRootRelayout.
     */
    private void initAttributes(Context context, AttributeSet attr) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.GJEffectView);
        skipRootRelayout = typedArray.getBoolean(R.styleable.GJEffectView_skipRootRelayout, false);
        typedArray.recycle();
    }

    /**
     * Unless skipRootRelayout is set, the view must already have MarginLayoutParams from a parent,
     * because they are cast and resized to the config's width, height and top margin.
     */
    private void applyConfig(EffectConfig config) {
        if (!skipRootRelayout) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            layoutParams.width = config.getWidth();
            layoutParams.height = config.getHeight();
            layoutParams.topMargin = config.getTopMargin();
            setLayoutParams(layoutParams);
        }
        // Animators from an earlier config target this view, so alpha, translation, scale and
        // rotation are reset before the new effect runs.
        setAlpha(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotation(0.0f);
        // Image loading starts before the layers are set up, but Glide delivers results later, so
        // SVGA decoding may finish either before or after the images arrive.
        preloadImages(config);
        // A reused SVGA view is stopped and cleared so the previous effect's drawable does not
        // keep playing.
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.clear();
        }
        ArrayList<BaseLayer> layers = config.getLayers();
        for (int i = 0; i < layers.size(); i++) {
            BaseLayer layer = layers.get(i);
            if (layer instanceof SvgaLayer) {
                layerType = "SVGA";
                addSvgaLayer((SvgaLayer) layer, config);
            } else if (layer instanceof VapLayer) {
                layerType = "VAP";
                addVapLayer((VapLayer) layer, config);
            }
        }
    }

    /**
     * With no mix info or no images there is nothing to wait for, so a start that was already
     * deferred runs at once; if the activity is finishing, no loads begin and the images stay
     * unloaded.
     */
    private void preloadImages(EffectConfig config) {
        if (config.animMixInfo == null) {
            startPending();
            return;
        }
        List<AnimMixInfo.AnimMixInfoImage> images = config.animMixInfo.getAnimMixInfoImageList();
        if (images == null || images.size() == 0) {
            startPending();
            return;
        }
        // Cleared before reloading so bitmaps from a previous config's keys are not injected into
        // the new effect.
        bitmapCache.clear();
        placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_head_default);
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        for (AnimMixInfo.AnimMixInfoImage image : images) {
            loadImage(image);
        }
    }

    /**
     * Every branch, whether success, failure or empty URL, stores a bitmap under the image key,
     * marks the image loaded and calls startPending, so the last image to finish releases a
     * deferred start.
     */
    private void loadImage(AnimMixInfo.AnimMixInfoImage image) {
        if (!TextUtils.isEmpty(image.getImage())) {
            Glide.with(this)
                    .asBitmap()
                    .apply(new RequestOptions().circleCrop())
                    .load(image.getImage()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            handleBitmap(resource, transition);

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load still counts as loaded, with the placeholder in its
                            // place, so one bad URL cannot block playback.
                            bitmapCache.put(image.getKey(), placeholderBitmap);
                            image.setLoad(true);
                            startPending();

                        }

                        public void handleBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmapCache.put(image.getKey(), Bitmap.createBitmap(resource));
                            image.setLoad(true);
                            startPending();
                        }
                    });
        } else {
            bitmapCache.put(image.getKey(), placeholderBitmap);
            image.setLoad(true);
            startPending();
        }
    }

    /**
     * This re-enters startAnimation through start, which rechecks every image. For example, with
     * three images and start called before any load, the first two loads each set pendingStart
     * again, and only the third load lets playback run.
     */
    private void startPending() {
        if (pendingStart) {
            pendingStart = false;
            start(listener);
        }
    }

    /**
     * Created once and reused across configs; removeAllViews nulls it so the next SVGA layer
     * builds a fresh view.
     */
    protected SVGAImageView svgaView;
    private SVGAParser svgaParser;

    /**
     * Builds the file path from base path, layer directory and file name, decodes it
     * asynchronously, and sets the result as the shared view's drawable, adding mix images and
     * texts when present. Any exception thrown while setting up ends the effect through
     * notifyFailed.
     */
    private void addSvgaLayer(SvgaLayer layer, EffectConfig config) {
        try {
            if (svgaView == null) {
                svgaView = new SVGAImageView(context);
                svgaParser = new SVGAParser(context);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        // notifyFailed only forwards to listener.onEnd, so a normal SVGA finish
                        // reaches the caller as onEnd, the same as an error.
                        notifyFailed();
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }
                });
                addView(svgaView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layer.getWidth(), layer.getHeight());
            // The layer's margins array is read as index 0 for the left margin and index 1 for the
            // top margin.
            layoutParams.leftMargin = layer.getMargins()[0];
            layoutParams.topMargin = layer.getMargins()[1];
            if (config.isFitEnd()) {
                svgaView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                // A config scaleType of -1 defers to the layer's own value, and applyScaleType
                // also ignores -1, leaving the view's current scale type.
                int scaleType = config.scaleType == -1 ? layer.getScaleType() : config.scaleType;
                applyScaleType(svgaView, scaleType);
            }
            // SVGA treats -1 loops as endless repetition, while 1 plays once.
            svgaView.setLoops((config.isLoop() ? -1 : 1));
            String path = config.getBasePath() + File.separator + layer.getSvgaDir() + File.separator + layer.getFileName();
            File file = new File(path);
            FileInputStream stream = new FileInputStream(file);
            svgaParser.decodeFromInputStream(stream, KeyUtils.toKey(path), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // Decoding finishes asynchronously, so the result is dropped if the hosting
                    // activity has gone in the meantime.
                    if (context == null || (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                        return;
                    }
                    SVGADrawable drawable;
                    if (config.animMixInfo != null) {
                        SVGADynamicEntity ditem = new SVGADynamicEntity();
                        List<AnimMixInfo.AnimMixInfoImage> bitmaps = config.animMixInfo.getAnimMixInfoImageList();
                        if (bitmaps != null) {
                            // Only keys that already have a cached bitmap are injected; keys
                            // without one are skipped.
                            for (AnimMixInfo.AnimMixInfoImage image : bitmaps) {
                                Bitmap bitmap = bitmapCache.get(image.getKey());
                                if (bitmap != null) {
                                    ditem.setDynamicImage(bitmap, image.getKey());
                                }
                            }
                        }
                        List<AnimMixInfo.AnimMixInfoText> texts = config.animMixInfo.getAnimMixInfoTextList();
                        if (texts != null) {
                            for (AnimMixInfo.AnimMixInfoText text : texts) {
                                TextPaint textPaint = new TextPaint();
                                // Text size is configured in dp and converted to pixels for the
                                // paint.
                                textPaint.setTextSize(AppUtils.dpToPx(text.getTextSize()));
                                textPaint.setColor(Color.parseColor(text.getTextColor()));
                                textPaint.setTypeface(text.getTypeface());
                                ditem.setDynamicText(truncateName(text.getText()), textPaint, text.getKey());
                            }
                        }
                        drawable = new SVGADrawable(videoItem, ditem);
                    } else {
                        drawable = new SVGADrawable(videoItem);
                    }
                    try {
                        svgaView.setImageDrawable(drawable);
                    } catch (Exception e) {
                        Logger.error(TAG, "资源异常");
                        notifyFailed();
                    }
                    // With playAfterLoad, startAnimation only sets animator targets, and playback
                    // starts from here once the drawable is ready, posted to run after the current
                    // message.
                    if (config.isPlayAfterLoad()) {
                        post(() -> showLayers(config));
                    }
                }

                // Plays only SvgaLayer entries and uses the listener field as it is when the
                // posted task runs.
                private void showLayers(EffectConfig config) {
                    for (BaseLayer layer : config.getLayers()) {
                        if (layer instanceof SvgaLayer) {
                            layer.play(listener);
                        }
                    }
                }

                @Override
                public void onError() {
                    Log.i(TAG, "onError: svga parsing exception");
                    notifyFailed();
                }
            }, true);
            // The layer keeps a reference to the shared SVGA view so its own play and stop act on
            // it.
            layer.setSvgaView(svgaView);
            svgaView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            notifyFailed();
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * Created lazily to fill this view; removeAllViews nulls it.
     */
    protected VapAnimView vapView;

    /**
     * Does not load or play anything itself: it hands the file path, loop flag and mix info to the
     * shared VAP view, leaves the view invisible and gives it to the layer. Exceptions here are
     * only logged, and the listener is not told.
     */
    private void addVapLayer(VapLayer layer, EffectConfig config) {
        if (vapView == null) {
            vapView = new VapAnimView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(vapView, layoutParams);
        }
        try {
            String path = config.getBasePath() + File.separator + layer.getVapDir() + File.separator + layer.getFileName();
            layer.setLoop(config.isLoop());
            vapView.setFilePath(path);
            vapView.setAnimMixInfo(config.animMixInfo);
            vapView.setVisibility(View.INVISIBLE);
            vapView.setVisibility(View.INVISIBLE);
            layer.setVapView(vapView);
        } catch (Exception e) {
            Logger.error(TAG, "addVapLayer ---- " + e.getMessage());
        }
    }

    /**
     * Caps text at five characters, so "Alexander" becomes "Alexa"; null, empty and short strings
     * are returned unchanged.
     */
    private String truncateName(String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 5) {
            return text.substring(0, 5);
        }
        return text;
    }

    /**
     * Maps 0 to 7 onto MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP and
     * CENTER_INSIDE in that order, so 6 gives CENTER_CROP; -1 or any other value leaves the view
     * unchanged.
     */
    protected void applyScaleType(ImageView view, int scaleTypeInt) {
        if (scaleTypeInt == -1) return;
        switch (scaleTypeInt) {
            case 0:
                view.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case 1:
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                view.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 3:
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                view.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                view.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 7:
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                return;
        }
    }

    /**
     * Must be called before start, stop or resume, because each of them returns early while config
     * is null.
     */
    public void setConfig(EffectConfig config) {
        if (config == null) {
            throw new NullPointerException("EffectConfig can not be null ");
        }
        this.config = config;
        applyConfig(config);
    }

    public void start(EffectCallback listener) {
        startAnimation(listener, false);
    }

    /**
     * isFlag forces immediate playback even when the config wants to play after loading; resume
     * passes true. The call returns with pendingStart set if any mix image is not yet loaded, and
     * an empty layer list or any exception ends the effect through listener.onEnd.
     */
    public void startAnimation(EffectCallback listener, boolean isFlag) {
        if (config == null) {
            return;
        }
        this.listener = listener;
        if (config.animMixInfo != null && config.animMixInfo.getAnimMixInfoImageList() != null && config.animMixInfo.getAnimMixInfoImageList().size() > 0) {
            for (AnimMixInfo.AnimMixInfoImage image : config.animMixInfo.getAnimMixInfoImageList()) {
                if (!image.isLoad()) {
                    pendingStart = true;
                    return;
                }
            }
        }
        try {
            if (!config.isPlayAfterLoad() || isFlag) {
                for (Animator animator : config.getAnimators()) {
                    animator.setTarget(this);
                    animator.start();
                }
                ArrayList<BaseLayer> layers = config.getLayers();
                if (layers.isEmpty()) {
                    listener.onEnd();
                    return;
                }
                // Posted so the layers play after the animators have started and the current
                // message has finished.
                post(() -> playLayers(layers, listener));
            } else {
                for (Animator animator : config.getAnimators()) {
                    animator.setTarget(this);
                }
            }
        } catch (Exception e) {
            listener.onEnd();
        }
    }

    /**
     * VAP layers receive the bitmap cache just before playing so their mix images are available.
     */
    private void playLayers(ArrayList<BaseLayer> layers, EffectCallback listener) {
        for (BaseLayer layer : layers) {
            if ("VAP".equals(layerType) && layer instanceof VapLayer) {
                ((VapLayer) layer).setBitmapMap(bitmapCache);
                layer.play(listener);
            } else if ("SVGA".equals(layerType) && layer instanceof SvgaLayer) {
                layer.play(listener);
            }
        }
    }

    /**
     * Clearing pendingStart stops an image load that finishes later from restarting an effect that
     * was stopped.
     */
    public void stop() {
        if (config == null) {
            return;
        }
        pendingStart = false;
        ArrayList<BaseLayer> layers = config.getLayers();
        if (layers.isEmpty()) {
            notifyFailed();
            return;
        }
        for (BaseLayer layer : layers) {
            layer.stop();
        }
    }

    /**
     * Replays with the last listener and forces playback; without a prior start nothing happens.
     */
    public void resume() {
        if (listener != null) {
            startAnimation(listener, true);
        }
    }

    /**
     * Child views are kept for reuse, but config becomes null, so later start, stop and resume
     * calls do nothing until setConfig is called again.
     */
    public void release() {
        bitmapCache.clear();
        placeholderBitmap = null;
        pendingStart = false;
        layerType = null;
        if (config == null) {
            return;
        }
        for (BaseLayer layer : config.getLayers()) {
            layer.stop();
        }
        config = null;
    }

    /**
     * Nulling the view fields makes addSvgaLayer and addVapLayer recreate and re-add their views,
     * since the old ones are no longer children.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        svgaView = null;
        vapView = null;
    }
}
