/*
 * Binds LiveGift items into grid cells for a multitype RecyclerView adapter. The binder inflates
 * item_live_gift_grid, gives each new holder the click listener, and passes its constructor mode
 * into every bind. The holder fills in the name, price, preview image, a corner badge or count
 * view depending on selection, and a remaining-time label. Both real clicks and the delayed
 * automatic click for items flagged autoSelected go to the GiftClickListener with the adapter
 * position, the bound gift, the count view and the stored mode.
 */
package com.lormedex.social.itembinder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.social.gift.GiftClickListener;
import com.gj.basemodule.image.ImageLoader;
import com.bc.voicceapp.R;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AppUtils;

/**
 * 礼物控件
 */
public class LiveGiftBinder extends ItemViewBinder<LiveGift, LiveGiftBinder.GiftViewHolder> {

    /**
     * Set once in the constructor and handed unchanged to every holder this binder creates.
     */
    private GiftClickListener listener;
    private boolean enabled;
    private int type = 0;
    /**
     * Passed to each bind call, where the holder stores it in its position field and returns it as
     * the last argument of onGiftClick.
     */
    private int mode = 0;

    public LiveGiftBinder(GiftClickListener listener, boolean enabled, int type, int mode) {
        this.listener = listener;
        this.enabled = enabled;
        this.type = type;
        this.mode = mode;
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // attachToRoot is false so the RecyclerView can add the cell itself while the parent still
        // supplies layout params.
        View view = inflater.inflate(R.layout.item_live_gift_grid, parent, false);
        return new GiftViewHolder(view, listener, enabled, type);
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull LiveGift item) {
        // The holder's position argument receives the binder-wide mode here, not the item's index.
        holder.bind(item, mode);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView typeIcon, giftIcon;
        private TextView nameView, priceView, countView, timeView;
        /**
         * Null until the first bind; the click handler reads whatever gift is bound at click time,
         * since holders are reused.
         */
        private LiveGift gift;
        private int position = 0;

        public GiftViewHolder(View itemView, GiftClickListener listener, boolean enabled, int type) {
            super(itemView);

            this.typeIcon = itemView.findViewById(R.id.iv_gift_type);
            this.giftIcon = itemView.findViewById(R.id.iv_gift_icon);
            this.nameView = itemView.findViewById(R.id.tv_gift_name);
            this.priceView = itemView.findViewById(R.id.tv_gift_price);
            this.countView = itemView.findViewById(R.id.tvItemGiftCount);
            this.timeView = itemView.findViewById(R.id.tvTime);
            this.rootLayout = itemView.findViewById(R.id.root);

            // The lambda reads gift and position when the click happens, so a recycled holder
            // reports its current item.
            itemView.setOnClickListener(v -> onItemClick(listener, v));
        }

        private void onItemClick(GiftClickListener listener, View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION if the click lands while the item
            // is being removed or rebound.
            listener.onGiftClick(getAdapterPosition(), gift, countView, position);
        }

        public void bind(LiveGift item, int position) {
            // The first bind of a holder always draws the cell unselected, whatever isSelected
            // says; later binds of the same holder follow item.isSelected.
            boolean selected = item.isSelected;
            // 首次绑定时不显示选中状态
            if (this.gift == null) {
                selected = false;
            }
            this.gift = item;
            this.position = position;
            // 设置标题
            if (!TextUtils.isEmpty(item.pkgItemsetId)) {
                // Items with a pkgItemsetId show the gift_count format built from name and num;
                // the rest show the plain name.
                nameView.setText(AppUtils.getString(R.string.gift_count, new Object[]{item.name, item.num}));
            } else {
                nameView.setText(item.name);
            }

            // 设置价格
            priceView.setText(AppUtils.getString(R.string.gift_price, new Object[]{item.price}));
            String cornerUrl = item.cornerMark;
            ImageLoader.getInstance().showImage(itemView.getContext(), giftIcon, item.imgPreview);

            // A selected cell shows the count view where the corner badge would be; an unselected
            // one hides the count and shows the badge only when cornerMark is non-empty.
            if (selected) {
                this.typeIcon.setVisibility(View.INVISIBLE);
                this.countView.setVisibility(View.VISIBLE);
            } else {
                this.countView.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(cornerUrl)) {
                    typeIcon.setVisibility(View.GONE);
                } else {
                    typeIcon.setVisibility(View.VISIBLE);
                    // Exceptions from Glide here are swallowed, leaving the badge visible but
                    // possibly empty.
                    try {
                        Glide.with(typeIcon)
                                .load(cornerUrl)
                                .into(typeIcon);
                    } catch (Exception e) {
                    }
                }
            }

            // Drives the root's selected drawable state, so the cell background follows the same
            // flag as the badge/count swap.
            rootLayout.setSelected(selected);
            long time = item.validTimeShow;
            // A value of -1 hides the label. Otherwise it is split by 86400, 3600 and 60 into
            // whole days, hours or minutes: 90000 gives 1 day, 7200 gives 2 hours, 150 gives 2
            // minutes.
            if (time == -1) {
                this.timeView.setVisibility(View.INVISIBLE);
            } else {
                String timeStr = "";
                String color = "#FF0000";
                if (time > 60 * 60 * 24) {
                    long day = time / (60 * 60 * 24);
                    timeStr = day + "天后过期";
                    color = "#A5A3A9";
                } else if (time > 60 * 60) {
                    long hour = time / (60 * 60);
                    timeStr = hour + "小时后过期";
                    color = "#D2AC36";
                } else if (time > 60) {
                    long min = time / 60;
                    timeStr = min + "分钟后过期";
                    color = "#D2455F";
                }
                this.timeView.setTextColor(Color.parseColor(color));
                this.timeView.setText(timeStr);
                // Values of 60 or less match no band, so timeStr stays empty and the label is
                // hidden even though a color was set.
                this.timeView.setVisibility(!TextUtils.isEmpty(timeStr) ? View.VISIBLE : View.INVISIBLE);
            }
            if (item.autoSelected) {
                // The 200 ms delay lets the cell finish binding before the click fires; the flag
                // is cleared afterwards so later binds of this item do not click again.
                rootLayout.postDelayed(() -> performAutoClick(item), 200);
            }
        }

        private void performAutoClick(LiveGift item) {
            // Goes through the normal click listener, so the automatic selection reaches
            // onGiftClick exactly as a tap would.
            itemView.performClick();
            item.autoSelected = false;
        }
    }

}
