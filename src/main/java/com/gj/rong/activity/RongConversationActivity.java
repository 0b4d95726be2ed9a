/*
 * Opens a full-screen conversation with one user. The uid-based start methods build an IMUserInfo
 * from loose fields and fill in defaults; every start path ends in startWithOptions, which writes
 * each option into the intent extras. initViews reads the user info, the optional CustomerMessage
 * and the came-from flag back out of those extras to create RongConversationFragment, or reuses
 * one restored by the FragmentManager. The status bar style depends on whether the user's uid
 * counts as private, and back presses and activity results go through the fragment.
 */
package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.conversations.ConversationMessageUtilKt;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.message.CustomerMessage;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 会话界面
 */
public class RongConversationActivity extends BaseMFragmentActivity {
    private static final String EXTRA_OTHER_USER_INFO = "extra_other_user_info";
    private static final String EXTRA_INVITE = "extra_invite";

    /**
     * 从进入了聊天对话框的activity点击cell，从那个activity过来的
     */
    private static final String EXTRA_IS_ICOME_FROM = "extra_icome_from";
    /**
     * 是否显示礼物面板
     */
    private static final String EXTRA_IS_SHOW_GIFT_PANEL = "extra_is_show_gift_panel";
    /**
     * 弹出取消通话对话框
     */
    private static final String EXTRA_IS_SHOW_CANCEL_DIALOG = "extra_is_show_cancel_dialog";
    private static final String EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT = "extra_is_show_cancel_dialog_content";
    private static final String EXTRA_IS_HISTORY_CALL_TYPE = "extra_is_history_call_type";

    private RongConversationFragment fragment;


    public static void start(Context context, IMUserInfo info, boolean isShowGiftPanel, boolean isNewTask) {
        // Defaults: no CustomerMessage, no cancel dialog, empty dialog text and a history call
        // type of -1.
        startWithOptions(context, info, isShowGiftPanel, isNewTask, null,
                false, "", -1);
    }

    public static void startWithOptions(Context context, IMUserInfo info, boolean isShowGiftPanel,
                                        boolean isNewTask, CustomerMessage customerMessage,
                                        boolean isShowCancelDialog, String cancelDialogContent, int historyCallType) {
        // Null info throws NullPointerException before anything is put in the intent, so no start
        // path can launch without a user.
        checkInfo(info);
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra(EXTRA_OTHER_USER_INFO, info);
        intent.putExtra(EXTRA_IS_SHOW_GIFT_PANEL, isShowGiftPanel);
        intent.putExtra(EXTRA_INVITE, customerMessage);
        intent.putExtra(EXTRA_IS_SHOW_CANCEL_DIALOG, isShowCancelDialog);
        intent.putExtra(EXTRA_IS_HISTORY_CALL_TYPE, historyCallType);
        intent.putExtra(EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT, cancelDialogContent);

        if (isNewTask) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // SINGLE_TOP makes Android hand the intent to an instance already on top instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        //是否是从此聊天对话框点击逐个弹出聊天框
        boolean isIcomeFrom = context instanceof RongConversationActivity;

        // The flag is true only when one RongConversationActivity starts another, and it becomes
        // the fragment's last newInstance argument.
        intent.putExtra(EXTRA_IS_ICOME_FROM, isIcomeFrom);
        context.startActivity(intent);
    }

    public static void startByUid(Context context, String userUid, String userNickname, String userHeadPic,
                                  boolean isShowGiftPanel) {
        // Defaults for this entry: not a new task, systemId 2 and type "1".
        startByUidWithOptions(context, userUid, userNickname, userHeadPic, isShowGiftPanel, false,
                2, "1");
    }

    public static void startByUidWithOptions(Context context, String userUid, String userNickname, String userHeadPic,
                                             boolean isShowGiftPanel, boolean isNewTask, int systemId, String type) {
        // Same chain with no CustomerMessage, no cancel dialog, empty dialog text and history call
        // type -1.
        startByUidFull(context, userUid, userNickname, userHeadPic, isShowGiftPanel, isNewTask, systemId, type,
                null, false, "", -1);
    }

    public static void startByUidWithFlags(Context context, String userUid, String userNickname, String userHeadPic,
                                           boolean isShowGiftPanel, boolean isNewTask, int systemId, String type,
                                           boolean isShowCancelDialog, String cancelDialogContent, int historyCallType) {
        startByUidFull(context, userUid, userNickname, userHeadPic, isShowGiftPanel, isNewTask, systemId, type,
                null, isShowCancelDialog, cancelDialogContent, historyCallType);
    }

    public static void startByUidFull(Context context, String userUid, String userNickname, String userHeadPic,
                                      boolean isShowGiftPanel, boolean isNewTask, int systemId, String type,
                                      CustomerMessage customerMessage,
                                      boolean isShowCancelDialog, String cancelDialogContent, int historyCallType) {
        IMUserInfo info = new IMUserInfo();
        info.uid = userUid;
        info.headPic = userHeadPic;
        info.nickname = userNickname;
        info.systemId = systemId;
        try {
            // A null or non-numeric type makes parseInt throw, and the empty catch leaves
            // info.type as the IMUserInfo constructor set it; "1" becomes 1, while "abc" changes
            // nothing.
            info.type = Integer.parseInt(type);
        } catch (Exception e) {
        }

        startWithOptions(context, info, isShowGiftPanel, isNewTask, customerMessage, isShowCancelDialog, cancelDialogContent,
                historyCallType);
    }

    private static void checkInfo(IMUserInfo info) {
        if (info == null) {
            throw new NullPointerException();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        // Back is acted on only when the fragment's onBackPressedHandled returns true;
        // retryLoadMessages runs before super.onBackPressed ends the activity.
        if (fragment.onBackPressedHandled()) {
            fragment.retryLoadMessages();
            super.onBackPressed();
        }
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rong_conversation;
    }


    @Override
    public void initViews() {
        initFragment();
    }

    @Override
    protected void initStatusBar() {
        final IMUserInfo userInfo = getIntent().getParcelableExtra(EXTRA_OTHER_USER_INFO);
        // For a uid that isPrivate accepts, the bar gets dark icons, a white navigation bar and
        // padding on topView; any other uid, or missing info, falls back to the base style.
        if (userInfo != null && ConversationMessageUtilKt.isPrivate(userInfo.uid)) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(com.feizao.audiochat.R.color.white)
                    .titleBar(R.id.topView)
                    .init();
        } else {
            super.initStatusBar();
        }
    }

    private void initFragment() {
        // A fragment restored after recreation is reused, so only a first launch creates and
        // commits a new one.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.container_conversation);
        if (fragment == null) {
            Intent intent = getIntent();
            CustomerMessage customerMessage = intent.getParcelableExtra(EXTRA_INVITE);
            // The two branches differ only in the third argument, which carries the invite message
            // when one was passed in.
            if (customerMessage == null) {
                fragment = RongConversationFragment.newInstance((IMUserInfo) intent.getParcelableExtra(EXTRA_OTHER_USER_INFO),
                        true, null, intent.getBooleanExtra(EXTRA_IS_ICOME_FROM, false));
            } else {
                fragment = RongConversationFragment.newInstance((IMUserInfo) intent.getParcelableExtra(EXTRA_OTHER_USER_INFO),
                        true, customerMessage, intent.getBooleanExtra(EXTRA_IS_ICOME_FROM, false));
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_conversation, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first; if initFragment has not run yet, the field is null
        // and forwarding is skipped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
