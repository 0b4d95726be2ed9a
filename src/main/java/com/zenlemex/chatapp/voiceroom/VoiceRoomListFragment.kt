/*
 * Shows a two-column, pull-to-refresh grid of voice rooms for one list type and lets the user
 * enter a room or start creating one. initWidgets sets up the grid and the tap handler,
 * setEventsListeners wires refresh, load-more and the create button, and initData starts the first
 * load and subscribes to the view model's LiveData. The view model's data then drives the grid,
 * the empty view, the load-more state, error handling and banner popups. Creating a room passes
 * several guards in order: a fast double tap, an existing live room, an ongoing call and the
 * microphone permission, and only then asks the view model. Banner popups are tried on resume,
 * when the fragment becomes visible and when new popup data arrives.
 */
package com.zenlemex.chatapp.voiceroom

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.alibaba.android.arouter.launcher.ARouter
import com.bc.voicceapp.R
import com.lormedex.feizao.ui.widget.recyclerview.VideoDateItemDecoration
import com.feizao.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.fragments.BannerDialogFragment
import com.zenlemex.chatapp.utils.PopupFrequencyFilter
import com.zenlemex.chatapp.voiceroom.bean.VRListBean
import com.zenlemex.login.model.MFConfig
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import kotlinx.android.synthetic.main.fragment_voice_room_list.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UIUtils

class VoiceRoomListFragment : BaseKotlinFragment() {
    /**
     * Read from the arguments in initWidgets and stays 0 when none were set; it is passed to every
     * getRoomList call and picks the event name and the popup page type.
     */
    private var type: Int = 0
    /**
     * Kept so that the list observer can set showNumType on the binder before new items are bound.
     */
    private var vrListBind: VoiceRoomListBinder? = null

    /**
     * Scoped to this fragment through NewInstanceFactory, so the view model needs a no-argument
     * constructor; lazy creation defers it to first use.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VoiceRoomListViewModel::class.java)
    }
    private val adapter by lazy {
        MultiTypeAdapter()
    }
    /**
     * Mirrors the last setUserVisibleHint value; it starts true so that a fragment that never gets
     * a hint can still show popups.
     */
    private var isVisibleUser = true


    companion object {
        /**
         * The type is stored under "type", the key initWidgets reads back.
         */
        fun newInstance(type: Int): VoiceRoomListFragment {
            return VoiceRoomListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_voice_room_list

    override fun initWidgets() {
        arguments?.apply {
            type = getInt("type")
        }
        // viewId is not used; a tap within 1000 ms of the previous one is dropped before the event
        // is logged.
        vrListBind = VoiceRoomListBinder { viewId, item ->
            if (UIUtils.isFastDoubleClick(1000L)) {
                return@VoiceRoomListBinder
            }
            // Type 0 logs "VR_7" and every other type logs "VR_3".
            OperationHelper.build()
                .onEvent(if (type == 0) "VR_7" else "VR_3")
            // the live session is entered by its logId (the room's id was passed here); the entered room is joined
            viewModel.enterRoom(item.logId, EnterRoomCallback)
        }
        // The !! holds because the binder was assigned just above.
        adapter.register(VRListBean::class.java, vrListBind!!)
        val layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(
            VideoDateItemDecoration(
                layoutManager,
                UIUtils.dp2px(12)
            )
        )
        recyclerView.adapter = adapter
        // When hosted in VoiceRoomListActivity, the create button is raised 53 dp; the cast
        // requires its parent to be a FrameLayout.
        if (mActivity is VoiceRoomListActivity){
            val layoutParams = tvCreateRoom.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = UIUtils.dp2px(53)
        }
    }

    override fun setEventsListeners() {
        // Refresh passes true and load-more passes false; the list observer ends both animations,
        // whichever request returns.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            viewModel.getRoomList(type, true)
        })
        refreshLayout.setOnLoadmoreListener(OnLoadmoreListener {
            viewModel.getRoomList(type, false)
        })
        tvCreateRoom.setOnClickListener {
            checkCreateRoom()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvEmpty.text = "当前暂无活跃房间，点击创建，开启专属语音空间"
        // The load starts before the observers are attached; LiveData still hands the latest value
        // to an observer once it becomes active.
        viewModel.getRoomList(type, true)
        viewModel.voiceRoomList.observe(this, Observer { data ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            // The count display mode is set before setItems so that rebinding uses the current
            // mode.
            vrListBind?.apply {
                setNumType(viewModel.showNumType)
            }
            adapter.setItems(data)
            // The whole list is replaced, so every row is redrawn.
            adapter.notifyDataSetChanged()
            if (adapter.itemCount == 0) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
        })
        // the list's load-more state is isLoadMoreFinished (isLoading is the create-room state)
        viewModel.isLoadMoreFinished.observe(this, Observer {
            refreshLayout.setLoadmoreFinished(it)
        })
        // Only codes 60009 and 60005 are handled; any other code is ignored here.
        viewModel.apiException.observe(this, Observer {
            when (it.code) {
                60009 -> {
                    CommonDialogs.showBannedDialog(mActivity, it.message)
                }
                60005 -> {
                    UrlActivity.start(
                        mActivity,
                        WebConstants.getFullWebMDomain(WebConstants.VOICE_ROOM_REAL_PERSON_AUTHENTICATION)
                    )
                }
            }
        })
        // New popup data only triggers the attempt; showPopup still checks visibility.
        viewModel.popupData.observe(this, Observer {
            showPopup()
        })
    }

    private fun checkCreateRoom() {
        if (UIUtils.isFastDoubleClick(600L)) {
            return
        }

        // 检查是否有开播中的房间，如果有则进入原来的语音房
        if (VoiceRoomHelper.hasLiveRoom()) {
            UIUtils.showToast("已有开播中的房间")
            ARouter.getInstance()
                .build("/chat/VocieRoomActivity")
                .navigation()
            return
        }

        //检测当前是否有语音通话
        if (ChatCallManger.getInstance().isInCall()) {
            UIUtils.showFormattedToast(
                R.string.unable_to_enter_during_a_call,
                if (ChatCallManger.getInstance().isAudioCall()) UIUtils.getString(R.string.one_v_one_online_user_audio)
                else UIUtils.getString(R.string.one_v_one_online_user_video)
            )
            return
        }
        // No granted action is registered, so after the user grants access the check runs again
        // only on the next tap.
        if (!PermissionUtils.hasRecordAudioPermission()) {
            requestMicPermission()
        } else {
            // The create screen opens only when the callback reports true, and gets the bean it
            // returned.
            viewModel.canCreateRoom { canCreate, bean ->
                if (canCreate) {
                    CreateVoiceRoomActivity.actionStart(mActivity,bean)
                }
            }
        }
    }

    private fun requestMicPermission() {
        // Both the rationale and a denial lead to the same settings dialog.
        AndPermission.with(this).runtime().permission(
            Manifest.permission.RECORD_AUDIO
        ).rationale(
            Rationale<List<String>> { context, permissions, executor ->
                showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
            }).onDenied(com.yanzhenjie.permission.Action<List<String>> {
            showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
        })
            .start()
    }

    private fun showNoPermissionDialog(tips: String) {
        CommonDialog.Builder(mActivity)
            .setMessage(tips)
            .setConfirmText(UIUtils.getString(R.string.go_to_settings))
            .setOnConfirmClickListener(View.OnClickListener {
                // Opens the app's permission settings with request code 0.
                AndPermission.with(this@VoiceRoomListFragment).runtime().setting().start(0)
            })
            .setOnCancelClickListener(View.OnClickListener { })
            .build()
            .show()
    }


    override fun onResume() {
        super.onResume()
        showPopup()
    }

    /**
     * The flag is stored before super so that showPopup reads the new value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            showPopup()
        }
    }


    /**
     * banner 弹窗显示
     */
    private fun showPopup() {
        // When the fragment is not resumed, is hidden or is not the visible page, the data stays
        // in popupData until a later call.
        if (!isResumed || isHidden || !isVisibleUser) return
        val popupDataList = PopupFrequencyFilter.filterPopups(viewModel.popupData.value)
        if (!popupDataList.isNullOrEmpty()) {
            // Comparing with true counts a null setting as disabled; in this case and in check
            // mode the data is kept.
            if (MFConfig.getInstance().enableVocalRoom != true) {
                return
            }
            if (AppConfig.getInstance().isCheckMode) return
            // Clearing first stops onResume from showing the same popups again; the new null value
            // also reaches the popupData observer, which calls showPopup again.
            viewModel.popupData.value = null
            val dialogFragment = BannerDialogFragment()
            // Type 1 maps to page type 2, and any other type maps to 1.
            val pageType = if (type == 1) {
                2
            } else 1
            dialogFragment.setData(popupDataList, pageType)
                .show(childFragmentManager, "BannerDialogFragment")
        }
    }


}
