/*
 * Runs the room screen in steps. initWidgets binds the activity-scoped RoomViewModel and the
 * message list. setEventsListeners wires the send, red-packet and announcement buttons. initData
 * shows the room header, mirrors viewModel.messages into the list and enters the room. Avatar taps
 * record nickname-to-uid pairs in mentions, which sendText turns into the mention list of the next
 * text it sends. Red packet sends, grabs and announcement saves go through the view model, and
 * their subscriptions are disposed on the fragment's ON_DESTROY.
 */
package com.gj.rong.room

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import com.gj.basemodule.base.BaseMFragmentActivity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.R
import com.gj.rong.dialog.RoomGetRedPackageDialog
import com.gj.rong.dialog.RoomSendRedPackageDialog
import com.gj.rong.dialog.RoomVoiceAnnouncementDialog
import com.gj.rong.model.RedPackageSendRequest
import com.gj.rong.room.itembinder.RoomMessageBinder
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMMessage
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.util.AppUtils

/**
 * The family chat room's page: the room's name and announcement, its messages (RoomMessageBinder
 * rows), the input that sends text (a tap on a sender's avatar mentions them), the red packet
 * button, and the entry effects (UserJoinFragment). The room's RoomViewModel is the screen's.
 */
class RoomChatFragment : BaseKotlinFragment(), RoomMessageHolderBase.OnMsgClickListener,
    RoomMessageHolderBase.OnMsgListener {
    /** Whether a back press was used up here (nothing here takes it). */
    val isBackConsumed: Boolean = false
    private lateinit var viewModel: RoomViewModel
    private val adapter = MultiTypeAdapter()
    private val items = Items()
    /** The users mentioned in the text being typed: nickname → uid. */
    private val mentions = LinkedHashMap<String, String>()

    /**
     * Read from the arguments on each access; null when the arguments lack the room data, in which
     * case initData returns at once.
     */
    private val roomData: SimpleRoomData?
        get() = arguments?.getParcelable(EXTRA_ROOM_DATA)

    override fun getLayoutRes(): Int = R.layout.fragment_room_chat

    override fun initWidgets() {
        // With no arguments at all the type is 1; a Bundle without the key gives 0.
        val roomType = arguments?.getInt(EXTRA_ROOM_TYPE) ?: 1
        // The provider is keyed to the activity, so any fragment asking the same activity for
        // RoomViewModel gets this instance.
        viewModel = ViewModelProvider(requireActivity(), RoomViewModelFactory(roomType)).get(RoomViewModel::class.java)
        // Each message gets one of two binders: the linker returns index 1, the binder built with
        // true, for the user's own messages and 0 for all others.
        adapter.register(V2TIMMessage::class.java)
            .to(RoomMessageBinder(false, roomType, this, this), RoomMessageBinder(true, roomType, this, this))
            .withLinker { _, message -> if (message.isSelf) 1 else 0 }
        adapter.items = items
        rootView.findViewById<RecyclerView>(R.id.rvRoomMessages).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RoomChatFragment.adapter
        }
        // Checking first keeps a recreated fragment from adding a second UserJoinFragment;
        // commitNow attaches it before the method returns.
        if (childFragmentManager.findFragmentById(R.id.flUserJoin) == null) {
            childFragmentManager.beginTransaction().add(R.id.flUserJoin, UserJoinFragment()).commitNow()
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        rootView.findViewById<View>(R.id.btnRoomSend).setOnClickListener { sendText() }
        rootView.findViewById<View>(R.id.ivRoomRedPackage).setOnClickListener { showSendRedPackage() }
        rootView.findViewById<View>(R.id.tvRoomAnnouncement).setOnClickListener { showAnnouncement() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val data = roomData ?: return
        // roomName wins; the family name shows only when roomName is null.
        rootView.findViewById<TextView>(R.id.tvRoomName).text = data.roomName ?: data.familyName
        showAnnouncementText(data.announcement)
        // Each update replaces the whole list and scrolls to the newest message; an empty list
        // clears the screen without scrolling.
        viewModel.messages.observe(this) { list ->
            items.clear()
            items.addAll(list)
            adapter.notifyDataSetChanged()
            if (items.isNotEmpty()) {
                rootView.findViewById<RecyclerView>(R.id.rvRoomMessages).scrollToPosition(items.size - 1)
            }
        }
        viewModel.enterRoom(data)
    }

    private fun showAnnouncementText(text: String?) {
        // A null or empty announcement shows the hint text instead.
        rootView.findViewById<TextView>(R.id.tvRoomAnnouncement).text =
            if (text.isNullOrEmpty()) AppUtils.getString(R.string.voice_annount_hint) else text
    }

    private fun sendText() {
        val input = rootView.findViewById<EditText>(R.id.etRoomInput)
        val text = input.text.toString().trim()
        // Nothing is sent until joined reports true; null counts as not joined, and the input
        // keeps its text.
        if (text.isEmpty() || viewModel.joined.value != true) return
        // Only users whose @nickname still appears in the trimmed text are mentioned; for example,
        // mentions {cat→7, dog→9} with the text "@cat hi" sends [7].
        val atUids = mentions.filterKeys { text.contains("@$it") }.values.toList()
        viewModel.sendText(text, atUids)
        // The mentions are cleared with the input, so the next message starts with none.
        mentions.clear()
        input.setText("")
    }

    private fun showSendRedPackage() {
        // Only a successful send dismisses the dialog.
        RoomSendRedPackageDialog().showSendRedPackageDialog(false, requireActivity()) { dialog, request ->
            viewModel.sendRedPackage(request)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<RedPackageInfo>() {
                    override fun onNext(t: RedPackageInfo) {
                        dialog.dismiss()
                    }
                })
        }
    }

    private fun showAnnouncement() {
        val dialog = RoomVoiceAnnouncementDialog(requireActivity())
        // The current announcement prefills the dialog; it is empty when the room data or its
        // announcement is null.
        dialog.announcement = viewModel.roomData?.announcement ?: ""
        dialog.saveBlock = { text ->
            viewModel.saveAnnouncement(text)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // The shown text changes only after the server accepts the save.
                        showAnnouncementText(text)
                    }
                })
        }
        dialog.show()
    }

    /**
     * Copies the message text, or an empty string for null, to the clipboard; the anchor, the menu
     * items and isSelf are not used.
     */
    override fun onLongClick(anchor: View?, items: List<String?>?, isSelf: Boolean, text: String?) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text ?: ""))
        AppUtils.showToast(R.string.room_copied)
    }

    /**
     * Users without a nickname or uid are ignored, and a repeated nickname keeps its latest uid.
     */
    override fun onAvatarClick(user: SimpleUserInfo) {
        val nickname = user.nickname ?: return
        val uid = user.uid ?: return
        mentions[nickname] = uid
        val input = rootView.findViewById<EditText>(R.id.etRoomInput)
        // The trailing space ends the mention; sendText later matches on "@nickname".
        input.append("@$nickname ")
    }

    override fun onRedPackageClick(message: Any?, redPackage: RedPackageInfo, currentUser: SimpleUserInfo?) {
        // Already opened (isInit): the grab answers 102 and the dialog shows that.
        RoomGetRedPackageDialog(requireActivity() as BaseMFragmentActivity, redPackage, currentUser,
            DialogInterface.OnDismissListener { }) { dialog, _ ->
            viewModel.grabRedPackage(redPackage.id)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<RedPackageInfo>() {
                    override fun onNext(t: RedPackageInfo) {
                        dialog.result(null, t.coin, true)
                    }

                    // A failed grab is shown in the dialog with zero coins.
                    override fun onApiFailed(e: ApiException): Boolean {
                        dialog.result(e, 0, true)
                        return false
                    }
                })
        }
    }

    override fun onGameGifState(v2TIMMessage: V2TIMMessage, gifState: Int) {
    }

    companion object {
        const val EXTRA_ROOM_DATA = "extra_room_data"
        const val EXTRA_ROOM_TYPE = "extra_room_type"

        /**
         * Puts the room data and type into the arguments, where roomData and initWidgets read them
         * back.
         */
        @JvmStatic
        fun newInstance(data: SimpleRoomData, roomType: Int): RoomChatFragment = RoomChatFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_ROOM_DATA, data)
                putInt(EXTRA_ROOM_TYPE, roomType)
            }
        }
    }
}
