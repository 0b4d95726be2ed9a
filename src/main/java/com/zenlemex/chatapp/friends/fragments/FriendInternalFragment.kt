/*
 * Shows one tab of a user list, loads it page by page through the presenter and plays users' voice
 * clips. A pull-to-refresh, `autoRefresh`, or a change in filter settings asks the presenter for
 * page 0. Load-more asks for the next page. Each reply comes back through `loadDataResult`, which
 * drops rows whose uid was already seen, then fills or extends the adapter, turns load-more on or
 * off and shows the empty view. `mCurrentPage`, `dataFilter` and `lastPlayPos` are shared between
 * these callbacks. RxBus remark events and greeting results update rows in place until ON_DESTROY.
 * `initWidgets` must run before `setEventsListeners` and `initData`, since both use the lateinit
 * views.
 */
package com.zenlemex.chatapp.friends.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.lormedex.feizao.event.RewardEvent
import com.lormedex.feizao.common.player.MediaPlayer
import com.lormedex.feizao.common.player.PlayListeners
import com.lormedex.feizao.common.player.PlayerFactory
import com.lormedex.feizao.ui.widget.recyclerview.FriendInternalItemDecoration
import com.lormedex.feizao.event.UserRemarkEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.zenlemex.chatapp.R as ChatAppR
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.friends.FriendInternalContract
import com.zenlemex.chatapp.friends.FriendPresenter
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.viewbinder.FriendNewUiAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import com.zenlemex.chatapp.match.FriendInternalViewModel
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.repository.FilterConfig
import com.zenlemex.chatapp.utils.LiveNavigator
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.model.MFConfig
import com.gj.basemodule.common.OperationHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

/**
 * 好友列表内部Tab
 */
@Suppress("PrivatePropertyName")
open class FriendInternalFragment(tab: Int) : BaseMvpFragment(), FriendInternalContract.IFriendsView {

    /**
     * The framework recreates fragments through the no-argument constructor and then hands back
     * the arguments, so a restored instance loads the tab it was first built with.
     */
    constructor() : this(1)

    /**
     * The tab is stored in the arguments Bundle rather than a field, so a fragment the framework
     * recreates reads back the same tab.
     */
    init {
        arguments = Bundle().apply { putInt("tab", tab) }
    }

    /**
     * `requireArguments` throws if the arguments are null; the init block always sets them, so
     * reading this is valid from construction on.
     */
    private val tab: Int
        get() = requireArguments().getInt("tab")

    /**
     * `mPresenter` stays null until this is called. Every presenter call below uses `?.`, so any
     * request made before then is silently skipped.
     */
    override fun setPresenter(t: FriendInternalContract.IFriendPresenter?) {
        mPresenter = t
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getMActivity(): BaseMFragmentActivity = activity as BaseMFragmentActivity

    /**
     * `NewInstanceFactory` builds the view model through its no-argument constructor, and the
     * model is scoped to this fragment.
     */
    private val viewModel: FriendInternalViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FriendInternalViewModel::class.java)
    }

    protected val mAdapter: FriendsListBaseAdapter by lazy {
        FriendNewUiAdapter()
    }

    private val LIVE = 2
    private val NEARBY = 3
    private val ACTIVE = 1
    private val SAMECITY = 5
    private val SAMEMINISTRY = 6
    private val NEWTALENT = 4
    private val VIP = 7
    //UI样式为2栏Ui还是单行UI ，默认的是显示单行
    private var spanCount = 1

    //年龄条件筛选
    private var ageMax: Int = 0
    /**
     * Together with the neighbouring filter fields, this holds the FilterConfig values last
     * applied; `changeTypeAndRefresh` compares against them.
     */
    private var ageMin: Int = 0
    //是否是语音简介
    private var isVideoDes: Boolean = false
    private var isAuth: Boolean = false
    private var pid: Int = 0
    private var cid: Int = 0
    /**
     * 用于播放用户语音
     */
    private var playManager: MediaPlayer? = null
    /**
     * Set only through `setPresenter`.
     */
    private var mPresenter: FriendInternalContract.IFriendPresenter? = null
    /*数据源*/
    private lateinit var newData: List<FriendsUserBean>
    /*上一次播放位置*/
    private var lastPlayPos = -1
    /**
     * 当前页码
     */
    private var mCurrentPage = 0
    /**
     * 用户列表
     */
    protected lateinit var mRecyclerView: RecyclerView

    /**
     * Used by both recharge callbacks; it is assigned in `initMembers`, so those callbacks need
     * that step to have run.
     */
    private lateinit var rechargeHelper: RechargeHelper

    /*是否显示Toast信息*/
    private var mNeedShowToast = false

    /**
     * RefreshLayout
     */
    private lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * 数据标识过滤，过滤相同的数据
     */
    private var dataFilter = HashSet<String>()

    override fun getLayoutRes(): Int = R.layout.layout_internal_friend

    @SuppressLint("CheckResult")
    override fun initMembers() {
        // The player is given the application context, not the activity, and is released in
        // `onDestroy`.
        playManager = PlayerFactory.create(mActivity.applicationContext)
        rechargeHelper = RechargeHelper()

        // The presenter is not kept here; the fragment gets it only if it is handed back through
        // `setPresenter`.
        FriendPresenter(this)
    }

    @SuppressLint("CheckResultMethodUsed")
    override fun initWidgets() {
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewUser)
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout)

        // A zero rebound duration makes the header snap back at once instead of animating.
        mRefreshLayout.setReboundDuration(0)
        mRecyclerView.setAdapter(mAdapter)

        // With `spanCount` 1 the grid lays out as a plain single-column list.
        mRecyclerView.layoutManager = GridLayoutManager(context, spanCount)

        // The 12dp spacing decoration is only needed when several columns sit side by side.
        if (spanCount != 1)
            mRecyclerView.addItemDecoration(FriendInternalItemDecoration(spanCount, AppUtils.dp2px(12f), true))
        closeDefaultAnimator(mRecyclerView)
    }

    @SuppressLint("CheckResult")
    override fun setEventsListeners() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts at page 0. Load-more is re-enabled because an earlier
                // empty page may have switched it off.
                mCurrentPage = 0
                mPresenter?.getUserList(mCurrentPage, tab)
                mRefreshLayout.setLoadmoreFinished(false)
            }
        })

        //列表按钮事件监听，由adapter内部持有点击事件
        mAdapter.setFriendsActionListener(FriendsActionHandler())

        playManager?.setPlayListener(object : PlayListeners.SimpleListener() {
            override fun onComplete() {
                // When a clip ends, the play indicators are cleared so no row still shows as
                // playing.
                mAdapter.resetPlayState()
            }

            override fun onError(e: Exception) {
                AppUtils.showToast(R.string.record_play_fail)
            }
        })

        mAdapter.setItemClickListener(object : FriendsListBaseAdapter.ItemClickListener {
            override fun onRecycleBean(where: FriendsUserBean) {
            }

            override fun onBindBean(where: FriendsUserBean) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPlayClick(bean: FriendsUserBean, position: Int) {
                // Indicators are cleared first, then the tap toggles playback. Example: tapping
                // row 3 plays it; tapping row 3 again while it plays pauses it. Tapping row 3 once
                // more after that plays it again, since `isPlaying` is false. Tapping row 5 plays
                // row 5's audio.
                mAdapter.resetPlayState()

                playManager?.let {
                    if (lastPlayPos == position && it.isPlaying()) {
                        it.pause()
                        lastPlayPos = position
                        return
                    }

                    it.play(bean.audioUrl)
                    //刷新界面
                    mAdapter.notifyPlaying()
                    lastPlayPos = position
                }
            }
        })
        //监听备注更改
        RxBus.getInstance().toObservable(UserRemarkEvent::class.java)
                .subscribeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { event ->
                    mAdapter.items.forEachIndexed { index, friendsUserBean ->
                        if (friendsUserBean.uid == event.uid) {
                            // Every row with that uid is updated, not just the first, and each
                            // changed index is redrawn on its own.
                            friendsUserBean.remark = event.remark
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
    }

    @SuppressLint("CheckResult")
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // `autoRefresh` fires the refresh listener, so the first page 0 request comes from there.
        mRefreshLayout.autoRefresh()

        RxGreet.getInstance().onGreetMessageObservable()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    // Only greetings with a non-null result mark rows as picked up.
                    if (it.result != null) {//打招呼成功之后，改变背景
                        mAdapter.markPickedUp(it.ids)
                    }
                }
    }

    /**
     * 过滤重复数据
     */
    private fun filter(data: MutableList<FriendsUserBean>): List<FriendsUserBean> {
        // Keeps the first row for each uid. `dataFilter` lasts across pages until page 0 reloads.
        // Example: if `dataFilter` is {a} and data is [a, b, b], the result is [b] and
        // `dataFilter` becomes {a, b}.
        return data.filter {
            if (dataFilter.contains(it.uid)) {
                false
            } else {
                dataFilter.add(it.uid)
                true
            }
        }
    }

    /**
     * 条件筛选有更改时刷新列表
     */
    fun changeTypeAndRefresh() {
        // Any Throwable from reading or comparing the config is swallowed, leaving the list as it
        // was.
        try {
            val data = FilterConfig.getInstance()

            // A refresh happens only when at least one of the six values differs. The snapshot is
            // updated first, so a second call with the same config does nothing.
            if (ageMax != data.ageMax || ageMin != data.ageMin || isVideoDes != data.isVideoDes || isAuth != data.isAuth || pid != data.pid
                    || cid != data.cid) {
                ageMax = data.ageMax
                ageMin = data.ageMin
                isVideoDes = data.isVideoDes
                isAuth = data.isAuth
                pid = data.pid
                cid = data.cid
                mRefreshLayout.autoRefresh()
            }
        } catch (e: Throwable) {
        }
    }

    override fun loadError(code: Int, message: String?) {
        AppUtils.showToast(message)
    }

    override fun showRedEnvelope(id: String) {

        val rewardShowBean = RewardShowBean()
        rewardShowBean.taskIds = id
        EventBus.getDefault().post(RewardEvent(rewardShowBean, true))
    }

    override fun loadDataResult(page: Int, success: Boolean, data: MutableList<FriendsUserBean>, errorMsg: String?) {
        // Both the refresh and the load-more spinners are stopped whatever the outcome.
        finishRefresh()

        // The size is counted before de-duplication. A page of 10 rows that were all seen before
        // appends nothing, but load-more stays enabled.
        val recBeanSize = data.size
        if (success) {

            // Pages above 0 are appended. Page 0 clears the seen-uid set and replaces the whole
            // list, then calls the `updateList` hook.
            if (page > 0) {
                // newData holds only the rows kept from the latest page, not the whole list.
                newData = filter(data)
                mAdapter.addData(newData)
            } else {
                if (mNeedShowToast) {
                    mNeedShowToast = false
                }
                dataFilter.clear()
                newData = filter(data)
                mAdapter.setData(newData)
                updateList()
            }
        } else
            AppUtils.showToast(errorMsg)

        if (recBeanSize > 0) {
            // The listener is set again after every non-empty reply. `mCurrentPage` is raised
            // before the request and is not lowered if that request fails.
            mRefreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    mCurrentPage += 1
                    mPresenter?.getUserList(mCurrentPage, tab)
                    mRefreshLayout.setLoadmoreFinished(false)
                }
            })
        } else
            mRefreshLayout.setLoadmoreFinished(true)

        if (mAdapter.itemCount == 0) {
            // The empty text comes from the business tab whose id matches this tab. `return` stops
            // at the first match, and nothing follows in the method.
            view?.findViewById<RelativeLayout>(ChatAppR.id.rlEmptyContainer)?.visibility = View.VISIBLE
            MFConfig.getInstance().businessTabs.forEach {
                if (it.id == tab) {
                    view?.findViewById<TextView>(ChatAppR.id.tvEmptyContent)?.text = it.desc404
                    return
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(ChatAppR.id.rlEmptyContainer)?.visibility = View.INVISIBLE
        }
    }


    override fun pickupSuccess(ids: Array<String>, message: MutableList<PickupResult.MessageBean>, totalCoin: Long) {
        // Rows whose uids were greeted are marked, the same as in the RxGreet subscription.
        mAdapter.markPickedUp(ids)
    }

    override fun showFirstRechargeDialog(img: String) {
        (context as? BaseMFragmentActivity)?.let {
            // The dialog is shown only when the host context is a `BaseMFragmentActivity`;
            // otherwise nothing happens.
            rechargeHelper.showFirstRecharge(it, img)
        }

    }

    /**
     * 前往充值的任务界面
     */
    override fun goToRechargeTask(url: String) {
        // The request ended at a gate instead of with data, so the spinners are stopped here.
        finishRefresh()
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.showRecharge(it)
        }
    }

    /**
     * 前往上传头像
     */
    override fun noAvatar(msg: String) {
        finishRefresh()
        CommonDialogs.showUploadNowDialog(context, msg, "editInpersonalPage")
    }

    override fun auditAvatar() {
        finishRefresh()
        CommonDialogs.showUploadNowDialogWithEvent(context, getString(R.string.audit_avatar_before_operate))
    }

    override fun showVoiceAndRealPeopleDialog() {
        finishRefresh()
        CommonDialogs.showVoiceUploadDialog(mActivity)
    }

    override fun showRealPersonAuthDialog() {
        // In check mode, an info dialog is shown instead of starting the authentication flow.
        if (AppConfig.getInstance().isCheckMode) {
            CommonDialogs.showRealPersonInfoDialog(mActivity)
        } else {
            // CommonDialogs' startRealPeopleAuditFlow is private (takes the dialog's View): start the flow it starts.
            com.zenlemex.realperson.RealPersonAuth.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is paused and the indicators are reset whenever the fragment leaves the screen.
        stopPlayAndRefreshUI()
    }

    override fun onDestroy() {
        super.onDestroy()

        // After release, the player is not created again unless `initMembers` runs again.
        playManager?.release()
    }

    fun stopPlayAndRefreshUI() {
        // `isAdded` guards the public entry point, since it may be called while the fragment is
        // detached.
        if (isAdded) {
            playManager?.pause()
            mAdapter.resetPlayState()
        }
    }

    private fun closeDefaultAnimator(view: RecyclerView?) {
        if (view == null)
            return
        try {
            // The durations are set before the cast. If the animator is not a
            // `SimpleItemAnimator`, or is null, the cast throws, the exception is printed, and the
            // durations already set stay in place.
            view.itemAnimator?.setAddDuration(0)
            view.itemAnimator?.setChangeDuration(0)
            view.itemAnimator?.setMoveDuration(0)
            view.itemAnimator?.setRemoveDuration(0)
            (view.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 重置状态，RefreshLayout刷新完成
     */
    private fun finishRefresh() {
        // Both states are reset, because the caller may not know whether a refresh or a load-more
        // was running.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadmore()//状态重置
    }

    /**
     * Hook for subclasses, called only after a successful page 0 load.
     */
    open fun updateList() {
    }

    private inner class FriendsActionHandler : FriendsListBaseAdapter.FriendsActionListener {
        @SuppressLint("CheckResult")
        override fun onItemClick(user: FriendsUserBean) {
            val operationHelper = OperationHelper.build()
            operationHelper.onEvent("EnterFriendsTab_PersonalHomepage")

            // A room is entered only when the user is live and `rid` is both non-null and nonzero;
            // otherwise the profile opens.
            if (user.isPlaying && user.rid != null && (user.rid ?: 0) != 0) {
                LiveNavigator.enterRoom(mActivity, user.rid!!)
            } else
                OtherInfoActivity.start(context, user.uid)

        }

        @SuppressLint("CheckResult")
        override fun onPickupClick(user: FriendsUserBean) {
            val operationHelper = OperationHelper.build()
            operationHelper.onEvent("ClickSocialTab_SayHelloButton")
            // The greeting request is passed as the callback, so whether it runs depends on
            // `judgeAutoLogin`. Only the one uid is sent.
            LoginHelper.judgeAutoLogin(activity
            ) { mPresenter?.pickupUser(arrayOf(user.uid)) }
        }

        override fun onFollowClick(user: FriendsUserBean) {
            // The adapter is passed along so the view model can update the followed row.
            viewModel.follow(user, mAdapter)
        }
    }
}
