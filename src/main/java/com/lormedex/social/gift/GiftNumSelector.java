package com.lormedex.social.gift;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;

import java.util.ArrayList;
import java.util.List;

/** The count a gift goes in: picked from the server's counts in a popup, or the next one on a second tap. */
public class GiftNumSelector {

    /** Told the count picked (as text). */
    public interface OnNumSelected {
        void onSelected(String num);
    }

    private final Context context;
    private final List<LiveGiftNum> nums = new ArrayList<>();
    private String selectedNum = "1";

    public GiftNumSelector(Context context) {
        this.context = context;
    }

    public void setNums(List<LiveGiftNum> nums) {
        this.nums.clear();
        if (nums != null) {
            this.nums.addAll(nums);
        }
    }

    public int getSelectedNum() {
        return Integer.parseInt(selectedNum);
    }

    public void setSelectedNum(String num) {
        selectedNum = num;
    }

    /** The next count after the current one (back to the first after the last). */
    public int nextNum(int current) {
        for (LiveGiftNum num : nums) {
            if (num.num > current) {
                return num.num;
            }
        }
        return nums.isEmpty() ? current + 1 : nums.get(0).num;
    }

    public void showNumPopup(View anchor, LiveGift gift, OnNumSelected onSelected) {
        if (gift != null && !gift.ifCanSendMultiple()) {
            return;
        }
        PopupMenu menu = new PopupMenu(context, anchor);
        for (LiveGiftNum num : nums) {
            menu.getMenu().add(num.num + " " + num.name);
        }
        menu.setOnMenuItemClickListener(item -> {
            String num = item.getTitle().toString().split(" ")[0];
            selectedNum = num;
            onSelected.onSelected(num);
            return true;
        });
        menu.show();
    }
}
