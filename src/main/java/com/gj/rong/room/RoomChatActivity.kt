/*
 * Opens a room chat screen from a room id and runs it until the user leaves. The companion's
 * startAction debounces taps, fetches the room data, blocks entry in some voice or call states and
 * shows dialogs for certain API error codes. On success, actionStart switches group membership and
 * launches the activity with the data as a Parcelable extra. initViews and initData set up two
 * broadcast danmaku channels, EventBus registration, the view model and the fragment, and pipe
 * floating screen messages into the danmaku manager. Back, finish, kick events and onDestroy tell
 * the view model to leave and release what was set up.
 */
package com.gj.rong.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.feizao.audiochat.onevone.common.ChatCallManger
import com.gj.im.RongManager
import com.gj.basemodule.BaseApp
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.danmu.DanmuBase.BroadcastDanmakuChannel
import com.gj.basemodule.danmu.DanmuBase.DanmakuActionManager
import com.gj.basemodule.danmu.DanmuBase.DanmakuMessage
import com.gj.basemodule.room.RoomUtils
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.notice.VoiceRoomFloatUtil
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.AppResources
import com.gj.rong.event.KickedOutOfTheGroupEvents
import com.gj.rong.room.message.RoomFloatingScreen
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.TextSpanUtils
import com.gyf.immersionbar.ImmersionBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

/**
 * 聊天室入口Activity
 */
class RoomChatActivity:BaseMFragmentActivity() {


    /**
     * Left empty; setup happens in initViews and initData.
     */
    override fun initEvents() {

    }


    /**
     * Either the fragment the manager restored after recreation or a newly added one; back presses
     * and activity results go through it.
     */
    private var roomFragment:RoomChatFragment? = null
    private var viewModel: RoomViewModel? = null
    //广播弹幕
    protected var danmakuBroastcastActionManager: DanmakuActionManager? = null
    /**
     * Defaults to 2; initData sets it to 1 for room ids above 10000 and to 2 otherwise, then
     * passes it to the view model factory and the fragment.
     */
    private var roomType = 2


    companion object Companion {

        /**
         * Key for the SimpleRoomData extra that actionStart writes and initData reads.
         */
        const val EXTRA_ROOM_DATA = "extra_room_data"
        //上次点击时间
        var clickTime = 0L
        /**
         * Shared across calls: the last room request's subscription, disposed before a new request
         * starts so an older response cannot open a room after a newer tap.
         */
        var disposable: Disposable? = null

        /**
         * Uses the activity as both the context and the lifecycle owner whose ON_DESTROY cancels
         * the request.
         */
        @JvmStatic
        @JvmOverloads
        fun startAction(context: FragmentActivity, roomId: String, showDialog:Boolean=false) {
            startAction(context, context, roomId, showDialog)
        }

        fun startAction(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            roomId: String,
            showDialog: Boolean = false) {
            val time = System.currentTimeMillis()
            Logger.debug("RoomChatActivity", "time:${time - clickTime}")

            // 在语音聊天室中时，不能进入房间ID大于10000的聊天室
            if (VoiceRoomFloatUtil.isAudience && (roomId.toLongOrNull() ?: 0L) > 10000) {
                AppUtils.showToast("你正在语音聊天室中，无法使用此功能")
                return
            }

            // Debounce: with clickTime at 1000 and a call at 1500, 500 is not over 600, so no
            // request is made. clickTime is still updated below, so a run of rapid taps keeps
            // being skipped.
            if (System.currentTimeMillis() - clickTime > 600) {
                if (null != disposable && !disposable!!.isDisposed) {
                    disposable!!.dispose()
                }

                // The request is disposed automatically when the lifecycle owner reaches
                // ON_DESTROY.
                RoomRepository.getInstance()
                    .requestRoom(roomId, 1)
                    .doOnSubscribe { disposable = it }
                    .`as`(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                lifecycleOwner,
                                Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<SimpleRoomData>() {
                        override fun onNext(roomData: SimpleRoomData) {
                            // 聊天中，不给进入
                            if (roomData.voiceChating && ChatCallManger.getInstance().isInCall) {
                                AppUtils.showToast(AppResources.StringRes.voice_mode_enter)
                                return
                            }
                            actionStart(context, roomData)
                        }

                        // Returns false after showing its own dialog for codes 106 and 60003, and
                        // true for every other code, including a null exception.
                        override fun onApiFailed(e: ApiException?): Boolean {
                            if (e?.code != 103) {
                                e?.code
                            }
                            // The top activity comes from a weak reference; the 106 dialog falls
                            // back to the passed context when it is gone.
                            val currentActivity = BaseApp.getTopActivityRef().get()
                            if (e?.code == 106 ) {
                                // The dialog text is the exception message, built into a span.
                                val messageSpan = TextSpanUtils.build(context, e.message, null, null)

                                CommonDialog.Builder(currentActivity ?: context)
                                    .setMessage(messageSpan)
                                    .setGravity(Gravity.CENTER)
                                    .setConfirmText(AppUtils.getString(AppResources.StringRes.i_know))
                                    .setCancelable(true)
                                    .setOnConfirmClickListener(View.OnClickListener {  })
                                    .build()
                                    .show()
                            } else if (e?.code == 60003) {
                                // Check mode picks the audit dialog; otherwise the real-person
                                // info dialog is shown.
                                val isCheckMode = AppConfig.getInstance().isCheckMode
                                if (isCheckMode) {
                                    //审核模式
                                    CommonDialogs.showAuditRealPersonDialog(currentActivity)
                                } else {
                                    CommonDialogs.showRealPersonInfoDialog(currentActivity)
                                }
                            }else {
                                return true
                            }

                            return false
                        }
                    })
            }

            // Set even when the request was skipped.
            clickTime = System.currentTimeMillis()
        }


        fun actionStart(
            context: Context,
            t: SimpleRoomData
        ) {
            // 切换房间的时候退出群组
            val currentRoomId = UserInfoConfig.getInstance().chatRoomId
            // Group membership changes only when the target room differs from the current chat
            // room, guestFid and fid; the guestFid group is then quit and the new room id is
            // recorded.
            if (currentRoomId != t.roomId &&
                UserInfoConfig.getInstance().guestFid != t.roomId &&
                UserInfoConfig.getInstance().fid != t.roomId) {
                RongManager.getInstance().quitGroup(UserInfoConfig.getInstance().guestFid)
                RoomUtils.setRoomId(t.roomId)
            }
            // initData reads this extra back.
            val intent = Intent(context, RoomChatActivity::class.java)
            intent.putExtra(EXTRA_ROOM_DATA, t)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return AppResources.Layout2.activity_room_chat
    }

    override fun initViews() {
        //广播弹幕view初始化
        danmakuBroastcastActionManager = DanmakuActionManager()
        // Both channels go to one manager, which stops and releases them in onDestroy.
        val broadcastDanmuAChannel = findViewById<BroadcastDanmakuChannel>(AppResources.Id.broadcastDanmuA)
        val broadcastDanmuBChannel = findViewById<BroadcastDanmakuChannel>(AppResources.Id.broadcastDanmuB)
        danmakuBroastcastActionManager?.addChannel(broadcastDanmuAChannel)
        danmakuBroastcastActionManager?.addChannel(broadcastDanmuBChannel)

        Logger.info("start roomchatactivity：","---------成功打开家族聊天室页面-------",true)
        // Guarded so that a repeated initViews call does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no extra, viewModel and roomFragment stay null, and the null-checked calls in
        // onMainEvent, onBackPressed and finish do nothing.
        val data = intent.getParcelableExtra<SimpleRoomData>(EXTRA_ROOM_DATA)
        if (data != null) {
            // Unlike startAction, toLong throws on a non-numeric id. Example: "10001" gives
            // roomType 1 and "10000" gives 2.
            val roomId = data.roomId.toLong()
            this.roomType = if (roomId > 10000) {
                1
            } else {
                2
            }

            viewModel = ViewModelProvider(this, RoomViewModelFactory(roomType))
                .get(RoomViewModel::class.java)

            // After recreation the restored fragment is reused, so no second copy is added to
            // flRoomChat.
            roomFragment = (supportFragmentManager.findFragmentById(AppResources.Id.flRoomChat) as? RoomChatFragment)
            if (roomFragment == null) {
                roomFragment = RoomChatFragment.newInstance(data, roomType)
                FragmentUtils.addFragment(supportFragmentManager,
                    roomFragment!!,
                    AppResources.Id.flRoomChat
                )
            }

            //广播弹幕
            viewModel!!.floatingScreen.observe(this,androidx.lifecycle.Observer<RoomFloatingScreen?> {
                // Each value is serialized with Gson and parsed into a JSONObject for
                // DanmakuMessage; a parse failure is logged and that message is dropped.
                try {
                    danmakuBroastcastActionManager!!.addMessage(DanmakuMessage(JSONObject(tv.zenlemex.core.util.GsonHelper.getInstance().toJson(it))))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger.log("TelephoneUtil", "礼物飘屏弹窗解析出错了 ", true)
                }
            })

            RoomManager.getInstance().setRoomData(data)
        }
    }

    /**
     * 被踢出群聊，关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: KickedOutOfTheGroupEvents) {
        // Only a kick from the room shown here closes the page.
        val roomId = event.roomId
        if (roomId == viewModel?.roomId) {
            finish()
        }
    }

    override fun onBackPressed() {
        // When the fragment consumes back, nothing else happens; otherwise exitRoom runs before
        // the default back handling.
        if (roomFragment?.isBackConsumed != true) {
            viewModel?.exitRoom()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Matches the registration in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        //广播弹幕释放资源
        danmakuBroastcastActionManager?.stop()
        danmakuBroastcastActionManager?.release()

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the fragment.
        roomFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        // Every call to finish, including the one from the kick handler, tells the view model to
        // leave the room first.
        viewModel?.leaveRoom()
        super.finish()
    }
}
