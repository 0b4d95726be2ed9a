/*
 * Wraps a ViewPager whose adapter builds a fresh ImageView for every page and hands it to
 * FitItemAdapter to fill. Auto-play is the Runnable next, posted on the view's own queue. schedule
 * is the one place that cancels and posts it again. It runs after a change to the data, the flag
 * or the interval, and on attach. It posts only while the view is attached and holds more than one
 * item.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: one picture a page (the FitItemAdapter fills each page's ImageView), a tap reports the
 * page's position, and with auto-play on it moves to the next page every few seconds, after the
 * last back to the first.
 */
public class BannerView extends FrameLayout {
    /** Fills the page's picture for the item at position. */
    public interface FitItemAdapter {
        void fillItem(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private long autoPlayInterval = 3000;

    private final ViewPager pager;
    /**
     * Only the size of this list is read here. The items reach their pages through FitItemAdapter,
     * by position.
     */
    private final List<Object> data = new ArrayList<>();
    private FitItemAdapter fitItemAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayable;
    /**
     * Advances one page and wraps with a modulo: with 3 items, page 2 goes to (2+1)%3 = 0. Then
     * schedule posts the next tick only if auto-play is still on.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            schedule();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFitItemAdapter(FitItemAdapter adapter) {
        fitItemAdapter = adapter;
        // Pages are filled when they are built, so the existing pages are rebuilt (see
        // getItemPosition) to use the new adapter.
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        schedule();
    }

    public void setAutoPlayInterval(long interval) {
        autoPlayInterval = interval;
        // Restarts the countdown, so the new interval counts from now rather than after the
        // pending tick.
        schedule();
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        refresh();
        // Rescheduling here starts or stops auto-play when the item count crosses one.
        schedule();
    }

    private void refresh() {
        pager.getAdapter().notifyDataSetChanged();
    }

    private void schedule() {
        // Removing first keeps at most one tick pending, however often schedule runs.
        removeCallbacks(next);
        if (autoPlayable && data.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, autoPlayInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks while detached; onAttachedToWindow posts them again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page is keyed by its ImageView, which instantiateItem returns as the page object.
            return view == object;
        }

        /** Every page is made again on a change, so new data or a new adapter shows at once. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            if (fitItemAdapter != null) {
                fitItemAdapter.fillItem(page, position);
            }
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
