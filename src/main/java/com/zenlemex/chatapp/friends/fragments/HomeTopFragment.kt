/*
 * Hosts the home screen's top area: a banner, a row of match entries (voice rooms, video speed
 * dating, square dynamics, rank list, family) and a pager with one friends list per business tab.
 * It also runs a chain of pop-ups (recommended users, auto say-hi, make money) driven by EventBus
 * events; in the skip and dismiss paths shown, they post NextDialogEvent so the next pop-up can
 * follow. onCreate registers for events unless the fragment is being restored. initWidgets builds
 * the views, and setEventsListeners connects HomeTopViewModel's LiveData to the recommend dialog
 * and the video match flow. Greeting picked users goes through PickupHelper and a lazily built
 * PickupViewImp, which forwards its callbacks back to this fragment.
 */
package com.zenlemex.chatapp.friends.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.lormedex.feizao.common.LormedexSettings
import com.lormedex.feizao.event.RewardEvent
import com.lormedex.feizao.ui.widget.banner.BannerView
import com.feizao.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.NextDialogEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.api.ReportSubscriber
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.MediaPermissionUtils
import com.gj.basemodule.utils.ScreenUtils2
import com.gj.basemodule.utils.Utils
import com.gj.rong.event.GreetCompleteEvent
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FamilySquareActivity
import com.zenlemex.chatapp.activity.GoddessAndRichRankActivity
import com.zenlemex.chatapp.activity.HomeDynamicActivity
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.event.FragmentShowAutoSayHiDialogEvent
import com.zenlemex.chatapp.event.FragmentShowMakeMoneyDialogEvent
import com.zenlemex.chatapp.event.OnJump2VideoSpeedDating
import com.zenlemex.chatapp.event.ShowHeartIfNeedEvent
import com.zenlemex.chatapp.friends.BusinessTabAdapter
import com.zenlemex.chatapp.friends.FriendPresenter
import com.zenlemex.chatapp.friends.FriendsContract
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.model.BannerBean
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.zenlemex.chatapp.match.activity.MatchFriendActivity
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.utils.ResultCodeUtils
import com.zenlemex.chatapp.voiceroom.VoiceRoomListActivity
import com.zenlemex.chatapp.widgets.AutoSayHiDialog
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.dp2px
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGAParser
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home_top.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UIUtils
import java.util.concurrent.TimeUnit

open class HomeTopFragment : BaseKotlinFragment(), FriendsContract.IFriendsView {

    /**
     * Built once by showNoPermissionDialogOnce and then reused, so repeated permission refusals
     * show the same dialog instead of stacking new ones.
     */
    private var dialog: NormalDialog? = null
    /**
     * Holds the 15-second timer started when the screen is off or locked; onDestroy disposes it if
     * it is still running.
     */
    private var disposable: Disposable? = null
    /**
     * Scoped to this fragment. The first access happens in setEventsListeners,
     * checkCouldBeStartVideo or requestRecommendUser.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[HomeTopViewModel::class.java]
    }
    private lateinit var rechargeHelper: RechargeHelper
    private lateinit var svgaParser: SVGAParser
    /**
     * Filled in initWidgets with one fragment per business tab; the same list backs the tab
     * adapter and is walked by refreshInternalFragments.
     */
    private val internalFragments: ArrayList<FriendInternalFragment> = arrayListOf()
    /**
     * Created on the first pickupUser call. Creating it is also what subscribes to RxGreet, so
     * that subscription is made at most once per fragment instance.
     */
    private var pickupViewImp: PickupViewImp<FriendPresenter>? = null
    /**
     * Counts the messages of the latest pickupSuccess call; each call resets it to zero.
     */
    var messageSize: Int = 0

    override fun getLayoutRes(): Int = R.layout.fragment_home_top

    /**
     * rechargeHelper is lateinit, so goToRechargeTask and showFirstRechargeDialog depend on this
     * having run first.
     */
    override fun initMembers() {
        svgaParser = SVGAParser(mActivity)
        rechargeHelper = RechargeHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a restored instance, the code restarts ChatWelcomeActivity in a cleared task and
        // returns before registering with EventBus. That instance therefore gets no events, which
        // is why onDestroy checks isRegistered before unregistering.
        if (savedInstanceState != null) {
            val intent = Intent(mActivity, ChatWelcomeActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            Logger.info(TAG, "重新打开启动页")
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @SuppressLint("AutoDispose")
    override fun initWidgets() {
        // Only female users get ShowHeartIfNeedEvent, 150 ms later. Its handler calls
        // requestRecommendUser, so the recommend pop-up chain starts only on this path.
        if (UserInfoConfig.getInstance().isFemale) {
            mHandler.postDelayed({
                EventBus.getDefault().post(ShowHeartIfNeedEvent())
            }, 150.toLong())
        }
        refreshMatchViews()

        if (!ScreenUtils2.isScreenOn(context) || !ScreenUtils2.isScreenUnlocked(context)) {
            disposable = Observable.timer(15L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
        }
        banner.apply {
            setAutoPlayable(true)
        }

        // Type 2 (rules page) is always present, and type 1 (match friend) is added only outside
        // check mode. In check mode the banner therefore holds one item.
        val data = arrayListOf<BannerBean>()
        data.add(BannerBean(2, R.drawable.banner2))
        if (!AppConfig.getInstance().isCheckMode) data.add(BannerBean(1, R.drawable.banner1))

        banner.apply {
            setAutoPlayInterval(3000)
            setData(data)
            setFitItemAdapter(BannerView.FitItemAdapter { itemView, position ->
                (itemView as ImageView).setImageResource(data[position].imageRes)
            })
            // position indexes the same data list passed to setData, so the item's type picks the
            // action: 1 opens match friend, 2 opens the rules web page.
            setOnItemClickListener { position ->
                when (data[position].type) {
                    1 -> go2MatchFriend()
                    2 -> {
                        if (UIUtils.isFastClick()) {
                            return@setOnItemClickListener
                        }
                        //启动规则页
                        UrlActivity.launch(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKEFRIENDS_NORMS))
                    }
                }
            }
        }
        // One friends list per business tab, paged below the match row.
        MFConfig.getInstance().businessTabs.forEach { internalFragments.add(FriendInternalFragment(it.id)) }
        // The pager adapter receives internalFragments just after the loop fills it, so the tabs
        // must be built before this line.
        IndicatorViewPager(mRootView.findViewById<FixedIndicatorView>(R.id.fixTabIndicator), mRootView.findViewById(R.id.viewPager))
                .setAdapter(BusinessTabAdapter(mActivity, childFragmentManager, internalFragments))
    }

    @SuppressLint("AutoDispose")
    private fun refreshMatchViews() {
        // These two flags decide the whole match row: which entries show, their backgrounds and
        // their width weights.
        val isNeededHideVideoMatch = UserInfoConfig.getInstance().hideVideoMatch()
        val isNeededHideVoiceRoom = !MFConfig.getInstance().enableVocalRoom
        // Check mode hides the entire row, whatever the two flags say.
        if (AppConfig.getInstance().isCheckMode) {
            llMatchDate.visibility = View.GONE
        } else {
            if (isNeededHideVoiceRoom) {
                rlVR.visibility = View.GONE
            } else {
                rlVR.visibility = View.VISIBLE
                val cs = ConstraintSet()
                cs.clone(llMatchDate)
                // With both entries shown, each gets weight 105. With video match hidden, the
                // voice room takes weight 217 and its alternate background, so it fills the row
                // alone.
                cs.setHorizontalWeight(R.id.rlVR, if (isNeededHideVideoMatch) 217.0F else 105.0F)
                cs.applyTo(llMatchDate)
                rlVR.setBackgroundResource(if (isNeededHideVideoMatch) {
                    R.drawable.btn_pl_voice_room2
                } else {
                    R.drawable.btn_pl_voice_room
                })
            }
            llMatchDate.visibility = View.VISIBLE
        }
        vSpeedDating.apply {
            if (isNeededHideVideoMatch) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The video entry mirrors the voice room: background 2 and weight 217 when the
                // voice room is hidden, otherwise 105 so the two share the row equally.
                vSpeedDating.setBackgroundResource(if (isNeededHideVoiceRoom) {
                    R.drawable.btn_pl_video2
                } else {
                    R.drawable.btn_pl_video
                })
                //调整视频匹配的宽度
                val cs = ConstraintSet()
                cs.clone(llMatchDate)
                cs.setHorizontalWeight(R.id.vSpeedDating, if (isNeededHideVoiceRoom) 217f else 105.0F)
                cs.applyTo(llMatchDate)
            }
        }
        vAvatarLoopView.apply {
            visibility = if (isNeededHideVideoMatch) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // This method runs again on LoadMFConfigSuccessEvent, so these listeners are set again
        // then; each set replaces the previous listener.
        rlVR.setOnClickListener {
            OperationHelper.build().onEvent("VR_2")
            go2VoiceRoomList()
        }
        vSpeedDating.setOnClickListener {
            go2SpeedDating()
        }
        vSquareDynamics.setOnClickListener {
            if (Utils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(mActivity, HomeDynamicActivity::class.java))
        }
        vSquareList.setOnClickListener {
            if (Utils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (LoginHelper.needLogin(mActivity)) {
                return@setOnClickListener
            }
            GoddessAndRichRankActivity.launch(mActivity)
        }
        // The avatar loop shows the opposite set to the user's gender: ten boy images for a female
        // user, ten girl images otherwise.
        if (!isNeededHideVideoMatch) {
            vAvatarLoopView?.apply {
                setImages(if (UserInfoConfig.getInstance().isFemale) {
                    listOf(R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy4, R.drawable.boy5, R.drawable.boy6, R.drawable.boy7, R.drawable.boy8, R.drawable.boy9, R.drawable.boy10)
                } else {
                    listOf(R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl4, R.drawable.girl5, R.drawable.girl6, R.drawable.girl7, R.drawable.girl8, R.drawable.girl9, R.drawable.girl10)
                })
            }
        }

        if (!ScreenUtils2.isScreenOn(context) || !ScreenUtils2.isScreenUnlocked(context)) {
            disposable = Observable.timer(15L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
        }
        UIUtils.setOnClickListener(tvFamily, View.OnClickListener {
            mActivity.startActivity(Intent(mActivity, FamilySquareActivity::class.java))
        })
    }

    /**
     * 进入语音房列表
     */
    private fun go2VoiceRoomList() {
        // Ignores taps within 300 ms of the previous one.
        if (UIUtils.isFastClick(300L)) {
            return
        }
        VoiceRoomListActivity.startAction(mActivity)
    }

    private fun go2MatchFriend() {
        // The match screen opens only from the callback, after the login check has passed.
        LoginHelper.judgeAutoLogin(mActivity) {
            MatchFriendActivity.launch(mActivity)
        }
    }

    private fun go2SpeedDating() {
        // The order is a 1 s tap throttle, then the login check, then the analytics event, then
        // the permission request. An early return stops all later steps.
        if (Utils.isFastDoubleClick(1000L)) {
            return
        }
        if (LoginHelper.needLogin(mActivity)) {
            return
        }
        OperationHelper.build().onEvent(Constants.CLICK_VIDEO_TOP_IN_HOMEPAGE)
        // Both a permission rationale and a denial lead to the single settings dialog from
        // showNoPermissionDialogOnce.
        AndPermission.with(this).runtime()
                .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .rationale(Rationale<List<String>> { _, _, _ ->
                    showNoPermissionDialogOnce(UIUtils.getString(R.string.call_no_mic_camera_permission))
                }).onGranted(Action<List<String>> {
                    // Even after the permissions are granted, the flow goes on only if the audio
                    // and camera report usable; otherwise the tap does nothing.
                    if (MediaPermissionUtils.isAudioUsable() && MediaPermissionUtils.isCameraUsable()) {
                        checkCouldBeStartVideo()
                    }
                }).onDenied(Action<List<String>> {
                    showNoPermissionDialogOnce(UIUtils.getString(R.string.call_no_mic_camera_permission))
                })
                .start()
    }

    private fun checkCouldBeStartVideo() {
        // With matchEntryType 1 and no call in progress, the speed dating screen opens directly.
        // Otherwise the viewModel decides, and its canMatch or disMatch result is handled in
        // setEventsListeners.
        if (AppLocalConfig.getInstance().matchEntryType == 1 && !ChatCallManger.getInstance().isInCall) {
            VideoSpeedDatingActivity.start(requireContext())
            return
        }
        viewModel.checkCouldBeStartVideo()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun setEventsListeners() {
        // recommendUserList feeds the recommend dialog. canMatch starts a match with an empty
        // string argument. disMatch carries an int code that ResultCodeUtils turns into the
        // matching response.
        viewModel.recommendUserList.observe(this, Observer { showRecommendDialog(it) })
        viewModel.canMatch.observe(this, Observer {
            VideoSpeedDatingActivity.go2Match(getMActivity(), "")
        })
        viewModel.disMatch.observe(this, Observer {
            showGiftResult(it)
        })
    }

    /**
     * Delegates the whole response for a disMatch code to ResultCodeUtils.
     */
    private fun showGiftResult(giftPlayResult: Int) = ResultCodeUtils.handleCode(giftPlayResult, mActivity)

    /**
     * 显示推荐用户弹窗
     */
    private fun showRecommendDialog(userList: List<RecommendUserBean>) {
        // An empty list skips straight to the next pop-up and does not set the wait flag, so a
        // later request can try again.
        if (userList.isEmpty()) {
            Logger.debug(TAG, "发送下一个事件59")
            EventBus.getDefault().post(NextDialogEvent())
            return
        }

        // Records the wait flag for this uid before anything is shown; requestRecommendUser then
        // skips the pop-up for this user. The flag is set even if the context check below fails.
        LormedexSettings.getInstance().setWaitRecommendUserDialogByUid(UserInfoConfig.getInstance().id)

        val context = context
        // With no context, nothing is shown and no NextDialogEvent is posted.
        context?.let {
            OperationHelper.build().onEvent("DisplaySocialTab_RecommendationPopup")
            val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_view_recommend_user, null)
            val builder = NormalDialog.Builder(it).setCornerRadius(19.0f)
            val commonDialog = builder.setContentView(view).setCanceledOnTouchOutside(false).build()

            val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            val gridView = view.findViewById<GridView>(R.id.gridViewUser)
            val noShowDialog = view.findViewById<LinearLayout>(R.id.llNoShowAgain)
            val submit = view.findViewById<NormalButton>(R.id.btnSubmit)

            val adpater = RecommendUserAdpater(it, userList)

            noShowDialog.setOnClickListener {
                noShowDialog.isSelected = !noShowDialog.isSelected
            }

            when {
                userList.size == 1 -> {
                    gridView.numColumns = 1
                    gridView.layoutParams.width = dp2px(100)
                    gridView.requestLayout()
                }

                userList.size == 2 -> {
                    gridView.numColumns = 2
                    gridView.layoutParams.width = dp2px(200)
                }
                else -> {
                    gridView.numColumns = 3
                }
            }

            // The close and submit buttons both dismiss the dialog, so either one continues the
            // pop-up chain through this listener.
            commonDialog.setOnDismissListener {
                EventBus.getDefault().post(NextDialogEvent())
            }

            ivClose.setOnClickListener {
                commonDialog.dismiss()
            }

            // The dialog is dismissed first, then the ids the adapter marked as selected are
            // greeted.
            submit.setOnClickListener {
                commonDialog.dismiss()
                pickupUser(adpater.selectedIds)
            }

            gridView.adapter = adpater
            commonDialog.show()
        }
    }

    private fun pickupUser(ids: Array<String>) {
        if (pickupViewImp == null) {
            pickupViewImp = object : PickupViewImp<FriendPresenter>(getMActivity()) {
                // Forwards to this fragment's counter, hands the returned messages to
                // handlePickupMessages, then shows a success toast.
                override fun pickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
                    this@HomeTopFragment.pickupSuccess(ids, message, totalCoin)
                    handlePickupMessages(this@HomeTopFragment.getMActivity(), message)
                    UIUtils.showToast("打招呼成功")
                }

                override fun goToRechargeTask(url: String) {
                    this@HomeTopFragment.goToRechargeTask(url)
                }

                override fun showFirstRechargeDialog(img: String) {
                    this@HomeTopFragment.showFirstRechargeDialog(img)
                }

                override fun noAvatar(msg: String) {
                    this@HomeTopFragment.noAvatar(msg)
                }

                override fun auditAvatar() {
                    this@HomeTopFragment.auditAvatar()
                }

                override fun loadError(code: Int, message: String?) {
                    this@HomeTopFragment.loadError(code, message)
                }

                override fun showRedEnvelope(id: String) {
                    this@HomeTopFragment.showRedEnvelope(id)
                }

                override fun showRealPersonAuthDialog() {
                    this@HomeTopFragment.showRealPersonAuthDialog()
                }

                override fun showVoiceAndRealPeopleDialog() {
                    this@HomeTopFragment.showVoiceAndRealPeopleDialog()
                }
            }
            // The subscription ends at ON_DESTROY. Each greet is passed to
            // PickupHelper.handleGreet with the same hashCode() value that PickupHelper.pickup
            // receives below.
            RxGreet.getInstance().onGreetMessageObservable
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                            .from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ReportSubscriber<GreetObserverModel>() {
                        override fun onNext(greetObserverModel: GreetObserverModel) {
                            Logger.info("mmmm", "RxGreet onNext")
                            // pickupViewImp is assigned just before this subscription is made and
                            // is never set back to null, so the !! refers to that object.
                            PickupHelper.handleGreet(this@HomeTopFragment.getMActivity(), greetObserverModel,
                                    pickupViewImp!!, null, this@HomeTopFragment.hashCode())
                        }
                    })
        }
        // Runs on every call, whether or not pickupViewImp was created just now.
        PickupHelper.pickup(ids, hashCode())
    }

    /**
     * Each message in the list bumps messageSize, and the last one schedules a single 50 ms delayed
     * check against message.size. GreetCompleteEvent is posted only if that check sees messageSize
     * at least equal to that size. An empty list schedules nothing and posts nothing.
     */
    override fun pickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
        messageSize = 0
        for (messageBean in message) {
            messageSize++
            if (messageSize == message.size) mHandler.postDelayed({
                postIfMessageCountReached(message.size)
            }, 50)
        }
    }

    override fun goToRechargeTask(url: String) {
        // Shows recharge only when the context is a BaseMFragmentActivity; otherwise the call does
        // nothing.
        val activity = context as? BaseMFragmentActivity
        if (activity != null) {
            rechargeHelper.showRecharge(activity)
        }
    }

    override fun showFirstRechargeDialog(img: String) {
        // Same guard as goToRechargeTask; img is passed to the first-recharge dialog.
        val activity = context as? BaseMFragmentActivity
        if (activity != null) {
            rechargeHelper.showFirstRecharge(activity, img)
        }
    }

    override fun showRedEnvelope(id: String) {
        // 通知显示红包
        val item = RewardShowBean()
        // The id becomes the bean's taskIds, and the bean is posted as a RewardEvent with the flag
        // set to true.
        item.taskIds = id
        EventBus.getDefault().post(RewardEvent(item, true))
    }

    override fun noAvatar(msg: String) = CommonDialogs.showUploadNowDialog(context, msg, "editInpersonalPage")

    override fun auditAvatar() = CommonDialogs.showUploadNowDialogWithEvent(context, UIUtils.getString(R.string.audit_avatar_before_operate))

    override fun showRealPersonAuthDialog() = CommonDialogs.showRealPersonDialogByMode(context)

    override fun loadError(code: Int, message: String?) {
        UIUtils.showToast(message)
    }

    override fun showVoiceAndRealPeopleDialog() {
        // Check mode shows the real-person audit dialog; otherwise the voice upload dialog is
        // shown.
        if (AppConfig.getInstance().isCheckMode) CommonDialogs.showAuditRealPersonDialog(context) else CommonDialogs.showVoiceUploadDialog(context)
    }

    /**
     * The cast throws if the fragment is detached or if its activity is not a
     * BaseMFragmentActivity.
     */
    override fun getMActivity(): BaseMFragmentActivity = activity as BaseMFragmentActivity

    override fun getLifecycleOwner(): LifecycleOwner = this

    private fun postIfMessageCountReached(size: Int) {
        // The delayed check from pickupSuccess posts only if the counter has reached the size
        // captured when the check was scheduled.
        if (messageSize >= size) {
            EventBus.getDefault().post(GreetCompleteEvent())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
    }

    override fun onPause() {
        super.onPause()
        com.orhanobut.logger.Logger.d("onPause")
    }

    override fun onTabUnselect() {
        com.orhanobut.logger.Logger.d("onTabUnselect")
        super.onTabUnselect()
        // Leaving this tab stops playback and refreshes the UI in every business tab list.
        refreshInternalFragments()
    }

    private fun refreshInternalFragments() {
        for (it in internalFragments) {
            it.stopPlayAndRefreshUI()
        }
    }

    override fun onDestroy() {
        // Disposes the timer only if it exists and is still active, then unregisters. The
        // isRegistered guard covers restored instances that returned early in onCreate.
        if (disposable != null) {
            if (!disposable?.isDisposed!!) {
                disposable?.dispose()
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * ****************************************EVENTBUS********************************************
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ShowHeartIfNeedEvent) {
        // Fired by initWidgets for female users; it leads to the recommend pop-up unless the wait
        // flag is already set.
        requestRecommendUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FragmentShowAutoSayHiDialogEvent) {
        // Non-female users do nothing here, so this event posts no NextDialogEvent for them, even
        // though showAutoSayHiDialog would post one.
        if (UserInfoConfig.getInstance().isFemale) {
            showAutoSayHiDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FragmentShowMakeMoneyDialogEvent) {
        // The same female-only guard as the auto say-hi event; for non-female users no pop-up is
        // shown and no NextDialogEvent is posted.
        if (UserInfoConfig.getInstance().isFemale) {
            showMakeMoneyDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMainEvent(event: OnJump2VideoSpeedDating?) {
        // Runs the same throttle, login and permission path as tapping the video entry.
        go2SpeedDating()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        // The row's flags and the voice room switch come from MFConfig, so the row is rebuilt once
        // that config has loaded.
        refreshMatchViews()
    }

    /**
     * ****************************************EVENTBUS********************************************
     */


    open fun showAutoSayHiDialog() {
        // For female users, the dialog's button only dismisses it; this method posts no
        // NextDialogEvent itself on that path.
        if (UserInfoConfig.getInstance().isFemale) {
            AutoSayHiDialog(mActivity, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }).show()
        } else {
            Logger.info("mmmm", "发送下一个事件747")
            EventBus.getDefault().post(NextDialogEvent())
        }
    }

    fun showMakeMoneyDialog() {
        if (UserInfoConfig.getInstance().isFemale) {

            Logger.log(TAG, "showMakeMoneyDialog() called ${AppConfig.getInstance().datingHandbookUrl}", true)

            // A missing handbook URL skips to the next pop-up without setting the wait flag.
            if (AppConfig.getInstance().datingHandbookUrl.isNullOrEmpty()) {
                EventBus.getDefault().post(NextDialogEvent())
                return
            }

            // Marks this uid as having seen the pop-up before it is built; the flag is set even if
            // the context turns out to be null below.
            LormedexSettings.getInstance().setWaitMakeMoneyDialogByUid(UserInfoConfig.getInstance().id)

            val view = LayoutInflater.from(context).inflate(R.layout.view_earn_money_dialog, null)
            val llOpenAutoPickup = view.findViewById<LinearLayout>(R.id.llOpenAutoPickup)
            val llOpenAutoRecommend = view.findViewById<LinearLayout>(R.id.llOpenAutoRecommend)

            // The auto-recommend row appears only when MFConfig enables the auto call switch.
            if (MFConfig.getInstance().showAutoCallSwitch) {
                llOpenAutoRecommend.visibility = View.VISIBLE
            } else {
                llOpenAutoRecommend.visibility = View.GONE
            }

            // Auto pickup starts selected, and auto recommend starts from the user's current
            // autoCallStatus.
            llOpenAutoPickup.isSelected = true
            llOpenAutoRecommend.isSelected = UserInfoConfig.getInstance().autoCallStatus

            context?.let { ctx ->
                val builder = NormalDialog.Builder(ctx)
                val commonDialog = builder.setContentView(view).setCanceledOnTouchOutside(false).build()
                // The dialog cannot be cancelled by back or by an outside touch, so only
                // btn_send_chest dismisses it and so posts NextDialogEvent.
                commonDialog.setCancelable(false)
                commonDialog.show()

                commonDialog.setOnDismissListener {
                    EventBus.getDefault().post(NextDialogEvent())
                }

                llOpenAutoPickup.setOnClickListener {
                    llOpenAutoPickup.isSelected = !llOpenAutoPickup.isSelected
                }
                llOpenAutoRecommend.setOnClickListener {
                    if (Utils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    // Turning the option on needs microphone and camera permission; turning it off
                    // needs none.
                    if (!llOpenAutoRecommend.isSelected) {
                        AndPermission.with(this).runtime()
                                .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                                .rationale(Rationale<List<String>> { _, _, _ ->
                                    showNoPermissionDialogOnce(UIUtils.getString(R.string.call_no_mic_camera_permission))
                                }).onGranted(Action<List<String>> {
                                    // On API 23 and above a runtime grant is enough. On older
                                    // versions the permissions are granted at install, so the code
                                    // also checks that the audio and camera are actually usable.
                                    if (Build.VERSION.SDK_INT > 22) {
                                        llOpenAutoRecommend.isSelected = true
                                    } else if (MediaPermissionUtils.isAudioUsable() && MediaPermissionUtils.isCameraUsable()) {
                                        llOpenAutoRecommend.isSelected = true
                                    }
                                }).onDenied(Action<List<String>> {
                                    showNoPermissionDialogOnce(UIUtils.getString(R.string.call_no_mic_camera_permission))
                                }).start()
                    } else {
                        llOpenAutoRecommend.isSelected = false
                    }
                }

                view.findViewById<ImageView>(R.id.ivDetail).setOnClickListener {
                    // Opens the same handbook URL that the check above required to be non-empty.
                    UrlActivity.launch(ctx, AppConfig.getInstance().datingHandbookUrl)
                }

                view.findViewById<ImageView>(R.id.ivDetail2).setOnClickListener {
                    if (UIUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    CommonDialogs.showVideoRecommendDialog(mActivity)
                }

                view.findViewById<Button>(R.id.btn_send_chest).setOnClickListener {
                    commonDialog.dismiss()
                }
            }
        } else {
            Logger.info("mmmm", "发送下一个事件753")
            EventBus.getDefault().post(NextDialogEvent())
        }
    }

    /**
     * 推荐用户
     */
    private fun requestRecommendUser() {
        // If this user's recommend pop-up is already flagged, the chain moves on. Otherwise the
        // viewModel fetches users, and the result reaches showRecommendDialog through
        // recommendUserList.
        if (LormedexSettings.getInstance().isWaitRecommendUserDialog(UserInfoConfig.getInstance().id)) {
            Logger.info("mmmm", "发送下一个事件46")
            EventBus.getDefault().post(NextDialogEvent())
            return
        }
        viewModel.getRecommendUser()
    }

    private fun showNoPermissionDialogOnce(msg: String) {
        // The dialog is built with the first message it receives and reused after that; every
        // caller here passes the same permission string. The positive button opens the app's
        // permission settings.
        if (dialog == null) {
            dialog = NormalDialog.Builder(mActivity).setContent(msg).setContentGravity(3).setPositiveText(R.string.go_to_settings)
                    .setPositiveClickListener(View.OnClickListener { AndPermission.with(mActivity).runtime().setting().start(0) })
                    .setNegativeClickListener(View.OnClickListener {}).build()
        }
        // The isShowing check prevents a second show while the dialog is already visible.
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * No-op; this fragment gets its data from HomeTopViewModel rather than from a presenter.
     */
    override fun setPresenter(t: FriendsContract.IFriendPresenter?) {

    }

    override fun getLastGiftSuccess(gift: FriendGiftModel) {

    }

    /**
     * No-op; recommended users reach this fragment through viewModel.recommendUserList instead.
     */
    override fun getRecommendUserSuccess(user: List<RecommendUserBean>) {

    }

    override fun switchAutoPickupSuccess(isOpen: Boolean) {

    }
}
