/*
 * Shows the family square: a tab strip over a pager of family list pages, a banner, and either the
 * user's own family card or a rotating list of popular families to join. After the tabs and pager
 * are bound, initData requests the banner and the square data. familyInfo reads the response's
 * userFamily, chooses which section is visible, and stores that family for the click handlers.
 * EventBus events reload the square, and the exit and refresh events also refresh each list page.
 * Joining runs canApplyFamily, then the apply dialog, then applyToFamily with a loading dialog,
 * and each request is disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.base.BaseFragmentActivity
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.bean.HomePopupResponse
import com.gj.rong.room.RoomChatActivity
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.activity.CreateFamilyActivity
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.zenlemex.chatapp.activity.FamilyInviteActivity
import com.zenlemex.chatapp.event.OnCreateFamilyEvent
import com.zenlemex.chatapp.event.OnExitFamilyEvent
import com.zenlemex.chatapp.event.OnRefreshFamilyListEvent
import com.zenlemex.chatapp.family.FamilyFragmentPagerAdapter
import com.zenlemex.chatapp.fragments.ui.FamilyItemView
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilySquareResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import com.zenlemex.chatapp.widgets.adapter.FamilyFriendlyLoopAdapter
import com.zenlemex.login.DensityUtils
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.lormedex.feizao.event.FamilySignEvent
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.util.AppUtils

class FamilySquareFragment : BaseKotlinFragment() {
    /**
     * Lazy so the two view lookups run on first use, after the view exists. The base fragment
     * runs the hooks inside onCreateView, before requireView() has a view, so the lookups here
     * and below go through rootView.
     */
    private val indicatorViewPager: IndicatorViewPager by lazy {
        IndicatorViewPager(
            rootView.findViewById<FixedIndicatorView>(ViewIds.id.vTab),
            rootView.findViewById<ViewPager>(ViewIds.id.viewpager),
        )
    }
    /**
     * Set only by familyInfo. It stays null until the first square response arrives, and also when
     * the user has no family; while it is null, the chat-room and my-family clicks do nothing.
     */
    private var userFamily: FamilyCreateResponse? = null
    /**
     * Tapping join in a looped row calls openFamilyDetail with that row's family, which checks
     * eligibility and then shows the apply dialog.
     */
    private val loopAdapter: FamilyFriendlyLoopAdapter =
        FamilyFriendlyLoopAdapter(onJoinClick = { openFamilyDetail(it) })
    /**
     * Holds the subscription of the latest canApplyFamily check, so a new tap can cancel one that
     * is still running.
     */
    private var disposable: Disposable? = null
    /**
     * Created on demand by showLoadingDialog and set back to null by hideLoading, so a later
     * request builds a fresh dialog.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * The most recent apply dialog; submitApply dismisses it once the application succeeds.
     */
    private var applyDialog: NormalDialog? = null

    override fun initMembers() {
        super.initMembers()
        // Pairs with the unregister in onDestroy; the three onMainEvent handlers receive events
        // only while registered.
        EventBus.getDefault().register(this)
    }

    override fun initWidgets() {
        rootView.findViewById<FixedIndicatorView>(ViewIds.id.vTab).apply {
            setScrollBar(DrawableBar(this@FamilySquareFragment.context, R.drawable.dynamic_bar_selector))
            val colorSelected = AppUtils.getColor(R.color.a_text_color_222222)
            val colorNormal = AppUtils.getColor(R.color.a_text_color_999999)
            // The selected and normal tab text colors are handed to the transition listener.
            onTransitionListener = ColorTransitionListener().create(colorSelected, colorNormal)
        }
        val pagerAdapter: FamilyFragmentPagerAdapter =
            FamilyFragmentPagerAdapter(mActivity, childFragmentManager)
        indicatorViewPager.adapter = pagerAdapter
        // A limit of count - 1 keeps every page alive at once, so refreshFragment can reach every
        // list page among the child fragments. For example, with 3 pages the limit is 2.
        indicatorViewPager.setPageOffscreenLimit(pagerAdapter.count - 1)
        indicatorViewPager.setOnIndicatorPageChangeListener(IndicatorPageListener(pagerAdapter))
        // 调整tab宽度
        rootView.findViewById<FixedIndicatorView>(ViewIds.id.vTab)
            .apply {
                // Each tab gets a fixed 56.5dp, converted once and multiplied by the tab count.
                // For example, 3 tabs make the strip dp2px(56.5) × 3 pixels wide.
                layoutParams.width = DensityUtils.dp2px(56.5) * pagerAdapter.count
            }.requestLayout()
        // 选中第一页并加载其列表
        rootView.findViewById<ViewPager>(ViewIds.id.viewpager).post {
            indicatorViewPager.setCurrentItem(0, false)
            val fragment = pagerAdapter.getFragmentForPage(0)
            if (fragment is FamilySquareListFragment) {
                fragment.loadData()
            }
        }
        // 友好热门
        rootView.findViewById<RecyclerView>(ViewIds.id.rvFriendly).adapter = loopAdapter
        // Adds a FamilyItemDecoration to the looped list.
        rootView.findViewById<RecyclerView>(ViewIds.id.rvFriendly)
            .addItemDecoration(FamilyItemDecoration())
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_family_square
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both requests start together without waiting on each other; only the square response
        // decides which section shows.
        loadBanner()
        loadFriendlyList()
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // The create screen opens only after the server check in checkCanCreateFamily succeeds.
        AppUtils.setOnClickListener(rootView.findViewById(ViewIds.id.ivNoFamilyToCreate)) {
            checkCanCreateFamily()
        }
        rootView.findViewById<ImageView>(ViewIds.id.ivFamilySign)
            .setOnClickListener { signToday() }
        AppUtils.setOnClickListener(rootView.findViewById(ViewIds.id.ivChatRoom)) {
            // Does nothing until familyInfo has stored a family with a fid.
            userFamily?.fid?.let {
                FamilyDetailActivity.start(mActivity, it)
            }
        }
        // 家族邀请
        AppUtils.setOnClickListener(rootView.findViewById(ViewIds.id.ivFamilyInvite)) {
            // 女性用户未完成真人认证时先提示认证
            if (UserInfoConfig.getInstance().isFemale) {
                // 真人认证
                if (MFConfig.getInstance().doorType == 1) {
                    // Only applies to female users when doorType is 1. Any value other than 2
                    // stops the invite and shows a verification dialog instead.
                    if (UserInfoConfig.getInstance().isTPAuth != 2) {
                        // Check mode picks the audit variant of the real-person dialog; otherwise
                        // the info variant is shown.
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonInfoDialog(mActivity)
                        }
                        return@setOnClickListener
                    }
                }
                // Reached by female users who pass or skip the check; the else branch makes the
                // same call for all other users.
                FamilyInviteActivity.start(requireActivity())
            } else {
                FamilyInviteActivity.start(requireActivity())
            }
        }
        // 友好热门-更多
        AppUtils.setOnClickListener(rootView.findViewById(ViewIds.id.tvFriendlyMore)) {
            val bundle: Bundle = Bundle()
            // These extras go to FamilyNewListFragment, hosted in BaseFragmentActivity, which
            // shows the full list behind the "more" link.
            bundle.putString("rank_type", "1")
            bundle.putInt("only_rank", 1)
            BaseFragmentActivity.startActivity(
                mActivity,
                FamilyNewListFragment::class.java,
                bundle
            )
        }
        // 我的家族
        AppUtils.setOnClickListener(rootView.findViewById<FamilyItemView>(ViewIds.id.myFamilyItemView)) {
            // Does the same as the chat-room button, but uses requireActivity(). The card's
            // setData callback in familyInfo is a separate handler from this click listener.
            userFamily?.fid?.let {
                FamilyDetailActivity.start(requireActivity(), it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The looped list scrolls only while the fragment is resumed; onPause stops it.
        loopAdapter.start()
    }

    override fun onPause() {
        super.onPause()
        loopAdapter.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnCreateFamilyEvent) {
        // A newly created family only reloads the square section. The tab pages are not refreshed
        // here, unlike for the exit and refresh events.
        loadFriendlyList()
    }

    /**
     * 退出家族成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnExitFamilyEvent) {
        refreshFragment()
    }

    /**
     * 刷新家族列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnRefreshFamilyListEvent) {
        refreshFragment()
    }

    /**
     * Called with each square response. If userFamily is present, the my-family card shows, the
     * friendly list and create button are hidden, and the looped list is cleared. If userFamily is
     * null, the create button shows and the friendly section shows only when list is non-empty.
     */
    fun familyInfo(data: FamilySquareResponse) {
        // Made visible before the branch; the null branch hides it again.
        rootView.findViewById<ConstraintLayout>(ViewIds.id.llFamily).visibility =
            View.VISIBLE
        // Overwritten on every response, so leaving a family resets it to null on the next reload.
        this.userFamily = data.userFamily
        this.userFamily?.let {
            rootView.findViewById<ConstraintLayout>(ViewIds.id.llFamily).visibility =
                View.VISIBLE
            rootView.findViewById<ConstraintLayout>(ViewIds.id.clFriendly).visibility =
                View.GONE
            rootView.findViewById<ImageView>(ViewIds.id.ivNoFamilyToCreate).visibility =
                View.GONE
            // The sign button mirrors the server flag; for example, isSign = true disables it
            // until a later response says otherwise.
            rootView.findViewById<ImageView>(ViewIds.id.ivFamilySign).isEnabled =
                !it.isSign
            // Tapping the card's callback enters the family chat room with the stored fid. Fast
            // repeat taps are dropped by isFastClick.
            rootView.findViewById<FamilyItemView>(ViewIds.id.myFamilyItemView)
                .setData(it) { _ ->
                    if (AppUtils.isFastClick()) return@setData
                    userFamily?.fid?.let { fid ->
                        RoomChatActivity.startAction(mActivity, this, fid, true)
                    }
                }
            // 已有家族时不显示友好热门
            loopAdapter.setData(null)
        } ?: run {
            rootView.findViewById<ConstraintLayout>(ViewIds.id.clFriendly).visibility =
                if (data.list.isEmpty()) View.GONE else View.VISIBLE
            rootView.findViewById<ImageView>(ViewIds.id.ivNoFamilyToCreate).visibility =
                View.VISIBLE
            rootView.findViewById<ConstraintLayout>(ViewIds.id.llFamily).visibility =
                View.GONE
            loopAdapter.setData(data.list)
        }
    }


    /**
     * Refreshes every FamilySquareListFragment currently held by the child fragment manager,
     * skipping the banner fragment, and then reloads the square section.
     */
    fun refreshFragment() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is FamilySquareListFragment) {
                fragment.refresh()
            }
        }
        loadFriendlyList()
    }

    private fun startCreateFamilyActivity() {
        // The intent is built from the fragment's context but started from mActivity.
        val it: Intent = Intent(this.context, CreateFamilyActivity::class.java)
        this.mActivity.startActivity(it)
    }

    private fun checkCanCreateFamily() {
        // Any successful response opens the create screen; the result body is not read.
        FamilyRepository.getInstance().canCreateFamily()
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(data: UploadResult) {
                    startCreateFamilyActivity()
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    // Shows the server's message in a dismissable dialog. Codes handled here
                    // return false, and every other code goes to ApiObserver's default handling.
                    if (e.code == 50208) {
                        NormalDialog.Builder(mActivity)
                            .setContent(
                                """${e.message}"""
                            )
                            .setPositiveText(R.string.family_i_know)
                            .setCanceledOnTouchOutside(true)
                            .build()
                            .show()
                        return false
                    }
                    // 60003真人认证
                    else if (e.code == 60003) {
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonInfoDialog(mActivity)
                        }
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })

    }

    /**
     * Does nothing when banners is null or empty. Otherwise each response replaces the fragment in
     * the vBannerView container.
     */
    private fun loadBanner() {

        FriendsRepository.getInstance().homePopups().`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : ApiObserver<HomePopupResponse>() {
            override fun onNext(bannerModel: HomePopupResponse) {
                if (bannerModel.banners.isNullOrEmpty()) {
                    return
                }
                val commonFragment: CommonBannerFragment =
                    CommonBannerFragment.newInstance(bannerModel.banners, "familyBanner")
                FragmentUtils.replaceFragment(
                    childFragmentManager,
                    commonFragment,
                    rootView.findViewById<FrameLayout>(ViewIds.id.vBannerView).id
                )
            }
        })
    }

    private fun loadFriendlyList() {
        // Called at start, on create events and from refreshFragment, always with the same fixed
        // arguments; each response goes to familyInfo.
        FamilyRepository.getInstance().getFamilySquare(0, "1", 0, 50)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiObserver<FamilySquareResponse>() {
                override fun onNext(data: FamilySquareResponse) {
                    familyInfo(data)
                }
            })
    }

    /**
     * On success, shows the server message if there is one, disables the sign button and posts
     * FamilySignEvent for other listeners. On error, the button is re-enabled and the error is
     * passed on to the default handling.
     */
    private fun signToday() {
        FamilyRepository.getInstance().signFamily()
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(t: UploadResult) {
                    t.msg?.let { it1 -> AppUtils.showToast(it1) }
                    rootView.findViewById<ImageView>(ViewIds.id.ivFamilySign).isEnabled =
                        false
                    EventBus.getDefault().post(FamilySignEvent())
                }

                override fun onError(e: Throwable) {
                    rootView.findViewById<ImageView>(ViewIds.id.ivFamilySign).isEnabled =
                        true
                    super.onError(e)
                }
            })
    }

    private fun openFamilyDetail(family: FamilyCreateResponse) {
        // Cancels a still-running check, so only the latest tap can open the apply dialog.
        // doOnSubscribe stores the new subscription for the next tap.
        if (disposable?.isDisposed == false) disposable?.dispose()
        FamilyRepository.getInstance().canApplyFamily(family.fid)
            .doOnSubscribe { this.disposable = it }
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(t: UploadResult) {
                    showJoinFamilyDialog(family.fid)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // Only 60003 is handled locally; every other code, 50210 included, reaches the
                    // default handling.
                    if (e!!.code == 50210) {
                        // 50210 交由默认处理
                    } else if (e.code == 60003) {
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonInfoDialog(mActivity)
                        }
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * The dialog's own layout carries the close and confirm buttons, which are wired here. The
     * reason text is sent as typed, even when empty.
     */
    protected fun showJoinFamilyDialog(fid: String) {
        val view: View = LayoutInflater.from(requireActivity()).inflate(R.layout.v_family_apply, null)
        applyDialog = NormalDialog.Builder(requireActivity())
            .setContentView(view)
            .setCanceledOnTouchOutside(true)
            .setPositiveText(R.string.family_submit_apply)
            .build()
        val etReason: EditText = view.findViewById(R.id.etReason)
        view.findViewById<View?>(R.id.ivClose).setOnClickListener { v: View? ->
            applyDialog?.dismiss()
        }
        view.findViewById<View?>(R.id.btnConfirm).setOnClickListener { v: View? ->
            val reason = etReason.text.toString()
            // The apply dialog stays open while the request runs and is closed only on success.
            submitApply(fid, reason)
        }
        applyDialog?.show()
    }

    protected fun showLoadingDialog() {
        // Reuses one dialog until hideLoading clears it. Because showProgress already shows a new
        // dialog, the isShowing check avoids showing it twice.
        if (loadingDialog == null) {
            loadingDialog = showProgress(requireActivity())
        }
        if (!loadingDialog?.isShowing!!) {
            loadingDialog?.show()
        }
    }

    /**
     * Stops the rotation before dismissing. The reference is cleared only when the dialog was
     * showing.
     */
    override fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.findViewById<ImageView>(R.id.dialog_progress_iv).clearAnimation()
                it.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * Creates and immediately shows a dialog that back presses and outside touches cannot cancel,
     * so only hideLoading closes it. The custom view is looked up after show(), because an
     * AlertDialog installs its content when it is first shown.
     */
    protected fun showProgress(activity: Activity): AlertDialog {
        val builder = AlertDialog.Builder(activity, R.style.BaseAlertDialog).create()
        val inflater: LayoutInflater = activity.layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_progress, null)
        builder.window!!.setBackgroundDrawableResource(com.bc.voicceapp.R.drawable.transparent_background)
        builder.setView(view)
        builder.show()
        builder.setCanceledOnTouchOutside(false)
        builder.setCancelable(false)
        val loadingView = builder.findViewById<ImageView>(R.id.dialog_progress_iv)
        val amin =
            AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        // A linear interpolator keeps the rotation at a constant speed.
        val lin = LinearInterpolator()
        amin.setInterpolator(lin)
        loadingView.startAnimation(amin)
        return builder
    }

    private fun submitApply(fid: String, reason : String) {
        // The loading dialog covers the request. On success, both it and the apply dialog close;
        // on error, only the loading dialog closes, so the user can edit the reason and retry.
        showLoadingDialog()
        FamilyRepository.getInstance().applyToFamily(fid, reason)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(t: UploadResult) {
                    AppUtils.showToast(com.bc.voicceapp.R.string.family_apply_success_toast)
                    applyDialog!!.dismiss()
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    // Runs the default error handling first, then hides the loading dialog.
                    super.onError(e)
                    hideLoading()
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // Follows the same split as openFamilyDetail: 60003 shows the real-person
                    // dialog, and every other code goes to the default handling.
                    if (e!!.code == 50210) {
                    } else if (e.code == 60003) {
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonInfoDialog(mActivity)
                        }
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * Only calls super. The requests above end at ON_DESTROY, and the EventBus registration ends
     * in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
