package com.gj.basemodule.notice

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.gj.basemodule.BaseApp

/**
 * In-app notices of new messages while the user is elsewhere in the app: the sender's name (or
 * the remark the user gave them) and the message, shown briefly over the current screen.
 */
class InternalNoticeUtil private constructor() {
    private val main = Handler(Looper.getMainLooper())

    /** The last notice shown. */
    var lastNotice: NoticeInfo? = null
        private set

    fun show(info: NoticeInfo) {
        main.post {
            lastNotice = info
            val name = if (TextUtils.isEmpty(info.remark)) info.name else info.remark
            Toast.makeText(BaseApp.instance, "$name：${info.content ?: ""}", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmStatic
        val instance: InternalNoticeUtil by lazy { InternalNoticeUtil() }
    }
}
