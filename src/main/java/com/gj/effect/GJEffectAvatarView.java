/*
 * Shows an avatar as an animated effect loaded from effectUrl through EffectLoader, as a static
 * image in a lazily added ImageView, or hides itself. loadAvatar picks one of these paths, and the
 * asynchronous result reaches onAvatarLoaded. That callback discards results for URLs that are no
 * longer current and falls back to defaultUrl when no config arrives. imageUrl and currentConfig
 * cache the last effect, so a repeated call replays it without reloading, and scaleType is applied
 * both to the ImageView and to each loaded config.
 */
package com.gj.effect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gj.basemodule.image.ImageLoader;

import tv.zenlemex.core.log.Logger;

public class GJEffectAvatarView extends GJEffectView {

    private static final String TAG2 = "GJEffectAvatarView";
    private ImageView avatarImage;
    /**
     * The effect URL being loaded or shown, or null for a static image or a hidden view;
     * onAvatarLoaded compares against it to drop stale results.
     */
    private String imageUrl;
    private EffectConfig currentConfig;
    @NonNull
    private final EffectCallback emptyConfig = new EffectCallback() {
    };
    /**
     * -1 leaves both the ImageView and loaded configs unchanged.
     */
    private int scaleType = -1;


    public GJEffectAvatarView(Context context) {
        super(context);
    }

    public GJEffectAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJEffectAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置ImageView缩放的方式
     *
     * @param scaleType -1 表示不设置
     */
    public void setImageViewScaleType(int scaleType) {
        this.scaleType = scaleType;
        // If the ImageView does not exist yet, notifyFailed applies scaleType when it creates it.
        if (avatarImage != null) {
            applyScaleType(this.avatarImage, this.scaleType);
        }
    }

    /**
     * 加载图片
     *
     * @param defaultUrl 备用 image url
     * @param effectUrl  特效资源 url
     */
    public void loadAvatar(final String defaultUrl, final String effectUrl) {
        if (!TextUtils.isEmpty(effectUrl)) {
            if (avatarImage != null) {
                avatarImage.setVisibility(GONE);
            }
            setVisibility(VISIBLE);

            // The same effect is already loaded: nothing happens while the SVGA or VAP view is
            // animating, otherwise the cached config is replayed.
            if (imageUrl != null && imageUrl.equals(effectUrl) && currentConfig != null) {
                //已经加载好资源--包括对应的effectView状态也是停留在这个资源的情况下
                if (svgaView != null && svgaView.isAnimating()) {
                    return;
                }
                if (vapView != null && vapView.isAnimating()) {
                    return;
                }
                setConfig(currentConfig);
                start(emptyConfig);
                return;
            }
            // Setting imageUrl before loading lets onAvatarLoaded detect stale callbacks, and
            // clearing currentConfig makes a repeated call during the load go through the load
            // path.
            imageUrl = effectUrl;
            currentConfig = null;
            EffectLoader.with(getContext())
                    .setFetcher(new com.gj.resource.fetch.DefaultFetcher())
                    .load(effectUrl, null, config -> onAvatarLoaded(effectUrl, defaultUrl, config));
        } else if (!TextUtils.isEmpty(defaultUrl)) {
            imageUrl = null;
            release();
            // notifyFailed must run before showImage because it creates the ImageView used there.
            notifyFailed();
            setVisibility(VISIBLE);
            ImageLoader.getInstance().showImage(getContext(), avatarImage, defaultUrl);
            avatarImage.setVisibility(VISIBLE);
        } else {
            imageUrl = null;
            release();
            setVisibility(GONE);
        }
    }

    /**
     * 加载头像过程。
     * <p>
     * 加载顺序如下：
     * 1、加载effectUrl资源
     * 2、如果effectUrl不合规，则加载defaultUrl头像。
     * 3、如果都为空，则隐藏
     * <p>
     * 4、用户快速换了另外一个头像时，忽略旧资源的回调
     *
     * @param effectUrl  资源url
     * @param defaultUrl 备用Url 如果失败就加载 image
     * @param config     加载成功得到的配置  Maybe null
     */
    private void onAvatarLoaded(final String effectUrl, final String defaultUrl, final EffectConfig config) {
        // After loadAvatar(x, "a") and then loadAvatar(x, "b"), the callback for "a" finds
        // imageUrl "b" and returns here.
        if (!effectUrl.equals(imageUrl)) {
            Logger.info(TAG2, "表示这个url 停止加载了");
            //当前的effectUrl 停止加载
            return;
        }
        if (null == config) {
            //没有得到配置，改为加载 defaultUrl
            loadAvatar(defaultUrl, null);
            return;
        }
        if (this.scaleType != -1) {
            config.scaleType = this.scaleType;
        }
        config.setAutoPlay(true);
        //缓存并设置给effectView
        currentConfig = config;
        setConfig(config);
        start(emptyConfig);
    }


    /**
     * 加载本地图片（比如头像框）
     *
     * @param res 本地res
     */
    public void loadResource(final int res) {
        // Stops any effect, then makes sure the ImageView exists before loading into it.
        release();
        notifyFailed();
        setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(), avatarImage, res);
        avatarImage.setVisibility(VISIBLE);
    }

    /**
     * 清空头像并隐藏
     */
    public void startPending() {
        loadAvatar(null, null);
    }

    /**
     * 按需创建用于显示静态头像的 ImageView
     */
    private void notifyFailed() {
        if (avatarImage == null) {
            // Created only once, filling the parent, and added as a child of this view.
            avatarImage = new ImageView(getContext());
            applyScaleType(avatarImage, scaleType);
            //insert a ImageView
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            avatarImage.setLayoutParams(layoutParams);
            addView(avatarImage);
        }
    }
}
