/*
 * Shows the IM user's one-to-one conversations under an optional banner row. The list is refreshed
 * whenever the fragment becomes visible or the IM SDK reports a new or changed conversation.
 * Conversations are fetched page by page and paired with the other users' info, which the backend
 * supplies once per uid and the fragment caches. Every change redraws the whole list through
 * show(), and onDestroyView drops the IM listener and any pending Rx calls.
 */
package com.gj.rong.conversations

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.BannerModel
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.itembinder.ChatConversationBannerItemBinder
import com.gj.rong.event.TimDeleteConversationEvents
import com.gj.rong.im.ImRepository
import com.gj.rong.utils.ConversationWrapper
import com.gj.rong.utils.MessageParser
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The conversation list (the main screen's messages tab; the voice room's message sheet as
 * MessageFragment): the IM user's one-to-one conversations, newest first, each with the other
 * user's nickname and avatar from the backend, the last message's preview, its time and the
 * unread count, under the backend's banners. A tap opens the chat, or goes to onItemClick when
 * given; a long press offers to delete the conversation.
 */
class ConversationListFragment @JvmOverloads constructor(
    private val onItemClick: ((RongModel) -> Unit)? = null
) : BaseMvpFragment() {
    companion object {
        /** The kind of banners (bType) the messages page shows. */
        const val BANNER_TYPE = 1
        /**
         * Conversations asked for per IM call; with 250 conversations, one listing takes three
         * calls.
         */
        private const val PAGE_SIZE = 100
    }

    private val adapter = MultiTypeAdapter()
    /**
     * Rebuilt whole on each finished listing; the only source of conversation rows for show().
     */
    private val rows = ArrayList<RongModel>()
    /**
     * Null when the backend gave no banners, so no banner row is drawn.
     */
    private var banner: BannerModel? = null
    /** The other users' info the backend gave, by uid, and the uids asked for and not yet answered. */
    private val userInfos = HashMap<String, IMUserInfo>()
    private val asked = HashSet<String>()
    /**
     * Cleared in onDestroyView so backend answers do not reach a destroyed view.
     */
    private val disposables = CompositeDisposable()
    /** Only the newest list request shows its answer. */
    private var listRequest = 0

    /** Any conversation that appears or changes (a message, a read, a login's sync): list again. */
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) {
            loadConversations()
        }

        override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
            loadConversations()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_conversation_list

    override fun initWidgets() {
        adapter.register(BannerModel::class.java, ChatConversationBannerItemBinder { })
        adapter.register(RongModel::class.java, ConversationBinder())
        val list = mRootView.findViewById<RecyclerView>(R.id.rvConversations)
        list.layoutManager = LinearLayoutManager(mActivity)
        list.adapter = adapter
    }

    override fun setEventsListeners() {
        // Registered once the views exist and removed in onDestroyView; each callback starts a
        // full new listing.
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    /**
     * Each time the fragment becomes visible, both the conversations and the banners are fetched
     * again.
     */
    override fun onVisible() {
        refresh()
    }

    /** Lists the conversations and the banners again. */
    fun refresh() {
        // A missing view means there is nowhere to show results, so nothing is fetched before the
        // view is created or after it is destroyed.
        if (view == null) {
            return
        }
        loadConversations()
        // A failed banner call is ignored and keeps the previous banner.
        disposables.add(ImRepository.getInstance().loadBanners(BANNER_TYPE).subscribe({ bean ->
            banner = if (bean.banners.isNullOrEmpty()) null else BannerModel().apply { banners = bean.banners }
            show()
        }, { }))
    }

    /** All pages of the IM user's conversations; before the IM login there are none to show yet. */
    private fun loadConversations() {
        // Pages answered under an older number are dropped, so two listings started close together
        // never mix their pages into one found list.
        val request = ++listRequest
        val found = ArrayList<V2TIMConversation>()
        // Asks for one page starting at nextSeq and calls itself with the sequence the SDK returns
        // until isFinished; page(0) gives the first page.
        fun page(nextSeq: Long) {
            V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult) {
                        if (request != listRequest || view == null) {
                            return
                        }
                        found.addAll(result.conversationList)
                        if (result.isFinished) {
                            showConversations(found)
                        } else {
                            page(result.nextSeq)
                        }
                    }

                    // A failed page ends this listing and leaves the shown rows as they were.
                    override fun onError(code: Int, desc: String?) {
                    }
                })
        }
        page(0)
    }

    private fun showConversations(conversations: List<V2TIMConversation>) {
        rows.clear()
        // Group and other conversation types are left out. Cached user info is attached now, and
        // rows still lacking it get it from loadUserInfos.
        conversations.filter { it.type == V2TIMConversation.V2TIM_C2C }
            .forEach { rows.add(RongModel(it, userInfos[it.userID])) }
        show()
        loadUserInfos()
    }

    /** The other users' info for the rows that lack it, from the backend once per user. */
    private fun loadUserInfos() {
        // Picks, once each, the uids that pass isPrivate, have no cached info and are not already
        // being asked for, so a listing during a pending call asks only for new users.
        val ids = rows.map { it.timConversation.userID }
            .filter { it.isPrivate() && !userInfos.containsKey(it) && !asked.contains(it) }
            .distinct()
        if (ids.isEmpty()) {
            return
        }
        // The uids are marked as asked before the call and unmarked in doFinally on success or
        // failure, so a uid whose call failed is asked for again on the next listing.
        asked.addAll(ids)
        disposables.add(ImRepository.getInstance().loadUserInfos(ids, mActivity)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { asked.removeAll(ids) }
            .subscribe({ infos ->
                infos.forEach { userInfos[it.uid] = it }
                // A row keeps its old info when the answer lacks its uid.
                rows.forEach { it.userInfo = userInfos[it.timConversation.userID] ?: it.userInfo }
                show()
            }, { }))
    }

    private fun show() {
        // The whole list is replaced each time; the banner comes first, and only when there is
        // one.
        adapter.items = listOfNotNull<Any>(banner) + rows
        adapter.notifyDataSetChanged()
    }

    private fun open(model: RongModel) {
        // A row opened before its info arrived gets an IMUserInfo holding only the uid, so the
        // receiver always gets a non-null userInfo.
        if (model.userInfo == null) {
            model.userInfo = IMUserInfo().apply { uid = model.timConversation.userID }
        }
        // When onItemClick is given, the caller handles the tap and RongConversationActivity is
        // not started.
        if (onItemClick != null) {
            onItemClick.invoke(model)
        } else {
            RongConversationActivity.start(mActivity, model.userInfo, false, false)
        }
    }

    private fun confirmDelete(model: RongModel) {
        AlertDialog.Builder(mActivity)
            .setItems(arrayOf(getString(R.string.conversation_delete))) { _, _ -> delete(model) }
            .show()
    }

    private fun delete(model: RongModel) {
        val conversation = model.timConversation
        // The row is removed only after the SDK confirms; on error the list stays unchanged and a
        // toast is shown.
        V2TIMManager.getConversationManager().deleteConversation(conversation.conversationID, object : V2TIMCallback {
            override fun onSuccess() {
                rows.remove(model)
                show()
                // Tells other screens through EventBus which conversation was deleted.
                EventBus.getDefault().post(TimDeleteConversationEvents(conversation))
            }

            override fun onError(code: Int, desc: String?) {
                AppUtils.showToast(R.string.conversation_delete_failed)
            }
        })
    }

    override fun onDestroyView() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        // clear rather than dispose keeps the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /** A conversation's row: avatar, nickname, time, last message, unread count. */
    private inner class ConversationBinder : ItemViewBinder<RongModel, ConversationBinder.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.ivAvatar)
            val name: TextView = view.findViewById(R.id.tvName)
            val time: TextView = view.findViewById(R.id.tvTime)
            val content: TextView = view.findViewById(R.id.tvContent)
            val unread: TextView = view.findViewById(R.id.tvUnread)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_conversation, parent, false))

        override fun onBindViewHolder(holder: Holder, model: RongModel) {
            val conversation = model.timConversation
            val info = model.userInfo
            // The backend nickname comes first, else the SDK's showName for the conversation.
            holder.name.text = info?.nickname ?: conversation.showName
            if (info?.headPic.isNullOrEmpty()) {
                holder.avatar.setImageResource(R.drawable.bg_head_default)
            } else {
                ImageLoader.getInstance().showImage(mActivity, holder.avatar, info?.headPic)
            }
            val last = conversation.lastMessage
            holder.content.text = last?.let { preview(it) } ?: ""
            // The SDK timestamp is in seconds, so 1,000 becomes 1,000,000 ms for Date.
            holder.time.text = last?.let { time(it.timestamp * 1000) } ?: ""
            holder.unread.text = conversation.unreadCount.toString()
            // An unread count of 0 hides the badge; a count of 3 shows "3".
            holder.unread.visibility = if (conversation.unreadCount > 0) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { open(model) }
            holder.itemView.setOnLongClickListener {
                confirmDelete(model)
                true
            }
        }

        private fun preview(message: V2TIMMessage): String {
            // A message that MessageParser cannot read shows an empty preview.
            val content = MessageParser.parse(message) ?: return ""
            return ConversationWrapper.instance.wrapPrivateContent(content, message).content()
        }

        /** The time of day for today's messages, else the date. */
        private fun time(millis: Long): String {
            // Compares the message's calendar day with today's in the device's time zone: the same
            // day gives a time such as "14:05", any other day a date such as "03-21".
            val day = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val today = day.format(Date(millis)) == day.format(Date())
            return SimpleDateFormat(if (today) "HH:mm" else "MM-dd", Locale.getDefault()).format(Date(millis))
        }
    }
}
