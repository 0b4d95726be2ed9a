/*
 * Bottom gift panel: it loads the gift list, builds hot, package and VIP tabs, and lets the user
 * pick a gift and a count before handing both to a subclass's sendGift. The chosen count flows
 * through a PublishSubject that updates both the count button and the selected gift cell's label.
 * The panel slides in and out with one animator, shows a description tip and a banner for the
 * selected gift, and refreshes the balance on resume and on BalanceChangedEvent. onGiftsLoaded
 * relies on the selector, adapter and views that initWidgets creates.
 */
package com.gj.rong.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chinapay.mobilepayment.utils.Utils;
import com.lormedex.feizao.event.BalanceChangedEvent;
import com.lormedex.feizao.event.OpenBuyPanelEvent;
import com.lormedex.feizao.event.GiftVisibilityEvent;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.social.gift.GiftNumSelector;
import com.lormedex.social.gift.GiftPagerAdapter;
import com.lormedex.social.gift.GiftSelector;
import com.lormedex.social.gift.LiveGiftInternalFragment;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.UrlHandler;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.event.GiftSentEvent;
import com.gj.rong.im.ImRepository;
import com.gj.rong.model.BalanceResponse;
import com.gj.rong.utils.TextSpanUtils;
import com.google.android.material.tabs.TabLayout;
import com.zenlemex.chatpay.common.ui.RechargeDialog;
import com.zenlemex.login.LoginHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.AppUtils;

/**
 * Receives selection callbacks from GiftSelector, which it wires to the pager adapter in
 * setupTabs.
 */
public abstract class BaseBottomGiftFragment extends BaseMvpFragment implements GiftSelector.GiftSelectListener {

    /**
     * Milliseconds a tip without a detail link stays visible.
     */
    private static final long DISMISS_DELAY = 5000L;

    private ConstraintLayout rootLayout;
    private ObjectAnimator showAnimator, hideAnimator;
    /**
     * Every count pushed here is shown on the main thread. giftCountTv is parsed back to an int in
     * onSelectedGiftClicked, so only numbers may be pushed.
     */
    private PublishSubject<Integer> countSubject;
    /**
     * Read by the animator listener after the animation ends or is cancelled. When it is true the
     * root becomes GONE, which is how a reversed (hiding) animation ends.
     */
    private boolean panelHidden;
    private boolean showPacketGift = true;
    /**
     * True only when the package tab was added. It is then at index 1, right after the hot tab.
     */
    private boolean packTabShown;
    private GiftPagerAdapter giftPagerAdapter;
    private GiftSelector giftSelector;

    /**
     * Subscription to countSubject, disposed in onDestroyView.
     */
    public io.reactivex.disposables.Disposable disposable;

    // true表示 礼物面板正在显示
    private boolean isShow;
    // 显示提示的io倒计时
    private io.reactivex.disposables.Disposable timerDisposable;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView giftCountTv;
    private TextView sendTv;
    private GiftNumSelector giftNumSelector;

    /**
     * Count label inside the currently selected gift cell. It stays null until the first
     * selection, which show() uses to decide whether to select a default gift.
     */
    private TextView selectedCountText;
    private TextView balanceVoice;
    private View tips;
    private ImageView banner;

    protected LiveRoomGifts giftData;
    private TextView bonusToast;
    private TextView tvShowDetail;
    private ImageView imUnread;

    private RechargeDialog rechargeDialog;

    private LiveGiftInternalFragment hotFragment, packFragment, vipFragment;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_base_bottom_gift;
    }

    @Override
    @SuppressLint("AutoDispose")
    protected void initWidgets() {
        rechargeDialog = new RechargeDialog();
        tabLayout = mRootView.findViewById(R.id.tab_layout);
        imUnread = mRootView.findViewById(R.id.iv_unread);
        viewPager = mRootView.findViewById(R.id.view_pager);
        giftCountTv = mRootView.findViewById(R.id.tv_gift_count);
        sendTv = mRootView.findViewById(R.id.tv_send);
        balanceVoice = mRootView.findViewById(R.id.tvBalanceVoice);
        tips = mRootView.findViewById(R.id.vGiftTipsContainer);
        bonusToast = mRootView.findViewById(R.id.bonus_toast_content);
        tvShowDetail = mRootView.findViewById(R.id.tvShowDetail);
        rootLayout = mRootView.findViewById(R.id.rootGift);
        banner = mRootView.findViewById(R.id.ivBanner);

        giftNumSelector = new GiftNumSelector(getContext());
        giftSelector = new GiftSelector();
        giftSelector.setListener(this);

        // Binds the tabs to the pager, so the tabs follow the adapter's titles after setData.
        tabLayout.setupWithViewPager(viewPager);
        giftPagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(giftPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reselects the first gift of the newly visible page. When page 1 is the package
                // tab, opening it clears the new-package flag and the unread dot.
                giftSelector.selectFirst();
                if (position == 1 && packTabShown) {
                    AppConfig.getInstance().setHasNewPkgGift(false);
                    setUnreadVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With at most three tabs, a limit of three keeps every page attached while switching.
        viewPager.setOffscreenPageLimit(3);
        countSubject = PublishSubject.create();
        // Subscribes before the first onNext because a PublishSubject does not replay. The initial
        // 1 therefore reaches the count text.
        disposable = countSubject.observeOn(AndroidSchedulers.mainThread()).subscribe((Integer i) -> showGiftCount(i));
        countSubject.onNext(1);

        sendTv.setOnClickListener((View v) -> onSendClick(v));
        balanceVoice.setOnClickListener((View v) -> onBalanceClick(v));
        // Tapping the root area outside the gift content closes the panel.
        AppUtils.setThrottleClickListener(rootLayout, (View v) -> onRootClick(v));
    }

    /**
     * Either target view may be null, for example before any gift is selected, so each is checked.
     */
    private void showGiftCount(Integer i) throws Exception {
        if (selectedCountText != null) {
            selectedCountText.setText("x" + i);
        }
        if (giftCountTv != null) {
            giftCountTv.setText(String.valueOf(i));
        }
    }

    private void onSendClick(View view) {
        LiveGift gift = giftSelector.getSelectedGift();
        if (gift == null) {
            return;
        }
        int count = giftNumSelector.getSelectedNum();
        // A package gift has a non-empty pkgItemsetId and cannot be sent in a larger number than
        // gift.num. For example, owning 3 and choosing 10 shows a toast and sends nothing.
        if (!TextUtils.isEmpty(gift.pkgItemsetId) && count > gift.num) {
            AppUtils.showToast(getString(R.string.live_package_gift_max_c));
            return;
        }
        sendGift(gift, count);
    }

    private void onBalanceClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        showRecharge();
    }

    private void onRootClick(View v) {
        hide();
    }

    protected void showRecharge() {
        // The dialog is shown only when the host is a BaseMFragmentActivity, and nothing happens
        // otherwise.
        if (mActivity instanceof BaseMFragmentActivity) {
            rechargeDialog.show(((BaseMFragmentActivity) mActivity), 1);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fetchGifts();
    }

    protected void fetchGifts() {
        // Disposed automatically at ON_DESTROY. A successful load stores the data and rebuilds the
        // tabs through onGiftsLoaded.
        ImRepository.getInstance()
                .loadGiftList()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(
                        com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(
                                this.getLifecycle(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(LiveRoomGifts giftData) {
                        BaseBottomGiftFragment.this.giftData = giftData;
                        BaseBottomGiftFragment.this.onGiftsLoaded();
                    }
                });
    }

    /**
     * INVISIBLE keeps the tip's space in the layout. Disposing the timer stops an earlier timeout
     * from hiding a newer tip.
     */
    private void hideGiftTip() {
        tips.setVisibility(View.INVISIBLE);
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @SuppressLint("AutoDispose")
    private void showGiftTip(LiveGift gift) {
        // A tip is shown only for a gift with a description once all tip views exist. Otherwise
        // the tip keeps the state hideGiftTip left.
        if (gift != null && !TextUtils.isEmpty(gift.description) && bonusToast != null && tvShowDetail != null && tips != null) {
            // With showType 2 the text is start-aligned and a clickable detail link is shown, and
            // the tip stays until hidden. Any other type is centered and disappears after
            // DISMISS_DELAY.
            boolean showDetail = gift.showType == 2;
            bonusToast.setGravity(showDetail ? Gravity.START : Gravity.CENTER);
            bonusToast.setText(TextSpanUtils.build(getContext(), gift.description, null, null));
            SpannableString detail = underlineText(AppUtils.getString(R.string.gift_tips_show_detail));
            SpannableString arrow = new SpannableString(" >");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The receiver chain runs before the arguments, so builder.length() already covers the
            // underlined text plus " >". The color then spans both, while the underline stays on
            // the text only.
            builder.append(detail)
                    .append(arrow)
                    .setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_73f7cd)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvShowDetail.setText(builder);
            tvShowDetail.setVisibility(showDetail ? View.VISIBLE : View.GONE);
            tips.setVisibility(View.VISIBLE);
            if (showDetail) {
                bonusToast.setClickable(true);
            } else {
                bonusToast.setClickable(false);
                // 5秒后消失
                timerDisposable = Observable.timer(DISMISS_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Long l) -> onTipTimeout(l));
            }
        }

        // The banner is hidden when there is no gift or banner image, or when check mode is on.
        if (gift != null && !TextUtils.isEmpty(gift.banner) && !AppConfig.getInstance().isCheckMode()) {
            banner.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(gift.banner).into(banner);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void onTipTimeout(Long l) throws Exception {
        tips.setVisibility(View.INVISIBLE);
    }

    private SpannableString underlineText(String text) {
        SpannableString detail = new SpannableString(text);
        detail.setSpan(new UnderlineSpan(), 0, detail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return detail;
    }


    /**
     * Recomputes package gift times and refreshes the package page before sliding in. A non-empty
     * hotKey makes the hot page locate that gift 400 ms later through mHandler.
     */
    public void show(String hotKey) {
        if (packFragment != null && null!= giftData) {
            giftData.calcPackGiftTime();
            packFragment.refresh();
        }
        showPanel();
        isShow = true;
        if (selectedCountText == null && giftSelector != null) {
            giftSelector.selectDefault();
        }

        if (!TextUtils.isEmpty(hotKey) && hotFragment != null) {
            mHandler.postDelayed(() -> setHotFilter(hotKey), 400L);
        }
    }

    private void setHotFilter(String hotKey) {
        hotFragment.locateGift(hotKey);
    }

    /**
     * Slides the panel out, hides the tip and cancels its timer.
     */
    public void hide() {
        hidePanel();
        hideGiftTip();
        isShow = false;
    }

    public boolean isShowing() {
        return isShow;
    }

    /**
     * panelHidden is cleared before anything else so the listener leaves the root visible when
     * this animation finishes.
     */
    private void showPanel() {
        panelHidden = false;
        if (rootLayout == null) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        if (showAnimator == null) {
            // Built once and reused: it slides the root from 300 dp below up to 0, and hidePanel
            // plays the same animator in reverse.
            showAnimator = ObjectAnimator.ofFloat(rootLayout, View.TRANSLATION_Y, AppUtils.dpToPx(300), 0f);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (panelHidden) {
                        rootLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (panelHidden) {
                        rootLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        showAnimator.start();
    }

    /**
     * If the panel was never shown the animator is null and nothing changes on screen, but
     * panelHidden is still set.
     */
    private void hidePanel() {
        panelHidden = true;
        if (showAnimator != null) {
            showAnimator.reverse();
        }
    }


    @Override
    protected void setEventsListeners() {
        // Tapping the count opens the number popup. Tapping the tip opens the lucky box page, and
        // tapping the banner opens the gift's link.
        giftCountTv.setOnClickListener((View v) -> onCountClick(v));
        bonusToast.setOnClickListener((View v) -> onLuckyBoxClick(v));
        AppUtils.setThrottleClickListener(banner, (View v) -> onBannerClick(v));
    }

    /**
     * The popup receives the selected gift, which may be null.
     */
    private void onCountClick(View v) {
        LiveGift gift = giftSelector.getSelectedGift();
        giftNumSelector.showNumPopup(giftCountTv, gift, (String s) -> onCountSelected(s));
    }

    /**
     * The popup's chosen string must be numeric; otherwise Integer.valueOf throws.
     */
    private void onCountSelected(String s) {
        countSubject.onNext(Integer.valueOf(s));
    }

    private static void onLuckyBoxClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // Ignores rapid double taps, then routes to the URL page with the full lucky box address.
        ARouter.getInstance().build("/chat/UrlActivity")
                .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_LUCKY_BOX_DETAIL))
                .navigation();
    }

    private void onBannerClick(View v) {
        LiveGift gift = giftSelector.getSelectedGift();
        // Only a selected gift with a non-empty bannerUrl opens anything.
        if (gift != null && !TextUtils.isEmpty(gift.bannerUrl)) {
            UrlHandler.openUrl(mActivity, gift.bannerUrl);
        }
    }
    @Override
    public void onDestroyView() {
        // The animator holds the old rootLayout. Nulling it after cancel makes showPanel build a
        // new one for a recreated view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftSentEvent event) {
        // consumeGift returns true when the package changed, and the selection then moves to the
        // first package gift.
        if (packFragment != null && packFragment.consumeGift(event.getGiftId(), event.getNum())) {
            // 背包刷新了，那么重新选择第一个
            giftSelector.selectFirst();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftVisibilityEvent event) {
        if (vipFragment != null) {
            // The open-VIP button is visible only for level 0.
            vipFragment.setOpenVipVisibility(event.getLevel() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BalanceChangedEvent event) {
        fetchBalance();
    }

    /**
     * Disposed automatically at ON_DESTROY. The balance text is written through setBalance.
     */
    public void fetchBalance() {
        ImRepository.getInstance()
                .loadUserAsset(0)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(
                        com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(
                                this.getLifecycle(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BalanceResponse>() {
                    @Override
                    public void onNext(BalanceResponse balanceResponse) {
                        setBalance(balanceResponse.balance);
                    }
                });
    }

    /**
     * True until a load or setGiftData provides data.
     */
    public boolean isGiftDataEmpty() {
        return this.giftData == null;
    }

    public void setGiftData(LiveRoomGifts giftData) {
        this.giftData = giftData;
    }

    /**
     * setupTabs reads this flag, so it must be set before the gifts load to take effect.
     */
    public void setShowPackGifts(boolean showPacketGift) {
        this.showPacketGift = showPacketGift;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchBalance();
    }

    /**
     * Requires non-null giftData. It rebuilds every tab and then gives the number presets to the
     * count popup.
     */
    public void onGiftsLoaded() {
        setupTabs();
        setGiftNums(giftData.giftSendItem);
    }

    private void setupTabs() {
        List<LiveGiftInternalFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The gift lists must be ArrayLists because they go into a Bundle as parcelable array
        // lists. Any other List type throws ClassCastException.
        ArrayList<LiveGift> gifts = (ArrayList<LiveGift>) this.giftData.gifts;
        // 热门
        hotFragment = new LiveGiftInternalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_gift_list", gifts);
        hotFragment.setArguments(bundle);
        fragments.add(hotFragment);
        titles.add(AppUtils.getString(R.string.gift_hot));
        ArrayList<LiveGift> packGifts = (ArrayList<LiveGift>) this.giftData.packGifts;
        // The package tab appears only when it is allowed and has at least one gift.
        packTabShown = showPacketGift && packGifts != null && !packGifts.isEmpty();
        if (packTabShown) {
            // The package fragment is kept across reloads. An existing one also gets the new list
            // directly through setGifts, besides its arguments.
            if (packFragment == null) {
                packFragment = new LiveGiftInternalFragment();
                packFragment.setType(LiveGiftInternalFragment.TYPE_PACKAGE);
            } else {
                packFragment.setGifts(packGifts);
            }
            Bundle bp = new Bundle();
            bp.putParcelableArrayList("extra_gift_list", packGifts);
            packFragment.setArguments(bp);
            fragments.add(packFragment);
            titles.add(AppUtils.getString(R.string.gift_package));
        }
        ArrayList<LiveGift> vipGifts = (ArrayList<LiveGift>) this.giftData.vipGifts;
        // The VIP tab is skipped in check mode or when there are no VIP gifts, and vipFragment
        // then keeps any earlier value.
        if (!AppConfig.getInstance().isCheckMode() && vipGifts != null && !vipGifts.isEmpty()) {
            ArrayList<LiveGift> temp = new ArrayList<>();
            vipFragment = new LiveGiftInternalFragment();
            vipFragment.setType(LiveGiftInternalFragment.TYPE_VIP);
            Bundle bv = new Bundle();
            if (!vipGifts.isEmpty()) {
                // 标记为VIP礼物
                for (int i = 0; i < vipGifts.size(); i++) {
                    LiveGift gift = vipGifts.get(i);
                    gift.isVipGift = 1;
                    temp.add(gift);
                }
            }
            bv.putParcelableArrayList("extra_gift_list", temp);

            vipFragment.setArguments(bv);
            vipFragment.setOpenVipVisibility(UserInfoConfig.getInstance().vipLevel == 0 ? View.VISIBLE : View.GONE);
            vipFragment.setOnOpenVipClickListener((View v) -> onVipClick(v));
            fragments.add(vipFragment);
            titles.add(AppUtils.getString(R.string.gift_vip));
        }
        // Tab order is hot, then package if shown, then VIP if shown. The onPageSelected check for
        // index 1 depends on this order.
        giftPagerAdapter.setData(fragments, titles);
        giftSelector.setAdapter(giftPagerAdapter);

        // 设置tab
        for (int i = 0; i < giftPagerAdapter.getCount(); i++) {
            if (tabLayout != null && tabLayout.getTabCount() > i) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.gift_tab);
                }
            }
        }

        // The unread dot starts from the stored sp_guard_new_tip flag and is cleared when the
        // package tab is opened.
        setUnreadVisible(AppConfig.getInstance().sp_guard_new_tip);
    }

    private void onVipClick(View view) {
        openBuyPanel();
    }

    private void setGiftNums(List<LiveGiftNum> nums) {
        giftNumSelector.setNums(nums);
    }

    /**
     * The previous cell's label goes back to x1 before the new cell becomes current, and the count
     * restarts at 1. The count button is disabled for a gift that cannot be sent in multiples, and
     * a null gift keeps it enabled.
     */
    @Override
    public void onGiftSelected(@Nullable LiveGift liveGift, TextView text) {
        // 选中礼物时数量重置为1
        giftCountTv.setEnabled(liveGift == null || liveGift.ifCanSendMultiple());
        if (selectedCountText != null) {
            selectedCountText.setText("x1");
        }
        selectedCountText = text;
        countSubject.onNext(1);
        giftNumSelector.setSelectedNum("1");
        hideGiftTip();
        showGiftTip(liveGift);
    }

    @Override
    public void onSelectedGiftClicked(LiveGift selected) {
        if (!selected.ifCanSendMultiple()) {
            return;
        }

        // Reads the current count back from the button text and asks the selector for the next
        // step. Both views and the popup then get the new value.
        int current = Integer.parseInt(giftCountTv.getText().toString());
        int count = giftNumSelector.nextNum(current);
        countSubject.onNext(count);
        giftNumSelector.setSelectedNum(String.valueOf(count));
        hideGiftTip();
    }


    /**
     * Guarded because a balance response can arrive after the view is gone or before it is set up.
     */
    public void setBalance(String text) {
        if (balanceVoice != null) {
            balanceVoice.setText(AppUtils.getFormattedString(R.string.mf_balance, text));
        }
    }

    /**
     * imUnread is set in initWidgets, so this must not run before it.
     */
    public void setUnreadVisible(boolean visible) {
        imUnread.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores rapid double taps and stops when login is required. Otherwise it closes the panel
     * before asking the host, through EventBus, to open the buy panel.
     */
    private void openBuyPanel() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        hide();
        EventBus.getDefault().post(new OpenBuyPanelEvent(WebConstants.URL_SOCIAL_BUY_PANEL));
    }

    /**
     * Called from onSendClick with a non-null gift and a count already checked against package
     * stock.
     */
    protected abstract void sendGift(@NotNull LiveGift liveGift, int count);

}
