/*
 * The user's own chat row reuses the other side's holder, changing only the bubble background, the
 * two bubble layouts, and a send-failed mark. bind2 lets the parent bind the row first and then
 * reads the message's server status from MessageStatusCache. Both layout hooks build fresh
 * RelativeLayout params that place the bubble left of the avatar, and differ only in margin and
 * padding.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.cache.MessageStatusCache;
import com.gj.rong.message.MessageStatus;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * The user's own chat row: the bubble on the right, left of the user's avatar, in the user's own
 * colour, with a mark when the server refused the message (status 3 in MessageStatusCache).
 */
public class MeMessageHolder extends OthersMessageHolder {
    private final View contentGroup;
    private final View sendFailedView;

    public MeMessageHolder(View itemView, MessageActionListener listener) {
        super(itemView, listener);
        contentGroup = itemView.findViewById(R.id.group_content);
        sendFailedView = itemView.findViewById(R.id.iv_send_failed);
    }

    @Override
    public void bind2(Object message, IMUserInfo userBean, boolean linksClickable, List<V2TIMMessage> msgList) {
        // The parent binds the shared content first. The failed mark is set afterwards, so each
        // rebind of a recycled row resets it.
        super.bind2(message, userBean, linksClickable, msgList);
        // Only a V2TIMMessage can have a cached status. Any other object gives null, which hides
        // the mark.
        MessageStatus status = message instanceof V2TIMMessage ? MessageStatusCache.getStatus((V2TIMMessage) message) : null;
        // Only status 3 shows the mark. A null status, status 2 or any other value hides it.
        sendFailedView.setVisibility(status != null && status.getStatus() == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Drawable getBubbleBackground(boolean hasImageLink) {
        // A message with an image link gets a transparent background so the image shows alone.
        // Text gets the bubble drawable.
        return hasImageLink
                ? new ColorDrawable(Color.TRANSPARENT)
                : AppUtils.getResources().getDrawable(R.drawable.bg_talk_me);
    }

    @Override
    protected void applyNormalBubbleLayout() {
        // Normal bubble: 3dp top and right margins, 3dp vertical padding, and no side padding.
        contentGroup.setLayoutParams(bubbleParams(3));
        contentGroup.setPadding(0, AppUtils.dp(3), 0, AppUtils.dp(3));
    }

    @Override
    protected void applyCompactBubbleLayout() {
        // Compact bubble: the margins shrink to 1dp and 5dp padding is added on both sides.
        contentGroup.setLayoutParams(bubbleParams(1));
        contentGroup.setPadding(AppUtils.dp(5), AppUtils.dp(3), AppUtils.dp(5), AppUtils.dp(3));
    }

    private RelativeLayout.LayoutParams bubbleParams(int marginDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One value sets both the top and the right margin, while left and bottom stay 0. For
        // example, bubbleParams(3) gives a top of 3dp and a right of 3dp.
        params.setMargins(0, AppUtils.dp(marginDp), AppUtils.dp(marginDp), 0);
        // LEFT_OF only takes effect if the view with id rlAvatar is a sibling in the same
        // RelativeLayout.
        params.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar);
        return params;
    }
}
