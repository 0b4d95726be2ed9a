/*
 * Drives the "mine" tab: a header with the user's avatar, nickname, id, gender, follower counts,
 * balance, earnings and VIP state, plus a grid of menu entries that open native screens or web
 * pages. initWidgets creates MinePresenterImpl, which hands itself back through setPresenter, and
 * starts the first load. Later loads go through requestData, which drops calls within 6 seconds of
 * the last one. Displayed values are read from the UserInfoConfig singleton whenever showContent
 * runs. EventBus events, socket notices, the balance observable and the customer-service unread
 * LiveData push partial updates in between. Most navigation methods first call
 * LoginHelper.needLogin and stop when it returns true.
 */
package com.zenlemex.chatapp.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bc.voicceapp.R;
import com.lormedex.feizao.common.CustomerServiceHelper;
import com.lormedex.feizao.event.RefreshTipsEvent;
import com.lormedex.feizao.event.UpdateTipsEvent;
import com.lormedex.feizao.ui.AutoHeightGridView;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.feizao.audiochat.onevone.common.ChatCallManager;
import com.gj.basemodule.BaseEvents;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebPageLauncher;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.TipsDialog;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;
import com.zenlemex.chatapp.event.OnEnvelopeOpenSuccess;
import com.zenlemex.chatapp.fragments.TipsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.live.LiveHelp;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.ReportHistoryFrom1Activity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.ChatMainViewModel;
import com.zenlemex.chatapp.model.CommonNoticeResult;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.chatpay.common.ui.BalanceManager;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.yanzhenjie.permission.AndPermission;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageChannel;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.SocketMessageManager;
import tv.zenlemex.core.util.AppUtils;

/**
 * 我的fragment
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, MineContract.MineView {
    /**
     * 菜单项分配
     */
    public static final int MENU_ITEM_INVITE = 22; // 邀请
    /**
     * Each value is both the type onMenuItemClick switches on and the value bindItemView compares
     * with getItemViewType to pick a badge. All values must stay distinct; 22 to 24 sit above the
     * 0x01–0x15 run.
     */
    public static final int MENU_ITEM_LIVE = 23;// 我要直播
    public static final int MENU_ITEM_MEDAL = 24;// 我的勋章
    public static final int MENU_ITEM_UNUSED_1 = 0x01;
    public static final int MENU_ITEM_LEVEL = 0x02; // 我的主播等级
    public static final int MENU_ITEM_UNUSED_3 = 0x03;
    public static final int MENU_ITEM_GIFT = 0x04; // 礼物记录
    public static final int MENU_ITEM_PROPS = 0x05; // 我的道具
    public static final int MENU_ITEM_VEHICLE = 0x06; // 我的座驾
    public static final int MENU_ITEM_CALL_RECORD = 0x07; // 通话记录
    public static final int MENU_ITEM_CHARGE_SETTINGS = 0x08; // 通话设置
    public static final int MENU_ITEM_HELP = 0x09; // 帮助
    public static final int MENU_ITEM_FEEDBACK = 0x0A; // 意见反馈
    public static final int MENU_ITEM_SETTINGS = 0x0B; // 设置
    public static final int MENU_ITEM_FAMILIAR_RANK = 0x0C; // 熟人排行
    public static final int MENU_ITEM_MY_ANGEL = 0x0D; // 我的天使
    public static final int MENU_ITEM_SOCIAL_LEVEL = 0x0E; // 社交等级
    public static final int MENU_ITEM_FAMILY = 0x0F; // 家族广场
    public static final int MENU_ITEM_BEAUTY = 0x10; // 美颜设置
    public static final int MENU_ITEM_LM_BADGE = 0x11; // 喜欢我的
    public static final int MENU_ITEM_DRESS = 0x12; // 个人装扮
    public static final int MENU_ITEM_AUTO_PICKUP = 0x13; // 自动接听
    public static final int MENU_ITEM_REPORT_HISTORY = 0x14; // 举报历史
    public static final int MENU_ITEM_TEEN_MODE = 0x15; // 青少年模式

    /**
     * onActivityResult请求码
     */
    private static final int REQUEST_CODE_UNUSED = 0x201;
    /**
     * Passed to the activity launchers. onActivityResult chooses how much to reload by these
     * values, so they must differ from each other and from the 1001 used for phone binding.
     */
    private static final int REQUEST_CODE_COMMON = 0x100;
    private static final int REQUEST_CODE_WHO_LIKE_ME = 0x101;
    private static final int REQUEST_CODE_EDIT_PROFILE = 0xF1;

    /**
     * Assigned only in setPresenter, which MinePresenterImpl's constructor calls back during
     * initWidgets. It is null before that, which is why requestData checks it.
     */
    private MineContract.MinePresenter presenter;
    /**
     * Wall-clock milliseconds of the last presenter load. requestData skips any call that comes
     * within 6000 ms of it, unless the call comes from the who-likes-me screen.
     */
    private long lastRefreshTime;
    private RelativeLayout taskLayout;
    /**
     * Child fragment added once in initWidgets. updateLayoutHeight and the tips event handlers
     * dereference it without a null check, so they depend on initWidgets having run first.
     */
    private TipsFragment tipsFragment;
    private String logTag = "UserFragment";
    private ViewStub visitorStub;
    private ViewGroup headerLayout;
    private ImageView vipLogoView;
    private ViewGroup rechargeGroup;
    private RelativeLayout topLayout;
    private TextView vipDesView;
    private AutoHeightGridView menuGrid;
    /**
     * Replaced by a new adapter each time initMenu runs: once from setEventsListeners, and again
     * on every showContent for a logged-in user.
     */
    UserMenuAdapter menuAdapter;

    // 头像
    ImageView avatarView;
    // 粉丝数
    TextView followersCountView;
    // 关注数
    TextView followingCountView;
    // 天使数
    TextView angelCountView;
    // 性别
    TextView genderView;
    // 用户id
    TextView userIdView;
    // 昵称
    TextView nicknameView;
    // 钱包
    TextView balanceView;
    // 收益
    TextView balanceKeLaView;
    //收益布局
    RelativeLayout changeLayout;
    // 下拉刷新layout
    SwipeRefreshLayout refreshLayout;

    public static UserFragment newInstance() {
        UserFragment f = new UserFragment();
        return f;
    }

    /**
     * Obtained from the host activity's ViewModelProvider, so it is shared with that activity and
     * outlives this fragment's view. It is set in initMembers and read in onVisible.
     */
    public ChatMainViewModel viewModel;

    /**
     * Makes the status bar transparent so the header can draw beneath it, and keeps the navigation
     * bar white.
     */
    public void setupStatusBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Binds the views, creates the presenter and starts its first full load, then chooses one of
     * three header layouts from the login and check-mode state.
     */
    @Override
    protected void initWidgets() {
        avatarView = mRootView.findViewById(R.id.iv_avatar);
        followersCountView = mRootView.findViewById(R.id.tv_followers_count);
        followingCountView = mRootView.findViewById(R.id.tv_following_count);
        angelCountView = mRootView.findViewById(R.id.vAngelNum);
        genderView = mRootView.findViewById(R.id.tv_gender);
        userIdView = mRootView.findViewById(R.id.tv_user_id);
        nicknameView = mRootView.findViewById(R.id.tv_nickname);
        balanceView = mRootView.findViewById(R.id.tv_balance);
        refreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        rechargeGroup = mRootView.findViewById(R.id.groupRecharge);
        headerLayout = mRootView.findViewById(R.id.rl_header);
        visitorStub = mRootView.findViewById(R.id.vs_visitor_top);
        menuGrid = mRootView.findViewById(R.id.gridViewMenuChat);
        balanceKeLaView = mRootView.findViewById(R.id.tvBalanceKeLa);
        changeLayout = mRootView.findViewById(R.id.rlChange);
        vipDesView = mRootView.findViewById(R.id.tvVipDes);
        vipLogoView = mRootView.findViewById(R.id.ivVipLogo);
        topLayout = mRootView.findViewById(R.id.rlTop);
        taskLayout = mRootView.findViewById(R.id.rl_task);


        setupStatusBar();
        refreshLayout.setColorSchemeResources(
                R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 创建presenter，构造时通过setPresenter回传
        new MinePresenterImpl(this);
        // The time is stamped before start so that an onStart or onVisible arriving within the
        // next 6 s does not repeat this load.
        lastRefreshTime = System.currentTimeMillis();
        // Works only because MinePresenterImpl's constructor already called setPresenter;
        // otherwise presenter would still be null here.
        presenter.start();

        // The margin is edited on the header's current params object. Only the normal logged-in
        // branch passes it back through setLayoutParams, which lays out its 40 dp gap.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();

        // Visitor: hides the recharge row, the header and the VIP logo, and shows the visitor stub
        // whose login text opens the login flow.
        if (!AccountManager.getInstance().isLoggedIn) {
            rechargeGroup.setVisibility(View.GONE);
            params.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            vipDesView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            visitorStub.setVisibility(View.VISIBLE);

            mRootView.findViewById(R.id.user_login_text).setOnClickListener((v) -> onLoginClick(v));
        } else if (AppConfig.getInstance().isCheckMode()) {
            // Check mode: the header is shown, but the recharge row and both VIP views are hidden.
            rechargeGroup.setVisibility(View.GONE);
            params.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            vipDesView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            visitorStub.setVisibility(View.GONE);
        } else {
            // Normal logged-in user: shows the recharge row and both VIP views, with a 40 dp gap
            // below the header.
            rechargeGroup.setVisibility(View.VISIBLE);
            params.bottomMargin = AppUtils.dp2px(40);
            vipLogoView.setVisibility(View.VISIBLE);
            vipDesView.setVisibility(View.VISIBLE);
            visitorStub.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setLayoutParams(params);
        }


        // Prevents a second TipsFragment from being added to the container if initWidgets runs
        // again while the field is still set.
        if (tipsFragment == null) {
            tipsFragment = TipsFragment.Companion.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(), tipsFragment, R.id.flTips);
        }

        // showTask is read only here, so a later change to it takes effect only when the view is
        // built again.
        if (UserInfoConfig.getInstance().showTask) {
            taskLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.GONE);
        }
    }

    private void onLoginClick(View v) {
        LoginHelper.needLogin(mActivity);
    }

    /**
     * Refreshed tips can change their height, so the header is resized right after. Delivery is on
     * the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RefreshTipsEvent event) {
        tipsFragment.refreshTips();
        updateLayoutHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(UpdateTipsEvent event) {
        tipsFragment.refreshTips();
        updateLayoutHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(BaseEvents.LayoutRefreshEvent event) {
        updateLayoutHeight();
    }

    /**
     * Drops every pending message and callback on the shared handler, so none run against views
     * that have been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Light reload on every start. It passes through requestData's 6 s throttle, so a start
        // right after initWidgets does nothing.
        requestData(false, false);
    }


    @Override
    protected void initMembers() {
        super.initMembers();
        // Scoped to requireActivity(), so this call throws if the fragment is not attached.
        viewModel = new ViewModelProvider(requireActivity()).get(ChatMainViewModel.class);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_new;
    }

    /**
     * Pull-to-refresh bypasses requestData's throttle and does not update lastRefreshTime. The
     * spinner is cleared through hideLoading.
     */
    private void refreshData() {
        presenter.loadUserInfo();
    }

    @Override
    protected void setEventsListeners() {
        refreshLayout.setOnRefreshListener(() -> refreshData());
        //点击事件
        mRootView.findViewById(R.id.rlEdit).setOnClickListener((v) -> onEditClick(v));
        mRootView.findViewById(R.id.ll_followers).setOnClickListener((v) -> onFollowersClick(v));
        mRootView.findViewById(R.id.ll_following).setOnClickListener((v) -> onFollowingClick(v));
        mRootView.findViewById(R.id.vAngelParent).setOnClickListener((v) -> onAngelClick(v));
        mRootView.findViewById(R.id.iv_bind_phone).setOnClickListener((v) -> onBindPhoneClick(v));
        mRootView.findViewById(R.id.group_close_bind_phone).setOnClickListener((v) -> onCloseBindPhoneClick(v));
        mRootView.findViewById(R.id.tv_user_id).setOnClickListener((v) -> onUserIdClick(v));
        mRootView.findViewById(R.id.group_balance).setOnClickListener((v) -> onBalanceClick(v));
        mRootView.findViewById(R.id.rlChange).setOnClickListener((v) -> onChangeClick(v));
        mRootView.findViewById(R.id.tvVipDes).setOnClickListener((v) -> onVipDesClick(v));
        TextView answerSettingsView = mRootView.findViewById(R.id.tvAnswerSettings);
        // Female users see the charge-settings label and everyone else sees call settings. Both
        // open openChargeSettings.
        answerSettingsView.setText(UserInfoConfig.getInstance().isFemale() ? R.string.charge_settings : R.string.call_settings);
        answerSettingsView.setOnClickListener((v) -> onAnswerSettingsClick(v));
        mRootView.findViewById(R.id.tvHelpSettings).setOnClickListener((v) -> onHelpClick(v));
        mRootView.findViewById(R.id.tvSettings).setOnClickListener((v) -> onSettingsClick(v));


        // 初始化菜单
        initMenu();

        // 隐藏收益moudle
        changeLayout.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);

        //监听通话余额变化
        observeBalance();

        // Registers this fragment as the owner of its socket subscriptions. onDestroy unregisters
        // it.
        SocketMessageManager.getInstance().register(this);
        // 收到小红点
        SocketMessageManager.getInstance()
                .subscribe(new MessageListener<CommonNoticeResult>(CommonNoticeResult.class) {
                    @Override
                    public void onMessage(MessageChannel channel, CommonNoticeResult result) {
                        Logger.info("", "------收到到小红点socket-------" + result.toString());
                        // Only notices of type 1 set the dress red-dot flag, and a null data field
                        // is ignored. The flag only shows on the menu the next time the grid binds
                        // its items.
                        if (result.data != null && result.data.type == 1) {
                            AccountManager.getInstance().setShowDressRedDot(true);
                        }
                    }
                }, "mfCommonNotice", this);

        // Each change in the customer-service unread count redraws the menu, so the help badge
        // reads the new count. The observer follows the fragment's lifecycle.
        CustomerServiceHelper.Companion.getUnreadCountLiveData().observe(this, this::refreshMenu);
        taskLayout.setOnClickListener(this::onTaskClick);
    }


    private void onEditClick(View v) {
        openEditProfile();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    private void onAngelClick(View v) {
        openAngel();
    }

    private void onBindPhoneClick(View v) {
        openPhoneBind();
    }

    private void onCloseBindPhoneClick(View v) {
        hideBindPhoneTip();
    }

    private void onUserIdClick(View v) {
        copyBeautyId();
    }

    private void onBalanceClick(View v) {
        openRecharge();
    }

    private void onChangeClick(View v) {
        openEarnings();
    }

    private void onVipDesClick(View v) {
        openVipCenter();
    }

    private void onAnswerSettingsClick(View v) {
        openChargeSettings();
    }

    /**
     * Appends the unread count only when it is positive. For example, 3 unread messages gives the
     * help URL followed by "?unreadMsgCount=3", and 0 leaves the URL bare.
     */
    private void onHelpClick(View v) {
        int unReadCount = CustomerServiceHelper.Companion.getUnreadCount();
        String url = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
        if (unReadCount > 0) {
            url += "?unreadMsgCount=" + unReadCount;
        }
        UrlActivity.start(mActivity, url);
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

    /**
     * The emitted count is ignored, because bindItemView reads the count again. The null guard
     * covers the LiveData firing before initMenu has built an adapter.
     */
    private void refreshMenu(Integer integer) {
        if (menuAdapter == null) {
            return;
        }
        menuAdapter.notifyDataSetChanged();
    }

    private void onTaskClick(View v) {
        openTaskCenter();
    }

    /**
     * AutoDispose ends the subscription at ON_DESTROY, so balance pushes stop once the fragment is
     * destroyed.
     */
    private void observeBalance() {
        BalanceManager.getBalanceObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Long aLong) -> onBalanceChanged(aLong));
    }

    private void onBalanceChanged(Long balance) throws Exception {
        balanceView.setText(balance + "");
    }

    /**
     * The order of the list is the grid order. For example, outside check mode, with no invite
     * message, gift not hidden and vocal room off, the list is FAMILY, FAMILIAR_RANK,
     * SOCIAL_LEVEL, GIFT, REPORT_HISTORY, DRESS, TEEN_MODE, and tapping position 3 opens the gift
     * history.
     */
    private void initMenu() {
        List<UserMenuBean> menuItems = new ArrayList<>();
        // The invite entry appears only when inviteMsg is non-empty. TextUtils.isEmpty also treats
        // null as empty.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) {
            menuItems.add(new UserMenuBean(MENU_ITEM_INVITE, R.drawable.btn_me_invite, getResources().getString(R.string.me_invite)));
        }
        menuItems.add(new UserMenuBean(MENU_ITEM_FAMILY, R.drawable.btn_me_family, getResources().getString(R.string.user_my_family)));
        menuItems.add(new UserMenuBean(MENU_ITEM_FAMILIAR_RANK, R.drawable.btn_me_hot, getResources().getString(R.string.user_familiar_rank)));
        menuItems.add(new UserMenuBean(MENU_ITEM_SOCIAL_LEVEL, R.drawable.btn_me_lv, getResources().getString(R.string.social_level)));
        if (!AppConfig.getInstance().isCheckMode()) {
            // A 1 in hideGiftConfig removes the gift-record entry even outside check mode.
            if (!MFConfig.getInstance().hideGiftConfig.contains(1)) {
                menuItems.add(new UserMenuBean(MENU_ITEM_GIFT, R.drawable.btn_me_gift, getResources().getString(R.string.user_my_gift)));
            }
        }
        if (!AppConfig.getInstance().isCheckMode()) {
            menuItems.add(new UserMenuBean(MENU_ITEM_REPORT_HISTORY, R.drawable.btn_me_report, getResources().getString(R.string.report_history)));
            menuItems.add(new UserMenuBean(MENU_ITEM_DRESS, R.drawable.btn_me_zb, getResources().getString(R.string.personal_dress)));  // 个人装扮
            if (MFConfig.getInstance().enableVocalRoom) {
                menuItems.add(new UserMenuBean(MENU_ITEM_MEDAL, R.drawable.btn_me_xz, getResources().getString(R.string.my_medal)));
            }
        }
        menuItems.add(new UserMenuBean(MENU_ITEM_TEEN_MODE, R.drawable.btn_me_children, getResources().getString(R.string.teen_mode)));
        // Extends the base binding with badges: a number for LM_BADGE, and a dot for DRESS and
        // HELP. All other types hide the number badge.
        menuAdapter = new UserMenuAdapter(getContext(), menuItems) {
            @Override
            public void bindItemView(@NotNull View convertView, int position) {
                super.bindItemView(convertView, position);
                TextView text = convertView.findViewById(R.id.vBadge);
                ImageView ivUnread = convertView.findViewById(R.id.ivUnread);
                if (getItemViewType(position) == MENU_ITEM_LM_BADGE) {   // 喜欢我的
                    int count = UserInfoConfig.getInstance().lmNum;
                    setBadgeCount(text, count);
                } else if (getItemViewType(position) == MENU_ITEM_DRESS) {
                    setBadgeVisible(ivUnread, AccountManager.getInstance().isShowDressRedDot());
                } else if (getItemViewType(position) == MENU_ITEM_HELP) {
                    setBadgeVisible(ivUnread, CustomerServiceHelper.Companion.getUnreadCount() > 0);
                } else {
                    text.setVisibility(View.GONE);
                }
            }
        };
        // The login check runs before every menu action. The type is read from the menuItems list
        // captured in this call, which matches the list given to this call's adapter.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (LoginHelper.needLogin(getActivity())) {
                    return;
                }
                int type = menuItems.get(i).getType();
                onMenuItemClick(type, view);
            }
        });
        menuGrid.setAdapter(menuAdapter);
    }

    /**
     * 设置徽章可见
     *
     * @param badgeView 徽章控件
     */
    private void setBadgeVisible(ImageView badgeView, boolean isShow) {
        if (badgeView == null) {
            return;
        }
        if (isShow) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置徽章显示的数字
     *
     * @param badgeText  徽章控件
     * @param badgeCount 徽章显示的数字
     */
    private void setBadgeCount(TextView badgeText, int badgeCount) {
        if (badgeText == null) {
            return;
        }
        if (badgeCount > 0) {
            badgeText.setText(badgeCount > 99 ? "99+" : badgeCount + "");
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    /**
     * 菜单项点击
     *
     * @param type
     */
    private void onMenuItemClick(int type, View view) {
        switch (type) {
            case MENU_ITEM_PROPS: // 我的道具
                WebPageLauncher.launch(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MENU_ITEM_VEHICLE: // 我的座驾
                WebPageLauncher.launch(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case MENU_ITEM_LEVEL: // 等级
                MobclickAgent.onEvent(ChatApp.instance, "level");
                WebPageLauncher.launch(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            case MENU_ITEM_CALL_RECORD: // 通话记录
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            case MENU_ITEM_GIFT: // 收到的礼物
                openGiftHistory();
                break;
            case MENU_ITEM_FEEDBACK:
                openFeedback();
                break;
            case MENU_ITEM_CHARGE_SETTINGS: // 通话设置
                openChargeSettings();
                break;
            case MENU_ITEM_SETTINGS: // 设置
                openSettings();
                break;
            case MENU_ITEM_LM_BADGE: // 喜欢我的
                openWhoLikeMe();
                break;
            case MENU_ITEM_FAMILIAR_RANK: // 熟人排行
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MENU_ITEM_FAMILY: // 家族广场
                openFamilySquare();
                break;
            case MENU_ITEM_MY_ANGEL: // 我的天使
                MyAngelActivity.Companion.start(getContext());
                break;
            case MENU_ITEM_SOCIAL_LEVEL: // 社交等级
                // The check-mode boolean is appended after the full domain URL is built. For
                // example, outside check mode the URL ends with
                // "socialRank.html?androidVerify=false".
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=") + AppConfig.getInstance().isCheckMode());
                break;
            case MENU_ITEM_BEAUTY: // 美颜设置
                openBeautySettings();
                break;
            case MENU_ITEM_DRESS: // 个人装扮
                openPersonalDress();
                break;
            case MENU_ITEM_REPORT_HISTORY: // 举报历史
                startActivity(new Intent(getActivity(), ReportHistoryFrom1Activity.class));
                break;
            case MENU_ITEM_HELP: {// 帮助与反馈
                // Outside check mode this opens the web help page with the same unread-count query
                // as onHelpClick. In check mode it opens the native customer service instead.
                if (!AppConfig.getInstance().isCheckMode()) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
                    int unReadCount = CustomerServiceHelper.Companion.getUnreadCount();
                    if (unReadCount > 0) {
                        url += "?unreadMsgCount=" + unReadCount;
                    }
                    UrlActivity.start(mActivity, url);
                } else {
                    CustomerServiceHelper.Companion.openCustomerService(mActivity);
                }
            }
            break;
            //自动接听
            case MENU_ITEM_AUTO_PICKUP:
                openAutoPickup();
                break;
            case MENU_ITEM_TEEN_MODE: {
                //防止快速点击
                if (!AppUtils.isFastClick(500L)) {
                    if (ChatCallManager.getInstance().isCalling()) {
                        AppUtils.showToastRes(R.string.teen_mode_tips);
                    } else {
                        ARouter.getInstance().build("/live/TeenModeExplainActivity").navigation();
                    }
                }
            }
            break;
            case MENU_ITEM_INVITE:
                openMakeFriendShare();
                break;
            case MENU_ITEM_LIVE:
                LiveHelp.INSTANCE.getNormalLiveState(getActivity());
                break;
            case MENU_ITEM_MEDAL:
                // Uses isFastClick's default interval, unlike the 500 ms passed elsewhere.
                if (!AppUtils.isFastClick()) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.MY_MEDAL);
                    UrlActivity.launch(mActivity, url);
                }
                break;
        }
    }

    /**
     * Refused during a call. Otherwise the camera permission is requested at runtime, and the
     * granted callback checks the list again before opening the settings.
     */
    private void openBeautySettings() {
        if (ChatCallManager.getInstance().isCalling()) {
            AppUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling));
        } else {
            AndPermission.with(requireActivity()).runtime().permission("android.permission.CAMERA").onGranted(this::onCameraPermissionGranted).onDenied(this::onCameraPermissionDenied).start();
        }
    }

    /**
     * Opens the beauty settings only if CAMERA is in the granted list. Any other result falls back
     * to the same explanatory dialog as a denial.
     */
    private void onCameraPermissionGranted(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            SenseBeautySettingsActivity.start(requireActivity());
        } else {
            showCameraPermissionDialog(requireActivity());
        }
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        showCameraPermissionDialog(requireActivity());
    }

    /**
     * A cancelable dialog that only explains why the camera is needed. It offers no way to request
     * the permission again.
     */
    private void showCameraPermissionDialog(Activity activity) {
        new TipsDialog.Builder(activity)
                .setMessage(R.string.request_camera_permission_for_beauty_settings).setCancelable(true).create().show();
    }

    /**
     * Called from MinePresenterImpl's constructor during initWidgets. This is the only place
     * presenter is set.
     */
    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        // Each resume redraws from cached UserInfoConfig values and resizes the header, without a
        // network request.
        super.onResume();
        showContent();
        updateLayoutHeight();
    }

    /**
     * Visitors get only a tips refresh. Logged-in users get a rebuilt menu and a header filled
     * from UserInfoConfig.
     */
    @Override
    public void showContent() {
        if (tipsFragment != null) {
            tipsFragment.refreshTips();
        }
        if (!AccountManager.getInstance().isLoggedIn) {
            return;
        }
        initMenu();
        String avatar = UserInfoConfig.getInstance().headPic;// 头像
        String nickname = UserInfoConfig.getInstance().nickname;// 昵称
        long income = UserInfoConfig.getInstance().mf_coin; // 余额
        int sex = UserInfoConfig.getInstance().sex; // 性别
        String conPercent = UserInfoConfig.getInstance().mf_income;
        int followerCount = UserInfoConfig.getInstance().fansNum;
        int followingCount = UserInfoConfig.getInstance().attentionNum;
        int angelCount = UserInfoConfig.getInstance().angelNum;
        boolean isBindedPhone = UserInfoConfig.getInstance().recordMobile;

        if (!TextUtils.isEmpty(avatar) && avatar.indexOf("://") == -1) {
            avatar = "file://" + avatar;
        }
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
        }
        nicknameView.setText(nickname);
        userIdView.setText(AppUtils.getString(R.string.user_id, UserInfoConfig.getInstance().beautyId));
        // Only a sex value of 1 gets the boy icon and male background; any other value gets the
        // girl icon and female background.
        int drawableResId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int bgRes = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        ImageLoader.getInstance().loadImage(getContext(), avatarView, avatar, 0, R.drawable.bg_head_default);
        Drawable drawable = getResources().getDrawable(drawableResId);
        Drawable drawableBg = getResources().getDrawable(bgRes);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),// 此为必须代码，设置器显示方式
                drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(drawableBg);
        followersCountView.setText(followerCount + "");
        followingCountView.setText(followingCount + "");
        angelCountView.setText(String.valueOf(angelCount));


        // The earnings row shows only when mf_income is non-empty. This overrides the check-mode
        // visibility set in setEventsListeners.
        if (TextUtils.isEmpty(conPercent)) {
            changeLayout.setVisibility(View.GONE);
        } else {
            changeLayout.setVisibility(View.VISIBLE);
        }
        balanceView.setText(Long.toString(income));
        balanceKeLaView.setText(conPercent);


        // 审核模式不展示VIP标志
        if (!AppConfig.getInstance().isCheckMode()) {
            // vipLevel 1 to 3 show the month, season or year logo and a "more" arrow. Level 4
            // shows the month logo with the open-VIP prompt and button. Any other level hides the
            // logo and keeps the prompt.
            Drawable rightDrawable;
            switch (UserInfoConfig.getInstance().vipLevel) {
                case 1:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通月会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_month);
                    rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 2:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通季会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_season);
                    rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 3:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通年会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_year);
                    rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 4:
                    vipLogoView.setImageResource(R.drawable.icon_vip_month);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText(R.string.me_user_vip_des);
                    rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_me_vip_open);
                    break;
                default:
                    vipLogoView.setVisibility(View.GONE);
                    vipDesView.setText(R.string.me_user_vip_des);
                    rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_me_vip_open);
            }
            // ContextCompat.getDrawable may return null, so the arrow, padding and drawable are
            // applied only when a drawable was found.
            if (rightDrawable != null) {
                // 告诉Drawable对象绘图边界
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                vipDesView.setPadding(AppUtils.dp2px(60), 0, AppUtils.dp2px(10), 0);
                vipDesView.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }

    }


    private void loadSvgaAnimation(SVGAImageView imageView, String url) {
        SVGAParser parser = new SVGAParser(mActivity);
        parser.parse(url, new SVGAParser.ParseCallback() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Header heights: 220 dp when a tall tip or notice is shown, 203 dp for an ordinary tip, 174
     * dp for no tip, and 193 dp for the top area of a visitor. The new params objects replace the
     * previous ones, so margins set in initWidgets do not carry over.
     */
    private void updateLayoutHeight() {
        Log.d(logTag, "initHeght: -------id-----" + UserInfoConfig.getInstance().id);
        // Uses the full layout when the user is logged in, or when the stored id is anything other
        // than the string "0".
        if (AccountManager.getInstance().isLoggedIn || !TextUtils.equals(UserInfoConfig.getInstance().id, "0")) {
            if (tipsFragment.isTallTipShown() || tipsFragment.isTallNoticeShown()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = AppUtils.dp2px(220);
                topLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.height = AppUtils.dp2px(220);
                headerLayout.setLayoutParams(layoutParams1);
            } else if (tipsFragment.isTipShown()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = AppUtils.dp2px(203);
                topLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.height = AppUtils.dp2px(203);
                headerLayout.setLayoutParams(layoutParams1);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = AppUtils.dp2px(174);
                topLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.height = AppUtils.dp2px(174);
                headerLayout.setLayoutParams(layoutParams1);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = AppUtils.dp2px(193);
            topLayout.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * 打开/编辑 个人设置
     */
    public void openEditProfile() {
        // Launches with REQUEST_CODE_EDIT_PROFILE, so on return onActivityResult redraws the
        // header from the cache without waiting on the throttle.
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "editInpersonalPage");
        EditUserInfoActivity.start(mActivity, REQUEST_CODE_EDIT_PROFILE);
    }


    /**
     * 打开我的粉丝
     */
    public void openFollowers() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "clickmyFollowlist");
        // REQUEST_CODE_COMMON makes the return trigger a throttled user-info reload.
        FollowersActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_COMMON);
    }

    /**
     * 打开我关注的
     */
    public void openFollowing() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "clickmyLovelist");
        //关注者列表
        FollowingActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_COMMON);
    }

    /**
     * Login check first, then a 500 ms tap debounce before opening the angel screen.
     */
    public void openAngel() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        //防止快速点击
        if (!AppUtils.isFastClick(500L)) {
            MyAngelActivity.Companion.start(getContext());
        }
    }


    /**
     * 自动接听
     */
    public void openAutoPickup() {
        //防止快速点击
        if (!AppUtils.isFastClick(500L)) {
            AutoPickupActivity.Companion.start(getContext());
        }
    }

    /**
     * 家族广场
     */
    private void openFamilySquare() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(intent);
    }


    /**
     * 礼物记录
     */
    public void openGiftHistory() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String giftHistoryUrl = WebConstants.getFullWebMDomain(WebConstants.GIFT_HISTORY);
        UrlActivity.start(mActivity, giftHistoryUrl, false, REQUEST_CODE_COMMON);
    }

    //喜欢我的
    private void openWhoLikeMe() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(mActivity, WhoLikeMeActivity.class);
        WhoLikeMeActivity.start(mActivity, intent, REQUEST_CODE_WHO_LIKE_ME);
    }

    // 个人装扮
    private void openPersonalDress() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        if (AppUtils.isFastDoubleClick(500L)) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
        UrlActivity.start(mActivity, url, false, REQUEST_CODE_COMMON);
        AccountManager.getInstance().setShowDressRedDot(false);
    }

    //开通vip
    private void openVipCenter() {
        if (AppUtils.isFastDoubleClick(500L)) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
        UrlActivity.start(mActivity, url, false, REQUEST_CODE_COMMON);
    }

    /**
     * 我的收入
     */
    public void openEarnings() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "earnings");

        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT);
        UrlActivity.start(mActivity, url, false, REQUEST_CODE_COMMON);
    }

    /**
     * 我的充值
     */
    public void openRecharge() {
        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "clickPaopao");
        UrlActivity.start(mActivity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, false, REQUEST_CODE_COMMON, true);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }


    // 任务中心
    private void openTaskCenter() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        UrlActivity.start(mActivity, url, false, REQUEST_CODE_COMMON);
    }

    // 邀请好友
    private void openMakeFriendShare() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_SHARE);
        UrlActivity.start(mActivity, url, false, REQUEST_CODE_COMMON);
    }

    /**
     * 意见反馈
     */
    public void openFeedback() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    /**
     * 通话设置
     */
    public void openChargeSettings() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        startActivity(new Intent(getContext(), ChargeSettingActivity.class));
    }

    /**
     * 设置
     */
    public void openSettings() {
        MobclickAgent.onEvent(AppUtils.getApplicationContext(), "clickSettingButton");
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    /**
     * 手机绑定
     */
    public void openPhoneBind() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(getContext(), PhoneBindActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * 关闭绑定手机提示
     */
    public void hideBindPhoneTip() {
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
    }

    /**
     * Posted through the refresh layout so the change runs on its UI thread. The presenter can
     * therefore call this from any thread once the view exists.
     */
    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(() -> stopRefreshing());
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onVisible() {
        // A full presenter load, still subject to the 6 s throttle. The service unread count is
        // fetched only for logged-in users.
        super.onVisible();
        // 主动刷新用户信息
        requestData(true, false);
        if (AccountManager.getInstance().isLoggedIn) {
            if (viewModel != null) {
                viewModel.getServiceUnreadCount();
            }
        }
    }

    /**
     * Tells the presenter whether the fragment is still attached before it touches the view.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(() -> startRefreshing());
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Only a true value sets the flag; false leaves it alone. The flag is cleared when the dress
     * page is opened.
     */
    @Override
    public void updateRemindStatus(final boolean hasUnread) {
        Log.d(logTag, "updatePRemindStatus: ----------更新小红点----------" + hasUnread);
        if (hasUnread) {
            AccountManager.getInstance().setShowDressRedDot(hasUnread);
        }
    }

    /**
     * COMMON triggers a throttled reload. WHO_LIKE_ME forces a reload and then falls through to
     * the EDIT_PROFILE redraw. Other codes are ignored, and resultCode is never checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_COMMON:
                requestData(false, false);
                break;
            case REQUEST_CODE_WHO_LIKE_ME:
                requestData(false, true);
                // 继续刷新界面
            case REQUEST_CODE_EDIT_PROFILE:
                showContent();
                // Makes the nickname view measure itself again, since the new text may change its
                // width.
                nicknameView.requestLayout();
                break;
        }

    }


    @Override
    public void showAlbums(List<AlbumBean> albums) {
    }

    @Override
    public void setLoggedIn(boolean isLoggedIn) {
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void refreshUserInfo() {
        showContent();
    }

    /**
     * Registration lasts from onCreate to onDestroy, the fragment's lifetime rather than its
     * view's, while the subscribers write to views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SocketMessageManager.getInstance().unregister(this);
    }

    /**
     * Writes the reward's coin and income values straight into the views without updating
     * UserInfoConfig, so the next showContent shows the cached values again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnEnvelopeOpenSuccess event) {
        RewardResultBean rewardResultBean = event.getBean();
        balanceView.setText(rewardResultBean.mf_coin);
        balanceKeLaView.setText(rewardResultBean.mf_income);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.BindPhoneEvent event) {
        hideBindPhoneTip();
    }

    /**
     * Copies the displayed beauty id, not the internal user id, to the clipboard as plain text,
     * then confirms with a toast.
     */
    public void copyBeautyId() {
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = UserInfoConfig.getInstance().beautyId;
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        AppUtils.showToast(getString(R.string.me_copy_finish));
    }

    /**
     * Lets the presenter tie its observers to this fragment's lifecycle.
     */
    @Override
    public LifecycleOwner getLifecycleOwner(){
        return  this;
    }

    /**
     * Throttle: with lastRefreshTime at 10000, a call at 14000 is 4000 ms later and is skipped. A
     * call at 17000 is 7000 ms later, so it loads and stamps 17000. isFromWhoLikeMe bypasses the
     * time check.
     */
    private void requestData(boolean needChargeSettingData, boolean isFromWhoLikeMe) {
        if (System.currentTimeMillis() - lastRefreshTime > 6000 || isFromWhoLikeMe) {
            if (null != presenter) {
                // true loads the full data set through start; false loads only the user info.
                if (needChargeSettingData) {
                    presenter.start();
                } else {
                    presenter.loadUserInfo();
                }
                // The time is stamped only when a load was actually issued, so a null presenter
                // does not restart the 6 s window.
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }
}
