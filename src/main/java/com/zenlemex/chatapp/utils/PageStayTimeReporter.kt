/*
 * Reports a page stay by forwarding a target id to a ChatMainViewModel, which it gets from the
 * context only when that context is a ViewModelStoreOwner. The view model is looked up once at
 * construction. reportStayTime calls through it, or logs a warning when it is absent, and release
 * drops the reference.
 */
package com.zenlemex.chatapp.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.utils.PageStayTimeManager
import com.zenlemex.chatapp.model.ChatMainViewModel
import tv.zenlemex.core.log.Logger

/**
 * 页面停留时间上报实现类
 */
class PageStayTimeReporter(private val context: Context) : PageStayTimeManager.StayTimeReporter {

    private var viewModel: ChatMainViewModel? = null

    init {
        // 获取ViewModel实例
        if (context is androidx.lifecycle.ViewModelStoreOwner) {
            // ViewModelProvider returns the owner's existing ChatMainViewModel if there is one, so
            // this shares the owner's instance instead of creating a private one.
            viewModel = ViewModelProvider(context).get(ChatMainViewModel::class.java)
        }
    }

    override fun reportStayTime(targetId: String?) {
        Logger.e("TimerSys", "准备上报页面停留时间，targetId = ${targetId ?: "无"}")

        // 调用ViewModel的API接口
        viewModel?.reportAutoCallStart(targetId)
            ?: Logger.w("TimerSys", "无法进行上报：ViewModel未初始化")
    }

    /**
     * 获取LifecycleOwner
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        return context as? LifecycleOwner
    }

    /**
     * 清理资源
     */
    fun release() {
        viewModel = null
    }
}
