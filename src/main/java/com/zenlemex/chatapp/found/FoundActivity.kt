/*
 * Lists the greetings from FoundViewModel and lets the user send one of their own. initViews gets
 * the view model and redraws the list on each change of foundItem. initEvents wires the send
 * button, and initData asks the view model to load. viewModel is set in initViews, so that must
 * run before initData and before any click.
 */
package com.zenlemex.chatapp.found

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity

/**
 * The greeting inbox: FoundViewModel's unread greetings (sender's nickname and greeting), and a
 * greeting with a message of one's own sent through greetWithMsg.
 */
class FoundActivity : BaseMFragmentActivity() {
    private lateinit var viewModel: FoundViewModel

    override fun getLayoutResId(): Int = R.layout.activity_found

    override fun initViews() {
        // Scoped to this activity, so the same FoundViewModel is returned across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(FoundViewModel::class.java)
        val list = findViewById<LinearLayout>(R.id.llGreetings)
        val empty = findViewById<TextView>(R.id.tvEmpty)
        // Each emission rebuilds all rows, so the list always matches the latest data.
        viewModel.foundItem.observe(this) { beans ->
            list.removeAllViews()
            beans.forEach { bean ->
                list.addView(TextView(this).apply {
                    text = getString(R.string.found_greeting_row, bean.userInfo?.nickname, bean.content)
                })
            }
            // The empty note shows only when the latest list has no greetings.
            empty.visibility = if (beans.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    override fun initEvents() {
        val input = findViewById<EditText>(R.id.etGreet)
        findViewById<Button>(R.id.btnGreet).setOnClickListener {
            // Trimmed so a message of only spaces is not sent.
            val msg = input.text.toString().trim()
            if (msg.isNotEmpty()) {
                // The input is cleared only when greetWithMsg calls back.
                viewModel.greetWithMsg(msg) { input.setText("") }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.getData()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FoundActivity::class.java))
        }
    }
}
