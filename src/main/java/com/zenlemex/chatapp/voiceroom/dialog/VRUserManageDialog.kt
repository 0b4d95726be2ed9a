/*
 * Shows a bottom dialog listing voice-room users for one of several list kinds, all backed by a
 * VoiceRoomViewModel shared with the hosting activity. onCreate reads the list kind and room id
 * from the arguments. onViewCreated sets the header for that kind, attaches the RecyclerView and
 * registers a VRUserViewBinder whose click callback turns click codes into view-model calls.
 * onStart sizes the window and hooks the loading layout, whose callback runs initData to request
 * the first page and observe the list, queue position, approval mode and end-of-list LiveData. The
 * two mic tabs share one list and change the type field through switchPage, which the callback and
 * the refresh listeners read when they run.
 */
package com.zenlemex.chatapp.voiceroom.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.voiceroom.VRUserViewBinder
import com.zenlemex.chatapp.voiceroom.VoiceRoomHelper
import com.zenlemex.chatapp.voiceroom.VoiceRoomViewModel
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

/**
 * 语音房用户管理弹窗
 */
class VRUserManageDialog : DialogFragment() {


    /**
     * Active list kind, read at call time by the click callback, the observers and the refresh
     * listener. It is replaced by the arguments in onCreate and again by switchPage.
     */
    private var type: Int = ONLINE
    /**
     * Filled from VoiceRoomHelper in onViewCreated before VRUserViewBinder is built, so the binder
     * never receives the default.
     */
    private var myRole = 3

    /**
     * Assigned only in onCreate from the arguments.
     */
    private lateinit var rid: String
    /**
     * Built in onViewCreated. switchPage with needReq true writes its type, so that call must come
     * after the binder exists.
     */
    private lateinit var vrUserViewBinder: VRUserViewBinder

    private var adapter = MultiTypeAdapter()
    /**
     * Scoped to the activity, so this dialog shares clickUserBean, managerBean and the list data
     * with the activity's other users of VoiceRoomViewModel. It is created on first access.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(VoiceRoomViewModel::class.java) }

    companion object {
        const val TAG = "VROnlineUserDialog"

        const val EXTRA_RID = "extra_rid"
        const val EXTRA_TYPE = "extra_type"

        // 弹窗的类型
        const val ONLINE = 1 // 在线用户
        const val MIC_MANAGE = 2 //　麦位管理
        const val ROOM_MANAGER_SETTING = 3//　房管设置
        const val BLACKLIST_MANAGE = 4 // 房间黑名单
        const val MESSAGE_LIST = 5
        const val MIC_REQUEST = 6 // 申请上麦列表
        const val MIC_REQUEST_QUEEN = 7 // 申请上麦的排队列表

        @JvmStatic
        fun newInstance(type: Int, roomId: String) =
            VRUserManageDialog().apply {
                arguments = Bundle().apply {
                    this.putInt(EXTRA_TYPE, type)
                    this.putString(EXTRA_RID, roomId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)
        arguments?.let {
            // The !! throws NullPointerException if the arguments lack a room id.
            rid = it.getString(EXTRA_RID)!!
            // getInt returns 0 when the key is absent, and 0 matches none of the kind constants.
            type = it.getInt(EXTRA_TYPE)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_vr_user_manage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MESSAGE_LIST has no branch and keeps the layout's default header. MIC_MANAGE and
        // MIC_REQUEST both show the tab header and select the request tab, so type becomes
        // MIC_REQUEST either way. needReq is false because the binder is not built yet and
        // initData fetches later. For example, newInstance(MIC_MANAGE, id) opens on the request
        // tab.
        when (type) {
            ONLINE -> {
                val tvTitle = requireView().findViewById<TextView>(ViewIds.id.tvTitle)
                tvTitle.setText(R.string.online_user)
            }

            MIC_MANAGE, MIC_REQUEST -> {
                val tvTitle = requireView().findViewById<TextView>(ViewIds.id.tvTitle)
                tvTitle.visibility = View.GONE
                val rlTitle = requireView().findViewById<RelativeLayout>(ViewIds.id.rlTitle)
                rlTitle.visibility = View.VISIBLE
                switchPage(MIC_REQUEST, false)
            }
            ROOM_MANAGER_SETTING -> {
                val tvTitle = requireView().findViewById<TextView>(ViewIds.id.tvTitle)
                tvTitle.setText("房管设置")
            }
            BLACKLIST_MANAGE -> {
                val tvTitle = requireView().findViewById<TextView>(ViewIds.id.tvTitle)
                tvTitle.setText("房间黑名单")
            }
            MIC_REQUEST_QUEEN -> {
                val cancel = requireView().findViewById<TextView>(ViewIds.id.tvCancel)
                cancel.visibility = View.VISIBLE
            }
        }
        myRole = VoiceRoomHelper.getVoiceRoomUserHelper().roomRole

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Click code 0 is a tap on the user: it publishes the bean to clickUserBean and closes the
        // dialog. Other codes are handled by the current type. In MIC_REQUEST, 2 approves and 3
        // rejects. In MIC_MANAGE, 2 kicks and 3 mutes. In ROOM_MANAGER_SETTING and
        // BLACKLIST_MANAGE, any nonzero code removes the user. MIC_REQUEST_QUEEN and MESSAGE_LIST
        // do nothing.
        vrUserViewBinder =
            VRUserViewBinder(type, myRole) { clickType, vrUserBean ->
                // 0 点击用户
                if (clickType == 0) {
                    viewModel.clickUserBean.value = vrUserBean
                    dismissAllowingStateLoss()
                    return@VRUserViewBinder
                }
                when (type) {
                    ONLINE -> {
                        viewModel.managerBean.value = vrUserBean
                    }
                    MIC_REQUEST -> {
                        if (listOf(2, 3).contains(clickType)) {
                            val approval = (clickType == 2)
                            viewModel.approvedApply(vrUserBean, approval)
                        }
                    }
                    MIC_MANAGE -> {
                        if (clickType == 2) {
                            viewModel.kickMic(vrUserBean)
                        } else if (clickType == 3) {
                            viewModel.muteMic(vrUserBean)
                        }
                    }
                    ROOM_MANAGER_SETTING -> {
                        viewModel.removeAdmin(vrUserBean, true)
                    }
                    BLACKLIST_MANAGE -> {
                        viewModel.removeBlack(vrUserBean)
                    }
                }
            }

        // Only VRUserBean items have a binder, so the list must hold only that type.
        adapter.register(VRUserBean::class.java, vrUserViewBinder)

    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0f)
        val width = WindowManager.LayoutParams.MATCH_PARENT
        // The height is the screen height less AppUtils.dp2px(240). If that call returns 720 on a
        // 2000-pixel screen, the dialog is 1280 pixels tall, anchored to the bottom, with no dim.
        val height = (AppUtils.getScreenHeight(context) - AppUtils.dp2px(240))

        window?.setLayout(width, height)


        // Loading starts only when SuperLoadingLayout calls this listener, which then runs
        // initData.
        val loadingLayout = requireView().findViewById<SuperLoadingLayout>(ViewIds.id.loadingPager)
        loadingLayout.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                initData()
            }

        })
    }

    private fun initData() {

        // Passing true requests the first page, as the pull-to-refresh listener does. The
        // load-more listener passes false.
        viewModel.getUserList(type, true)

        // 只有这些类型支持加载更多
        val needLoadMoreType = listOf(ONLINE, BLACKLIST_MANAGE, MIC_REQUEST_QUEEN, MIC_REQUEST)

        // Each emission stops both the refresh and load-more spinners and replaces the whole
        // adapter list. An empty list sets load state 1 and the empty-message text for the current
        // type. A non-empty list sets state 3.
        viewModel.voiceRoomList.observe(this, Observer {
            // 完成停止下拉加载
            requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
                .finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
                .finishLoadmore()

            adapter.items = it
            adapter.notifyDataSetChanged()
            if (adapter.itemCount == 0) {
                requireView().findViewById<SuperLoadingLayout>(ViewIds.id.loadingPager).setLoadState(1)
                val tips = when (type) {
                    ONLINE -> "暂无在线用户"
                    MIC_MANAGE -> "麦位暂无用户"
                    ROOM_MANAGER_SETTING -> "暂无房管用户"
                    BLACKLIST_MANAGE -> "暂无房间黑名单用户"
                    MIC_REQUEST, MIC_REQUEST_QUEEN -> "暂无上麦申请"
                    else -> "暂无在线用户"
                }
                requireView().findViewById<SuperLoadingLayout>(ViewIds.id.loadingPager)
                    .findViewById<TextView>(R.id.tvEmpty)?.text = tips

            } else {
                requireView().findViewById<SuperLoadingLayout>(ViewIds.id.loadingPager).setLoadState(3)
            }
        })

        // The queue position appears only in the queue view. For example, an emitted 3 shows
        // "你是当前队列的第 3 位".
        viewModel.applyMicPos.observe(this, Observer {
            if (type == MIC_REQUEST_QUEEN) {
                // 申请排队列表，显示你的排队情况
                requireView().findViewById<TextView>(ViewIds.id.tvTitle).setText("你是当前队列的第 $it 位")
            }
        })

        // Each mode change redraws the toggle through switchMode.
        viewModel.isAutoMode.observe(this, Observer {
            switchMode(it)
        })

        // Computed once from type when initData runs, and then captured by both the end-of-list
        // observer and the load-more listener. Because onViewCreated has already switched
        // MIC_MANAGE to MIC_REQUEST, a dialog opened as MIC_MANAGE gets true here. switchPage
        // later turns load-more on or off with setEnableLoadmore instead.
        val needLoadMore = needLoadMoreType.contains(type)
        if (needLoadMore) {
            viewModel.isLoadMoreFinished.observe(this, Observer {
                requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
                    .setLoadmoreFinished(if (needLoadMore) it else true)
            })
        } else {
            // Kinds without paging mark load-more as finished right away, so the footer never
            // offers more.
            requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
                .setLoadmoreFinished(true)
        }

        // 刷新
        requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    viewModel.getUserList(type, true)
                }
            })
        // 加载更多
        requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    if (needLoadMore) {
                        viewModel.getUserList(type, false)
                    }
                }
            })

        AppUtils.setOnClickListener(
            requireView().findViewById(ViewIds.id.tvCancel),
            View.OnClickListener { dismissAllowingStateLoss() })

        AppUtils.setOnClickListener(
            requireView().findViewById(ViewIds.id.tvMicReq),
            View.OnClickListener { switchPage(MIC_REQUEST, true) })
        AppUtils.setOnClickListener(
            requireView().findViewById(ViewIds.id.tvMicMag),
            View.OnClickListener { switchPage(MIC_MANAGE, true) })

        // A selected toggle means auto mode, since switchMode mirrors isAutoMode into it. Tapping
        // while in manual mode asks for confirmation first. Tapping while in auto mode calls
        // changeApproveMode directly. The value sent is 1 if the toggle is selected when the call
        // runs and 0 otherwise. The toggle itself changes only when isAutoMode emits.
        AppUtils.setOnClickListener(requireView().findViewById(ViewIds.id.tvMode), View.OnClickListener {
            val tvMode = requireView().findViewById<TextView>(ViewIds.id.tvMode)
            if (!tvMode.isSelected) {
                CommonDialog.Builder(requireContext())
                    .setMessage("切换到自动上麦模式后，若弹窗内有人工通过申请上麦的用户，都会被系统自动拒绝上麦哦~")
                    .setGravity(3)
                    .setCancelable(false)
                    .setConfirmText("确定切换")
                    .setOnConfirmClickListener(View.OnClickListener {
                        viewModel.changeApproveMode(
                            if (requireView().findViewById<TextView>(ViewIds.id.tvMode).isSelected) 1 else 0
                        ) { }
                    }).build()
                    .show()
            } else {
                viewModel.changeApproveMode(
                    if (requireView().findViewById<TextView>(ViewIds.id.tvMode).isSelected) 1 else 0
                ) { }
            }
        })
    }

    /**
     * Sets type, then updates the header. Load-more, the mode toggle and the request-tab selection
     * are on only for MIC_REQUEST, and the manage tab is selected otherwise. With needReq true, it
     * also updates the binder's type, clears the view model's list and fetches the first page of
     * the new tab.
     */
    private fun switchPage(tempType: Int, needReq: Boolean = true) {
        this.type = tempType
        val isMicReq = this.type == MIC_REQUEST
        requireView().findViewById<SmartRefreshLayout>(ViewIds.id.refreshLayout).setEnableLoadmore(isMicReq)
        requireView().findViewById<TextView>(ViewIds.id.tvMicReq)
            .isSelected = isMicReq
        requireView().findViewById<TextView>(ViewIds.id.tvMicMag)
            .isSelected = !isMicReq

        requireView().findViewById<TextView>(ViewIds.id.tvMode)
            .visibility = if (isMicReq) View.VISIBLE else View.GONE

        if (needReq) {
            vrUserViewBinder.type = this.type
            viewModel.clearVoiceRoomList()
            viewModel.getUserList(this.type, true)
        }
    }

    /**
     * The toggle is visible only on the request tab. Its selected state follows isAuto, and its
     * label reads 自动通过 for auto and 人工通过 otherwise.
     */
    private fun switchMode(isAuto: Boolean) {
        val tvMode = requireView().findViewById<TextView>(ViewIds.id.tvMode)
        tvMode.visibility = if (type == MIC_REQUEST) View.VISIBLE else View.GONE
        val tvMode1 = requireView().findViewById<TextView>(ViewIds.id.tvMode)
        tvMode1.isSelected = isAuto
        val tvMode2 = requireView().findViewById<TextView>(ViewIds.id.tvMode)
        tvMode2.text = if (isAuto) "自动通过" else "人工通过"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
