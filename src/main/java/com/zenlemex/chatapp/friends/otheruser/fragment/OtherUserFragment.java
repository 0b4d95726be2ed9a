/*
 * Shows another user's profile page: a collapsing header, a pager with profile and moments tabs,
 * and a bottom bar for follow, chat, greeting and calls. initData builds the presenter for the
 * user id taken from the arguments. bindViews finds the views and posts onFragmentReady, which
 * creates the child fragments, wires the app bar and the pickup stream, and sets lazyInitFinished.
 * The presenter answers through the OtherUserContract.View methods, which return early until that
 * flag is true, so onFragmentReady replays whatever was already loaded. Clicks, remark events and
 * EventBus follow and block events then update the same views until onDestroyView clears the flag.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bc.voicceapp.R;
import com.lormedex.feizao.common.RangeUtils;
import com.lormedex.feizao.event.FollowEvent;
import com.lormedex.feizao.event.UserRemarkEvent;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.api.ReportSubscriber;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.NicknameUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.dialog.CallChooseDialog;
import com.gj.rong.event.BlackStatusEvent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.adapter.PersonalDataAndDynamicPageAdapter;
import com.zenlemex.chatapp.chat.ChatBus;
import com.zenlemex.chatapp.chat.PickupResultEvent;
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImp;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.otheruser.OtherUserViewMolde;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.widgets.CustomSwipeRefreshLayout;
import com.zenlemex.login.LoginHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

/**
 * Acts as the single click listener for every toolbar and bottom-bar button and as the presenter's
 * view; each instance serves the one user id fixed by its arguments.
 */
public class OtherUserFragment extends OtherUserBaseFragment implements View.OnClickListener, OtherUserContract.View {
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView ivBack;
    ImageView ivSetting;
    TextView tvTitle;
    CustomSwipeRefreshLayout swipeRefresh;

    AppBarLayout appBar;
    Toolbar toolbar;

    /**
     * Its selected state doubles as the follow state shown on screen: showFollowed and
     * showUnfollowed set it, and onClick reads it to tell the presenter which way to toggle.
     */
    TextView tv_follow;
    //关注 聊天
    RelativeLayout group_follow1;
    RelativeLayout rl_group_chat1;
    private View view_userstatus;
    private TextView tv_userstatus;
    private View vToast;
    private View vPickup;
    private View ivCall;
    private TextView tv_pickup;
    private TextView tv_chat;
    private LinearLayout ll_bottom;
    private TextView tv_bottom;
    private OtherUserContract.Presenter otherUserPresenter;
    /**
     * Read once from the USER_ID argument, empty if absent; compared with the signed-in user's id
     * to choose between the own-profile and other-profile layouts.
     */
    private String userId;
    private OtherUserHeaderFragment otherUserHeaderFragment;
    /**
     * From the type argument, 0 by default; the value 1 only changes which analytics event names
     * are sent.
     */
    private int userType;
    private OthersProfileFragment profileFragment;
    private UserDynamicFragment userDynamicFragment;
    private PickupViewImp pickupViewImp;
    private FixedIndicatorView tab_layout;
    private ViewPager viewpager;
    private IndicatorViewPager indicatorViewPager;
    private PersonalDataAndDynamicPageAdapter indicatorAdapter;
    private OtherUserViewMolde otherUserViewMolde;
    private TextView tvCityDistance;
    private ConstraintLayout tvTell;
    private TextView tellTips;
    private TextView tellTitle;
    /**
     * Set by pull-to-refresh and not cleared in this class, so after the first refresh loadTabs
     * stops rebuilding the pager and the header receives true with each user update.
     */
    private boolean isRefresh = false;
    /**
     * Gate for the presenter callbacks: true only between onFragmentReady and onDestroyView, so
     * data arriving before the child fragments exist, or after the views are gone, is not applied.
     */
    private boolean lazyInitFinished = false;
    /**
     * Starts at -1 so the first app bar offset, whose percentage lies between 0 and 1, always
     * differs by at least 1 and restyles the toolbar.
     */
    private float lastPercentage = -1;

    /**
     * The from value is stored under the type key and later read into userType.
     */
    public static OtherUserFragment newInstance(String id, int from) {
        OtherUserFragment mainFragment = new OtherUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", id);
        bundle.putInt("type", from);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    protected void initData() {
        // The defaults give the presenter an empty id and type 0 when the arguments lack the keys,
        // rather than null.
        userId = getArguments().getString("USER_ID", "");
        userType = getArguments().getInt("type", 0);
        otherUserPresenter = new OtherUserPresenter(this, userId);
        // The anonymous subclass only forwards to the base class; the cast means the fragment must
        // be hosted by a BaseMFragmentActivity.
        pickupViewImp = new PickupViewImp<Object>((BaseMFragmentActivity) getActivity()) {
            @Override
            public void onPickupSuccess(@NotNull String[] receiverIds, @NotNull List<PickupResult.MessageBean> data, long requestId) {
                super.onPickupSuccess(receiverIds, data, requestId);
            }
        };
        // Scoped to the activity, so this fragment gets the same view model instance as any other
        // code in the same activity that asks for it.
        otherUserViewMolde = new ViewModelProvider(requireActivity()).get(OtherUserViewMolde.class);
    }

    @Override
    protected void bindViews() {
        appBar = mRootView.findViewById(R.id.appBar);
        toolbar = mRootView.findViewById(R.id.toolbar);
        ivBack = mRootView.findViewById(R.id.ivBack);
        ivSetting = mRootView.findViewById(R.id.iv_more);
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        collapsingToolbarLayout = mRootView.findViewById(R.id.collapsingToolbarLayout);
        swipeRefresh = mRootView.findViewById(R.id.swipe_refresh);
        tv_follow = mRootView.findViewById(R.id.tv_follow1);
        group_follow1 = mRootView.findViewById(R.id.group_follow1);
        rl_group_chat1 = mRootView.findViewById(R.id.group_chat1);
        vToast = mRootView.findViewById(R.id.ivToast);
        vPickup = mRootView.findViewById(R.id.vPickup);
        ivCall = mRootView.findViewById(R.id.ivCall);
        tv_pickup = mRootView.findViewById(R.id.tvPickup);
        tv_chat = mRootView.findViewById(R.id.tv2Chat);
        ll_bottom = mRootView.findViewById(R.id.ll_bottom);
        tv_bottom = mRootView.findViewById(R.id.tv_bottom);
        view_userstatus = mRootView.findViewById(R.id.vUserStatusParent);
        tv_userstatus = mRootView.findViewById(R.id.vUserStatus);
        tab_layout = mRootView.findViewById(R.id.tab_layout);
        viewpager = mRootView.findViewById(R.id.viewpager);
        tvCityDistance = mRootView.findViewById(R.id.tvCityDistance);
        tvTell = mRootView.findViewById(R.id.clTell);
        tellTips = mRootView.findViewById(R.id.tellTips);
        tellTitle = mRootView.findViewById(R.id.tellTitle);
        // titleBar(toolbar) pads the toolbar below the status bar, so the toolbar has to be looked
        // up before this call.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .titleBar(toolbar)
                .init();
        swipeRefresh.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Posting defers child fragment lookup, listener setup and the data replay until the
        // current main-thread work has finished and the layout's fragments are in place.
        mRootView.post(this::onFragmentReady);
    }

    private void onFragmentReady() {
        // The fragment may have been detached between the post and this run; without the check the
        // child fragment manager and views would be used on a dead fragment.
        if (!isAdded()) return;
        initChildFragments();
        setupPickup();
        // Set before the replay below so refreshUserInfo, loadTabs and showProfileData no longer
        // return early.
        lazyInitFinished = true;
        // The presenter can answer before this runs; what it loaded is shown now instead of lost.
        if (otherUserPresenter.getUser() != null) {
            refreshUserInfo();
            loadTabs();
            showProfileData();
            showGifts();
        }
    }

    private void initChildFragments() {
        // Null if the layout holds no fragment with that id, hence the check before handing it the
        // user id.
        otherUserHeaderFragment = (OtherUserHeaderFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragmentHeader);
        if (otherUserHeaderFragment != null) {
            String userId = getArguments().getString("USER_ID", "");
            otherUserHeaderFragment.setUserId(userId);
        }
        // The null checks keep existing instances, so a second call reuses the same profile and
        // moments fragments instead of creating new ones.
        if (profileFragment == null) {
            profileFragment = OthersProfileFragment.newInstance();
        }
        if (userDynamicFragment == null) {
            userDynamicFragment = UserDynamicFragment.Companion.newInstance(userId);
        }
    }

    private void setupPickup() {
        registerAppBarListener();
        tv_pickup.setText(R.string.pickup);

        // In check mode the greeting button stays hidden; refreshUserInfo applies the same rule
        // again once the user is loaded.
        if (AppConfig.getInstance().isCheckMode()) {
            vPickup.setVisibility(View.GONE);
        } else {
            vPickup.setVisibility(View.VISIBLE);
        }
        //搭讪
        ChatBus.getInstance().observePickupResult()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ReportSubscriber<PickupResultEvent>() {

                    @Override
                    public void onNext(PickupResultEvent event) {
                        Logger.info("mmmm", "RxGreet onNext");
                        // Passes this fragment's hashCode, the same value onClick passes to
                        // PickupHelper.pickup when the greeting starts.
                        PickupHelper.Companion.handlePickupResult(getHostActivity(), event, pickupViewImp, null, OtherUserFragment.this.hashCode());
                    }
                });
    }

    /**
     * 加载tab页
     *
     * @param defaultTab {@link OtherUserBean#defaultTab}
     */
    private void setupTabs(int defaultTab, boolean hasMoment) {
        //设置滚动条
        DrawableBar slidebar = new DrawableBar(mActivity, R.drawable.dynamic_bar_selector);

        tab_layout.setScrollBar(slidebar);
        // Selected tabs are drawn in #333333, unselected ones in the grey resource color.
        int selectedColor = Color.parseColor("#333333");
        int unselectedColor = AppUtils.getColor(R.color.a_text_color_999999);
        OnTransitionTextListener colorBar = new OnTransitionTextListener() {
            @Override
            public TextView getTextView(View tabItemView, int position) {
                return (TextView) tabItemView.findViewById(R.id.tvText);
            }
        };
        // Text sizes are 19 for the selected tab and 15 for the others.
        colorBar.setColor(selectedColor, unselectedColor).setSize(19, 15);

        tab_layout.setOnTransitionListener(colorBar);

        // Two tabs get 130dp and a single tab 65dp, so each tab keeps the same width.
        if (hasMoment) {
            tab_layout.getLayoutParams().width = AppUtils.dp2px(130);
        } else {
            tab_layout.getLayoutParams().width = AppUtils.dp2px(65);
        }
        tab_layout.setSplitMethod(0);
        tab_layout.requestLayout();


        //ViewPager与Indicator绑定
        indicatorViewPager = new IndicatorViewPager(tab_layout, viewpager);
        //设置适配器
        indicatorAdapter = new PersonalDataAndDynamicPageAdapter(mActivity, getChildFragmentManager(), profileFragment, userId, hasMoment);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // Sets the offscreen limit to the page count so every page stays alive and switching tabs
        // never recreates the profile or moments fragment.
        indicatorViewPager.setPageOffscreenLimit(indicatorAdapter.getCount());
        // Example: defaultTab 2 with moments opens page 0 with both tabs shown; any other
        // defaultTab with moments opens the moments page 1; without moments the pager stays on
        // page 0 and the tab strip is hidden in either case.
        if (defaultTab == 2) {
            if (!hasMoment) {
                tab_layout.setVisibility(View.GONE);
            }
            viewpager.setCurrentItem(0);
        } else {
            if (hasMoment) {
                //默认显示动态
                viewpager.setCurrentItem(1);
            } else {
                viewpager.setCurrentItem(0);
                tab_layout.setVisibility(View.GONE);
            }

        }

    }


    @Override
    protected void bindListeners() {
        // The spinner started by the pull only stops when the presenter calls stopRefreshing.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshData();
        });
        ivBack.setOnClickListener(this);
        group_follow1.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        rl_group_chat1.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        vPickup.setOnClickListener(this);
        vToast.setOnClickListener(this);
        tv_chat.setOnClickListener(this);

        // Clicks on the prompt card go through RangeUtils with 600L and false instead of this
        // fragment's onClick.
        RangeUtils.setClickListener(tvTell, 600L, false, this::onTellClick);

        // Remark changes update only the toolbar title; the stream is disposed at ON_DESTROY.
        RxBus.getInstance().toObservable(UserRemarkEvent.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onRemarkChanged);
    }

    private void refreshData() {
        // Set before loading so the callbacks triggered by this load already see the refresh flag.
        isRefresh = true;
        otherUserPresenter.loadUserInfo();
    }

    private Unit onTellClick(View view) {
        // Reads the loaded user without a null check; tvTell only becomes visible in
        // refreshUserInfo, after that method has already read the user's fields.
        otherUserViewMolde.sendPrompt(otherUserPresenter.getUser().id, otherUserPresenter.getUser().promptCopyType);
        // Returns null for the Kotlin Unit return type the listener expects.
        return null;
    }

    private void onRemarkChanged(UserRemarkEvent event) throws Exception {
        // The title follows the same nickname-or-remark rule that refreshUserInfo uses.
        tvTitle.setText(NicknameUtils.getDisplayName(event.getNickname(), event.getRemark()));
    }

    @Override
    protected void onFragmentCreated(Bundle arguments) {
        // Registered here and unregistered in onDestroyView; the two @Subscribe methods below
        // receive follow and block events on the main thread.
        EventBus.getDefault().register(this);
        otherUserPresenter.loadUserInfo();

        // On one's own page the bottom action bar and more button give way to a single bottom
        // button, which onClick routes to profile editing.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            //如果是自己
            ll_bottom.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.GONE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The header sets chatStarted; when the page is shown again the chat status is reloaded
        // once and the flag cleared, so later starts don't reload it again.
        if (otherUserHeaderFragment != null && otherUserHeaderFragment.getChatStarted()) {
            otherUserPresenter.refreshChatStatus();
            otherUserHeaderFragment.setChatStarted(false);
        }
    }

    private void registerAppBarListener() {
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Fraction of the collapse: with a total scroll range of 400 px and an offset of -100,
            // percentage is 0.25.
            float percentage = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            // Restyling only after a change above 0.1 limits redraws while scrolling; the
            // exact-zero case makes sure the fully expanded style is restored whenever the bar
            // returns to the top.
            if (Math.abs(percentage - lastPercentage) > 0.1f || percentage == 0) {
                updateToolbarStyle(percentage);
                // -1 is opaque white, and blendAlpha scales its alpha, so at 0.25 the toolbar gets
                // alpha 63 of 255 and at the top it is fully transparent.
                toolbar.setBackgroundColor(blendAlpha(-1, percentage));
                lastPercentage = percentage;
            }
            // Past 40% collapse, a user with a dvUrl has playback stopped through OnStopVideoEvent
            // and the moments fragment's stopped flag.
            if (percentage > 0.4 && otherUserPresenter.getUser() != null && !TextUtils.isEmpty(otherUserPresenter.getUser().dvUrl)) {//当前页面大于百分之40停播放
                //先关闭播放
                EventBus.getDefault().post(new OnStopVideoEvent());
                if (userDynamicFragment != null) {
                    UserDynamicFragment.Companion.setVideoStopped(true);
                }
            }
            if (profileFragment != null) {
                // Forwarded on every offset change, not only on the throttled ones above.
                profileFragment.onAppBarScrolled();
            }
        });
    }

    private void updateToolbarStyle(float percentage) {
        boolean isTopPosition = percentage == 0;

        if (isTopPosition) {
            // The tag on ivBack records which style is applied, so icons and colors are swapped
            // only when crossing between top and scrolled, not on every call.
            if (ivBack.getTag() == null || !ivBack.getTag().equals("top")) {

                ivBack.setImageResource(R.drawable.btn_me_back_1);
                ivSetting.setImageResource(R.drawable.btn_me_more_1);
                tvTitle.setTextColor(AppUtils.getColor(R.color.a_text_color_ffffff));
                tvCityDistance.setTextColor(AppUtils.getColor(R.color.a_text_color_ffffff));
                ivBack.setTag("top");
            }
        } else {
            if (ivBack.getTag() == null || !"scrolled".equals(ivBack.getTag())) {
                ivBack.setImageResource(R.drawable.btn_me_back_3);
                ivSetting.setImageResource(R.drawable.btn_me_more_3);
                tvTitle.setTextColor(AppUtils.getColor(R.color.a_text_color_333333));
                tvCityDistance.setTextColor(AppUtils.getColor(R.color.a_text_color_333333));
                ivBack.setTag("scrolled");
            }
        }
    }

    /**
     * Keeps the RGB of color and multiplies its alpha by the given fraction, truncating; a
     * fraction in 0..1 keeps the result a valid alpha.
     */
    private int blendAlpha(int color, float alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb((int) (Color.alpha(color) * alpha), red, green, blue);
    }


    @Override
    public void refreshUserInfo() {
        // Returns early until onFragmentReady, which calls this again once the child fragments
        // exist.
        if (!lazyInitFinished) return;
        final OtherUserBean User = otherUserPresenter.getUser();
        if (otherUserHeaderFragment != null) {
            // The header is told whether this update comes from a pull-to-refresh.
            otherUserHeaderFragment.setUser(User, isRefresh);
        }
        if (profileFragment != null) {
            profileFragment.setUserInfo(User);
        }
        if (userDynamicFragment != null) {
            // A user without a dvUrl starts with video marked as stopped.
            UserDynamicFragment.Companion.setVideoStopped(TextUtils.isEmpty(User.dvUrl));
        }
        int promptCopyType = User.promptCopyType;
        // promptCopyType 0, or viewing one's own page, hides the prompt card; type 1 picks the
        // first pair of texts and any other nonzero value the second.
        if (promptCopyType != 0 && !TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            tvTell.setVisibility(View.VISIBLE);
            tellTitle.setText(User.promptCopyType == 1 ? R.string.know_more_about : R.string.know_more_about1);
            tellTips.setText(User.promptCopyType == 1 ? R.string.let_me_know_by_clicking_here : R.string.let_me_know_by_clicking_here1);
        } else {
            tvTell.setVisibility(View.GONE);
        }

        String cityDistance = User.city;
        // hideLocation 1 hides the city even when one is set; otherwise it shows only when
        // non-empty.
        if (User.hideLocation == 1) {
            tvCityDistance.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(cityDistance)) {
                tvCityDistance.setVisibility(View.VISIBLE);
                tvCityDistance.setText(cityDistance);
            } else {
                tvCityDistance.setVisibility(View.GONE);
            }

        }
        tvTitle.setText(NicknameUtils.getDisplayName(User.nickname, User.remark));
        // Per the case comments 2 is muted, 3 banned and 5 blocked; any other status hides the
        // banner.
        switch (User.userStatus) {
            case 2:
                //禁言
                tv_userstatus.setText("该账号已禁言");
                view_userstatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                //封号
                tv_userstatus.setText("该账号已封号");
                view_userstatus.setVisibility(View.VISIBLE);
                break;
            case 5:
                //拉黑
                tv_userstatus.setText("该账号已拉黑");
                view_userstatus.setVisibility(View.VISIBLE);
                break;
            default:
                view_userstatus.setVisibility(View.GONE);
                break;
        }
        if (User.isAttention) {
            showFollowed();
        } else {
            showUnfollowed();
        }
        //设置通话按钮是否显示
        if ((!TextUtils.isEmpty(otherUserPresenter.getUser().voiceAuth) && !TextUtils.isEmpty(otherUserPresenter.getUser().voicePrice))
                || (!TextUtils.isEmpty(otherUserPresenter.getUser().videoAuth) && !TextUtils.isEmpty(otherUserPresenter.getUser().videoPrice))) {
            if (!AppConfig.getInstance().isCheckMode()) {
                ivCall.setVisibility(View.VISIBLE);
            }
        }

        // The call tip shows only when the account still wants it and the app is not in check
        // mode.
        boolean showToask = AccountManager.getInstance().shouldShowCallToast() && !AppConfig.getInstance().isCheckMode();
        // If either this user or the signed-in user has vrSign, group chat, greeting, call and
        // call tip are hidden and only the plain chat button remains; otherwise the call and
        // greeting buttons appear only outside check mode.
        if (User.vrSign || UserInfoConfig.getInstance().vrSign) {
            rl_group_chat1.setVisibility(View.GONE);
            vPickup.setVisibility(View.GONE);
            ivCall.setVisibility(View.GONE);
            vToast.setVisibility(View.GONE);
            tv_chat.setVisibility(View.VISIBLE);
        } else {
            rl_group_chat1.setVisibility(View.VISIBLE);
            if (!AppConfig.getInstance().isCheckMode()) {
                ivCall.setVisibility(View.VISIBLE);
                vPickup.setVisibility(View.VISIBLE);
            }
            vToast.setVisibility(showToask ? View.VISIBLE : View.GONE);
            tv_chat.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGifts() {
        // Not gated by lazyInitFinished; before onFragmentReady profileFragment is null, and the
        // gifts are applied by onFragmentReady's replay instead.
        List<MyGiftModel> gifts = otherUserPresenter.getGifts();
        if (profileFragment != null) {
            profileFragment.setGifts(gifts);
        }
    }

    /**
     * 显示个人资料
     */
    @Override
    public void showProfileData() {
        // Same gate as refreshUserInfo, for the same replay.
        if (!lazyInitFinished) return;
        List<String> profiles = otherUserPresenter.getProfiles();
        if (profileFragment != null) {
            profileFragment.setProfileData(profiles, otherUserPresenter.getExtraProfile());
        }
        otherUserHeaderFragment.showAngel(otherUserPresenter.getAngel());//天使
        otherUserHeaderFragment.showWealthCharm(otherUserPresenter.getWealthCharm());//财富、魅力
        otherUserHeaderFragment.setVideos(otherUserPresenter.getVideos());//视频
        // The angelTip flag lives in a preferences file named after this class and is set to true
        // the first time an angel that is not empty is loaded; after that the check is skipped.
        if (!mActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE).getBoolean("angelTip", false)) {
            if (otherUserPresenter.getAngel() != null && !otherUserPresenter.getAngel().isNull()) {
                mActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("angelTip", true).apply();
            }
        }
        FamilyCreateResponse familyCreateResponse = otherUserPresenter.getFamilyInfo();
        // Family info is passed on only when present, so a missing value leaves whatever the
        // profile fragment already shows.
        if (familyCreateResponse != null) {
            if (profileFragment != null) {
                profileFragment.setFamilyInfo(familyCreateResponse);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void loadTabs() {
        // Tabs are built on a normal load after onFragmentReady; once a pull-to-refresh has
        // happened the existing pager is kept.
        if (!isRefresh && lazyInitFinished) {
            setupTabs(otherUserPresenter.getUser().defaultTab, otherUserPresenter.getUser().hasMoment);
        }

    }

    @Override
    public void showMessageRes(int res) {
        AppUtils.showToast(res);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button except back sends a signed-out user to login instead of acting.
        if (id != R.id.ivBack && !AccountManager.getInstance().isLoggedIn) {
            //如果没有登录则需要跳转到登录页面
            LoginHelper.needLogin(getActivity());
        } else {
            if (id == R.id.ivBack) {
                mActivity.finish();
            } else if (id == R.id.group_follow1) {
                // Selected means already following; the presenter receives the current state, not
                // the wanted one.
                boolean isAtten = tv_follow.isSelected();
                otherUserPresenter.toggleFollow(isAtten);
            } else if (id == R.id.group_chat1 || id == R.id.tv2Chat) {
                requestChat(false);
            } else if (id == R.id.iv_more || id == R.id.tv_bottom) {
                //更多
                if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
                    //如果是自己
                    EditUserInfoActivity.start(mActivity, BaseMFragmentActivity.REQUEST_CODE);
                } else {
                    showMoreMenu();
                }
            } else if (id == R.id.vPickup) {
                // userType 1 only switches the analytics event name; the greeting itself is the
                // same.
                OperationHelper.build().onEvent(userType == 1 ? "ClickGuessYouLike_PersonalHomepage_SayHiButton" : "ClickPersonalHomepage_SayHelloButton");
                // The hashCode lets the pickup result stream in setupPickup be matched with this
                // greeting.
                PickupHelper.Companion.pickup(new String[]{userId}, hashCode());
            } else if (id == R.id.ivCall) {
                // Both the call button and the call tip hide the tip and mark it shown before
                // opening the call dialog.
                vToast.setVisibility(View.GONE);
                AccountManager.getInstance().setCallToastShown();
                onCallClick();
            } else if (id == R.id.ivToast) {
                vToast.setVisibility(View.GONE);
                AccountManager.getInstance().setCallToastShown();
                startVoiceCall();
            }
        }
    }

    @Override
    public void showUnfollowed() {
        group_follow1.setSelected(false);
        tv_follow.setSelected(false);
        tv_follow.setText(R.string.focus);
    }

    @Override
    public void showFollowed() {
        group_follow1.setSelected(true);
        tv_follow.setSelected(true);
        tv_follow.setText(R.string.focused);
    }

    private void onCallClick() {
        startVoiceCall();
    }

    private void requestChat(boolean noticeUser) {
        otherUserPresenter.requestChat(noticeUser);

    }

    /**
     * Opens the conversation only once a user with a head picture has been loaded; otherwise
     * nothing happens.
     */
    @Override
    public void onFollowClick(boolean noticeUser) {
        if (otherUserPresenter.getUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(otherUserPresenter.getUser().headPic)) {
            return;
        }
        openChat(noticeUser);
    }


    private void startVoiceCall() {
        // A second call within 1000L of the previous one is dropped as a double click.
        if (Utils.isFastDoubleClick(1000L)) return;
        if (otherUserPresenter.getUser() == null) {
            return;
        }
        if (userType == 1) {
            OperationHelper.build().onEvent("ClickGuessYouLike_PersonalHomepage_CallButton");
        }
        // The dialog's own rule may stop the call, based on this user's sex and toVersion, before
        // any dialog is built.
        if (CallChooseDialog.Companion.shouldIntercept(otherUserPresenter.getUser().sex, otherUserPresenter.getUser().toVersion)) {
            return;
        }
        CallChooseDialog ccDialog = new CallChooseDialog(mActivity, otherUserPresenter.getUser().id);
        ccDialog.setVideoInfo(otherUserPresenter.getUser().videoAuth, otherUserPresenter.getUser().videoPrice, otherUserPresenter.getUser().videoBean);
        ccDialog.setVoiceInfo(otherUserPresenter.getUser().voiceAuth, otherUserPresenter.getUser().voicePrice, otherUserPresenter.getUser().voiceBean);
        ccDialog.showDialog();
    }

    @Override
    public void openSocialPay() {
        UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    private void openChat(boolean noticeUser) {
        String uid = otherUserPresenter.getUser().id;
        // Falls back to beautyId when the user has no id.
        if (TextUtils.isEmpty(uid)) {
            uid = otherUserPresenter.getUser().beautyId;
        }
        if (userType == 1) {
            OperationHelper.build().onEvent("ClickGuessYouLike_PersonalHomepage_ChatButton");
        }
        RongConversationActivity.startByUidWithOptions(mActivity, uid, otherUserPresenter.getUser().nickname, otherUserPresenter.getUser().headPic,
                noticeUser, false, 2, "1");
    }

    /**
     * 更多button的点击事件
     */
    private void showMoreMenu() {
        // Before the user is loaded the menu does not open; once loaded, the block item's label
        // follows the presenter's current block state.
        if (otherUserPresenter.getUser() != null) {
            new ActionSheetDialog(mActivity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, i -> {
                        reportUser(i);
                    })
                    .addSheetItem(getString(otherUserPresenter.isBlocked() ? R.string.un_block : R.string.block),
                            ActionSheetDialog.SheetItemColor.BLACK, i -> {
                                blockUser(i);
                            })
                    .show();
        }
    }

    private void reportUser(int i) {
        otherUserPresenter.report();
    }

    private void blockUser(int i) {
        otherUserPresenter.toggleBlock();
    }

    @Override
    public Activity getHostActivity() {
        return mActivity;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(FollowEvent event) {
        // Events for other users are ignored, since the bus delivers every follow change.
        if (TextUtils.equals(userId, event.getUserId())) {
            if (event.isFollowed()) {
                showFollowed();
            } else {
                showUnfollowed();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(BlackStatusEvent st) {
        updateUserStatus(st.isBlack());
    }

    private void updateUserStatus(boolean isBlack) {
        if (otherUserPresenter.getUser() != null) {
            // A banned account (status 3) keeps its banned banner whatever the event says; for any
            // other status the banner shows the blocked text when the event is true and is hidden
            // when false.
            switch (otherUserPresenter.getUser().userStatus) {
                case 3:
                    //封号
                    if (otherUserPresenter.getUser().userStatus == 3) {
                        tv_userstatus.setText("该账号已封号");
                        view_userstatus.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    //拉黑
                    if (isBlack) {
                        tv_userstatus.setText("该账号已拉黑");
                        view_userstatus.setVisibility(View.VISIBLE);
                    } else {
                        view_userstatus.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go away so presenter callbacks that arrive late are ignored; a
        // newly created view sets it again through its own posted onFragmentReady.
        lazyInitFinished = false;
        super.onDestroyView();
        // Matches the registration in onFragmentCreated, so follow and block events stop reaching
        // this fragment once its view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_info;
    }
}
