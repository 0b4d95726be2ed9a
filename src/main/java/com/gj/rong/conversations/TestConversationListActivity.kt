/*
 * Test screen that shows ConversationListFragment in the containerList view of its own layout; it
 * is opened through actionStart.
 */
package com.gj.rong.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.AppResources

/**
 * 用来测试会话列表
 */
class TestConversationListActivity : BaseMFragmentActivity() {
    companion object {
        /**
         * 跳转聊天列表页
         */
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, TestConversationListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_test_conversation_list
    }

    override fun initData(savedInstanceState: Bundle?) {
    }


    override fun initViews() {
        // After recreation the fragment manager may already hold the list fragment. It is reused
        // then, and a new one is created only when the container is empty or holds another type.
        var fragment = supportFragmentManager.findFragmentById(AppResources.Id.containerList)
        fragment = (fragment as? ConversationListFragment) ?: ConversationListFragment()
        FragmentUtils.showFragment(
            supportFragmentManager, fragment,
            AppResources.Id.containerList
        )
    }

    override fun initEvents() {

    }
}
