/*
 * Shows one page's gifts in a four-column grid and passes each tap to the GiftClickListener,
 * tagged with the page type. The grid's adapter shares the gifts list. setGifts, consumeGift and
 * the restore in onCreate therefore change what the grid shows, and refresh only redraws it.
 * selectFirst and locateGift raise a tap from code. The open-VIP button's visibility and handler
 * may be set before the view exists; onCreateView applies them when it builds the button.
 */
package com.lormedex.social.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.R;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.social.itembinder.LiveGiftBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One page of a gift panel: its gifts ("extra_gift_list") in a grid of four; a package page
 * counts down what is sent from it, a VIP page offers to open VIP.
 */
public class LiveGiftInternalFragment extends Fragment {
    /**
     * The page kinds, sent as the mode with each tap and passed to the binder.
     */
    public static final int TYPE_HOT = 0;
    public static final int TYPE_PACKAGE = 1;
    public static final int TYPE_VIP = 2;

    private int type = TYPE_HOT;
    /**
     * The adapter wraps this very list, so it is changed in place and never replaced.
     */
    private final List<LiveGift> gifts = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(gifts);
    private GiftClickListener clickListener;
    private RecyclerView grid;
    private TextView openVip;
    /**
     * Remembered so that a visibility set before onCreateView is applied when the button is built.
     */
    private int openVipVisibility = View.GONE;
    private View.OnClickListener onOpenVipClick;

    public void setType(int type) {
        this.type = type;
    }

    public void setGiftClickListener(GiftClickListener listener) {
        this.clickListener = listener;
    }

    public void setGifts(List<LiveGift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only while the list is empty, so gifts already given through
        // setGifts take precedence over the bundle.
        if (getArguments() != null && gifts.isEmpty()) {
            ArrayList<LiveGift> list = getArguments().getParcelableArrayList("extra_gift_list");
            if (list != null) {
                gifts.addAll(list);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        grid = new RecyclerView(inflater.getContext());
        grid.setId(R.id.rvGiftGrid);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        // The binder gets the type as it stands when the view is built, so setType has to come
        // first. The lambda reads clickListener at tap time, so a listener set later still gets
        // the taps.
        adapter.register(LiveGift.class, new LiveGiftBinder((position, gift, countView, mode) -> {
            if (clickListener != null) {
                clickListener.onGiftClick(position, gift, countView, mode);
            }
        }, true, type, type));
        grid.setAdapter(adapter);
        root.addView(grid);
        openVip = new TextView(inflater.getContext());
        openVip.setText(R.string.gift_open_vip);
        openVip.setVisibility(openVipVisibility);
        // The handler is read at click time, so it may be set before or after the view exists.
        openVip.setOnClickListener(v -> {
            if (onOpenVipClick != null) {
                onOpenVipClick.onClick(v);
            }
        });
        root.addView(openVip);
        return root;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Picks this page's first gift, as a tap on it would. */
    public void selectFirst() {
        if (!gifts.isEmpty() && clickListener != null) {
            LiveGift first = gifts.get(0);
            // Before the grid exists or has laid out its first row, there is no holder, and the
            // count label goes out as null.
            RecyclerView.ViewHolder holder = grid == null ? null : grid.findViewHolderForAdapterPosition(0);
            TextView count = holder == null ? null : holder.itemView.findViewById(R.id.tvItemGiftCount);
            // Goes through the same listener as a tap. For GiftSelector, calling this on the gift
            // already picked counts as a second tap.
            clickListener.onGiftClick(0, first, count, type);
        }
    }

    /** Scrolls to and picks the gift with the id. */
    public void locateGift(String giftId) {
        for (int i = 0; i < gifts.size(); i++) {
            // A null giftId throws here. Only the first gift with a matching id is used.
            if (giftId.equals(gifts.get(i).id)) {
                if (grid != null) {
                    grid.scrollToPosition(i);
                }
                if (clickListener != null) {
                    // No count label is passed, because the row may not be laid out yet after the
                    // scroll.
                    clickListener.onGiftClick(i, gifts.get(i), null, type);
                }
                return;
            }
        }
    }

    /**
     * A package item was sent: what is left of it (gone at 0). Whether the page changed that way
     * (so the pick moves on).
     */
    public boolean consumeGift(String pkgItemsetId, int left) {
        for (int i = 0; i < gifts.size(); i++) {
            LiveGift gift = gifts.get(i);
            // Matches on pkgItemsetId. A null id matches nothing, and only the first match is
            // changed.
            if (pkgItemsetId != null && pkgItemsetId.equals(gift.pkgItemsetId)) {
                gift.num = left;
                if (left <= 0) {
                    // Removing inside the loop is fine because the method returns right away. With
                    // left 0 the row goes and the method returns true; with left 2 the row stays,
                    // shows 2, and the method returns false.
                    gifts.remove(i);
                    refresh();
                    return true;
                }
                refresh();
                return false;
            }
        }
        return false;
    }

    public void setOpenVipVisibility(int visibility) {
        openVipVisibility = visibility;
        // The button does not exist before onCreateView, so the stored value is applied there
        // instead.
        if (openVip != null) {
            openVip.setVisibility(visibility);
        }
    }

    public void setOnOpenVipClickListener(View.OnClickListener listener) {
        onOpenVipClick = listener;
    }
}
