package com.zenlemex.chatapp.friends.otheruser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bc.voicceapp.R;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部banner适配器
 */
public class OtherUserHeaderBannerAdapter extends PagerAdapter {

    /**
     * Each album is repeated this many times in the pager count when there is more than one, so 3
     * albums give 300 pages and the user can keep swiping in either direction for a long time.
     */
    private static final int LOOP_MULTIPLIER = 100;

    private final Context context;
    private final List<AlbumBean> albums;
    /**
     * Pages currently attached to the pager, keyed by pager position rather than album index,
     * because several positions can show the same album; findVideoContainer looks pages up here.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private OnItemClickListener itemClickListener;
    private OnVideoViewCreatedListener videoViewCreatedListener;

    /**
     * 条目点击回调。
     */
    public interface OnItemClickListener {
        void onItemClick(AlbumBean albumBean, int position);
    }

    /**
     * 视频条目创建完成回调。
     */
    public interface OnVideoViewCreatedListener {
        void onVideoViewCreated(int index, View container);
    }

    /**
     * 创建适配器。
     */
    public OtherUserHeaderBannerAdapter(Context context, List<AlbumBean> albums) {
        this.context = context;
        // A null list becomes an empty one so getCount returns 0 and no page is created. Otherwise
        // the caller's list is kept by reference, and getAlbums returns that same instance.
        this.albums = albums != null ? albums : new ArrayList<>();
    }

    /**
     * 设置条目点击回调。
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置视频条目创建回调。
     */
    public void setVideoViewCreatedListener(OnVideoViewCreatedListener videoViewCreatedListener) {
        this.videoViewCreatedListener = videoViewCreatedListener;
    }

    @Override
    public int getCount() {
        // 多于一项时放大数量以实现循环滚动，实际索引为 position % size
        return albums.size() > 1 ? albums.size() * LOOP_MULTIPLIER : albums.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Maps the inflated pager position back to an album, for example position 151 with 3
        // albums gives index 1. getCount is 0 for an empty list, so this is only reached with a
        // non-zero size.
        final int index = position % albums.size();
        final AlbumBean albums = this.albums.get(index);
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_video_date_detail, container, false);
        // Stored until destroyItem removes it, so only pages the pager currently holds can be
        // found.
        views.put(position, view);

        ViewGroup vVideoPlayRoot = view.findViewById(R.id.vVideoPlayRoot);
        ImageView vPicture = view.findViewById(R.id.vPicture);
        // 媒体类型 2 为视频
        if (albums.getMediaType() == 2) {
            setupVideoItem(vVideoPlayRoot, vPicture, albums, index);
        } else {
            setupImageItem(vVideoPlayRoot, vPicture, albums);
        }

        // The listener is read when the click happens, not when the page is built, so a listener
        // set after the page exists is still called. It receives the album index, not the pager
        // position.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(albums, index);
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * 配置视频条目。
     */
    private void setupVideoItem(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean albums, int index) {
        vPicture.setVisibility(View.GONE);

        View videoView = View.inflate(context, R.layout.layout_video_play_view, null);
        // The tag uses the album index, so every looped copy of the same video gets the same tag;
        // findVideoContainer rebuilds this exact string to locate the container.
        videoView.setTag("video_container_" + index);
        vVideoPlayRoot.addView(videoView);
        ImageView thumbIv = videoView.findViewById(R.id.ivVideoCover);

        if (!TextUtils.isEmpty(albums.url)) {
            ImageLoader.getInstance().loadImage(context, thumbIv, albums.url, R.drawable.icon_loading, R.drawable.icon_loading);
        }

        // Fired after the container is added to the page, handing the listener the inflated video
        // layout for that album index, for example to attach a player.
        if (videoViewCreatedListener != null) {
            videoViewCreatedListener.onVideoViewCreated(index, videoView);
        }
    }

    /**
     * 配置图片条目。
     */
    private void setupImageItem(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean albums) {
        vVideoPlayRoot.setVisibility(View.GONE);
        vPicture.setVisibility(View.VISIBLE);

        String url = albums.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // url可能是网络地址，也可能是本地路径
            String finalUrl = url.contains("://") ? url : "file://" + url;
            ImageLoader.getInstance().loadImage(context, vPicture, finalUrl, R.drawable.icon_loading, R.drawable.icon_loading);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropping the entry keeps findVideoContainer from returning a page that has already been
        // removed from the container.
        views.remove(position);
        container.removeView((View) object);
    }

    /**
     * 查找指定条目的视频容器。
     */
    public View findVideoContainer(final int position) {
        // Guards the modulo below against division by zero.
        if (albums.isEmpty()) {
            return null;
        }

        View view = views.get(position);
        if (view != null) {
            // Converts the pager position to the album index the same way instantiateItem does, so
            // with 3 albums position 151 searches for the tag ending in 1.
            return view.findViewWithTag("video_container_" + position % albums.size());
        }
        return null;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return view == object;
    }
}
