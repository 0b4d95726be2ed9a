/*
 * Builds a bottom tab bar from four fragments and shows one page at a time. initViews adds each
 * page and stores its index in one of GoPageEvent's tab fields. initData then binds the push
 * message service, logs in to the IM manager, starts MessageUploader and opens page 0. A switch
 * hides the shown fragment and then shows the chosen one, adding it on first use, so pages keep
 * their state. EventBus events drive page switches, voice-room entry and closing the room's float
 * window.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.EnterVoiceRoomCheckEvent;
import com.gj.basemodule.VoiceRoomFloatCloseEvent;
import com.gj.basemodule.notice.VoiceRoomFloatUtil;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.im.RongManager;
import com.gj.rong.chat2.MessageUploader;
import com.gj.rong.conversations.ConversationListFragment;
import com.zenlemex.chatapp.friends.fragments.EntertainmentFragment;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.event.VoiceRoomJumpEvent;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.voiceroom.EnterRoomCallback;
import com.zenlemex.chatapp.voiceroom.VoiceRoomHelper;
import com.zenlemex.chatapp.voiceroom.VoiceRoomListViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, where the user lands once logged in: the top-level pages behind a bottom tab
 * bar. Each page's GoPageEvent.TAB_* index is its place in the bar; a posted GoPageEvent switches to it.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {
    /**
     * A page's position in this list equals its tab's child index in tabBar and the value stored
     * in GoPageEvent; addPage appends to both, so they stay in step.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * Stays -1 until the first switchTab, so the first switch has nothing to hide.
     */
    private int current = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_main;
    }

    @Override
    protected void initViews() {
        tabBar = findViewById(R.id.main_tabs);
        // The order of these calls fixes the indices: home 0, entertainment 1, messages 2, me 3.
        GoPageEvent.setTAB_FOUND(addPage(new HomeTopFragment(), R.string.tab_home));
        GoPageEvent.setTAB_DATING(addPage(new EntertainmentFragment(), R.string.tab_entertainment));
        GoPageEvent.setTAB_MESSAGE(addPage(new ConversationListFragment(), R.string.tab_message));
        GoPageEvent.setTAB_ME(addPage(UserFragment.newInstance(), R.string.tab_me));
    }

    @Override
    protected void initEvents() {
        // Registered here and unregistered in onDestroy, so events reach this activity only while
        // it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GPushManager.getInstance().bindMessageService(getApplicationContext());
        RongManager.getInstance().login();
        MessageUploader.getInstance().start();
        // Opens the home page; with current at -1, nothing is hidden and the fragment is added.
        switchTab(0);
    }

    private int addPage(Fragment page, int titleRes) {
        // Taken before the add, so the first page gets 0; the click lambda below captures this
        // value.
        int index = pages.size();
        pages.add(page);
        TextView tab = new TextView(this);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
        tab.setOnClickListener(v -> switchTab(index));
        // Width 0 with weight 1 shares the bar equally, so with four tabs each gets a quarter of
        // the width.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return index;
    }

    private void switchTab(int index) {
        // An out-of-range index, e.g. a GoPageEvent carrying 7, is ignored, and so is a tap on the
        // page already shown.
        if (index < 0 || index >= pages.size() || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages.get(current));
        }
        Fragment page = pages.get(index);
        // Each page is added once and afterwards only hidden and shown, so its views and state
        // survive tab changes.
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.main_container, page);
        }
        // commitNow applies the change before returning, so isAdded is already true at the next
        // switch and the hide of the current page finds it attached.
        transaction.commitNow();
        current = index;
        // Only the chosen tab is marked selected, which lets the tab_text color state list color
        // it apart from the others.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoPage(GoPageEvent event) {
        // The event's index goes through the bounds and same-page checks in switchTab.
        switchTab(event.getPage());
    }

    /** A room to enter (an invite's card, a link): the live session the server names for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterVoiceRoom(EnterVoiceRoomCheckEvent event) {
        // The view model is scoped to this activity, so repeated events reuse the same instance.
        new ViewModelProvider(this).get(VoiceRoomListViewModel.class).enterRoomCheck(event);
    }

    /** The voice room another user hosts (their profile, their moment's avatar): entered. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJump(VoiceRoomJumpEvent event) {
        // Enters the room by the event's vrLogId, using the same activity-scoped view model.
        new ViewModelProvider(this).get(VoiceRoomListViewModel.class).enterRoom(event.getVrLogId(), EnterRoomCallback.INSTANCE);
    }

    /** The float window's close: the minimized room is quit (its owner then sees the totals). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomFloatClose(VoiceRoomFloatCloseEvent event) {
        VoiceRoomFloatUtil.INSTANCE.setShowingWindow(false);
        // The reference can return null when no top activity is tracked; neither the instanceof
        // check nor the quit call below relies on it being set.
        Activity top = BaseApp.getTopActivityRef().get();
        if (top instanceof BaseMFragmentActivity) {
            ((BaseMFragmentActivity) top).showVoiceRoomFloat();
        }
        // Quits with the top activity as context when there is one, otherwise with this activity;
        // the callback only returns Unit.
        VoiceRoomHelper.getInstance().quit(top != null ? top : this, () -> kotlin.Unit.INSTANCE);
    }

    /** The pages start screens for a result from this activity; the shown page gets the result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first switch current is -1, so the result goes only to super.
        if (current >= 0) {
            pages.get(current).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initEvents.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
