/*
 * Loads the treasure list in initData and shows every view-model result through LiveData observers
 * set up in initViews. Pressing Send collects the trimmed text and the selected uids and starts a
 * batch in the view model. The view model reports each accepted uid through sendMessageResult. The
 * activity then sends the IM message itself and calls continueNextMessage afterwards, whether the
 * send succeeded or failed.
 */
package com.zenlemex.chatapp.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.MsgUserInfo
import tv.zenlemex.core.util.JsonUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.zenlemex.chatapp.friends.model.TreasureUserBean
import com.zenlemex.chatapp.friends.viewbinder.TreasureUserViewBinder
import com.zenlemex.chatapp.friends.viewmodel.TreasureViewModel
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The treasure letter: the treasure list (TreasureUserViewBinder rows to select), a message and
 * send. Each message the server accepts goes out through IM before the next one is sent.
 */
class TreasureActivity : BaseMFragmentActivity() {
    private lateinit var viewModel: TreasureViewModel
    private val adapter = MultiTypeAdapter()
    /**
     * The text of the batch being sent. It is set on each press of Send and read by sendThroughIm
     * for every uid in that batch.
     */
    private var message = ""

    override fun getLayoutResId(): Int = R.layout.activity_treasure

    override fun initViews() {
        viewModel = ViewModelProvider(this).get(TreasureViewModel::class.java)
        val status = findViewById<TextView>(R.id.tvStatus)
        // The click block given to the binder is empty. Send instead reads each row's isSelected.
        adapter.register(TreasureUserBean::class.java, TreasureUserViewBinder { _, _ -> })
        findViewById<RecyclerView>(R.id.rvTreasure).apply {
            layoutManager = LinearLayoutManager(this@TreasureActivity)
            adapter = this@TreasureActivity.adapter
        }
        viewModel.treasureList.observe(this) {
            // Replaces all items and redraws every row.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
        viewModel.errorMessage.observe(this) { status.text = it ?: "" }
        // A null code means no failed check and leaves the status text as it is.
        viewModel.treasureCheckResult.observe(this) { code ->
            if (code != null) status.text = getString(R.string.treasure_check_failed, code)
        }
        // The first item of each result pair is the uid whose message the server accepted. A null
        // result is ignored.
        viewModel.sendMessageResult.observe(this) { result -> result?.let { sendThroughIm(it.first) } }
        // Send is disabled while the status is true and enabled for false or null, so the button
        // can't start a second batch during a send.
        viewModel.sendMessageStatus.observe(this) { findViewById<Button>(R.id.btnSend).isEnabled = it != true }
    }

    override fun initEvents() {
        val input = findViewById<EditText>(R.id.etMessage)
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            message = input.text.toString().trim()
            @Suppress("UNCHECKED_CAST")
            val ids = (adapter.items as List<TreasureUserBean>).filter { it.isSelected }.map { it.uid }
            // An empty message or no selected user sends nothing, and no notice is shown.
            if (message.isNotEmpty() && ids.isNotEmpty()) {
                viewModel.sendBatchMessages(ids, message, TYPE_TEXT)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.loadTreasureList()
    }

    /** Sends the accepted message to uid through IM, then lets the batch go on. */
    private fun sendThroughIm(uid: String) {
        // Wraps the batch's text in a custom payload that carries the sender's id, nickname and
        // avatar, taken from UserInfoConfig.
        val payload = CustomerMessage.obtainTextOrImgMessage(true, message, "")
        payload.user = MsgUserInfo().apply {
            id = UserInfoConfig.getInstance().id
            name = UserInfoConfig.getInstance().nickname
            icon = UserInfoConfig.getInstance().headPic
        }
        // The payload goes as JSON bytes, with EXTENSION as the message's extension bytes and a
        // null description.
        val imMessage = V2TIMManager.getMessageManager().createCustomMessage(
            JsonUtil.getInstance().toJson(payload).toByteArray(), null, EXTENSION.toByteArray()
        )
        // Sent one-to-one to uid with no group id, at normal priority, not limited to online
        // users, and with no offline push info.
        V2TIMManager.getMessageManager().sendMessage(imMessage, uid, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                // Success and error both move the batch on, so one failed IM send doesn't stop the
                // remaining receivers. Progress reports are ignored.
                override fun onSuccess(sent: V2TIMMessage) = viewModel.continueNextMessage()
                override fun onError(code: Int, desc: String?) = viewModel.continueNextMessage()
            })
    }

    companion object {
        /**
         * The type sent to the server with each message in the batch.
         */
        private const val TYPE_TEXT = "TxtMsg"
        private const val EXTENSION = "GJ:TxtCustom"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TreasureActivity::class.java))
        }
    }
}
