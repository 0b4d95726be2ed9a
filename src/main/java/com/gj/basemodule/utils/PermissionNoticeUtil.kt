/*
 * Shows a top-anchored notice dialog that explains why permissions are needed, but only when at
 * least one of them is not granted yet. judgeAndNotice checks every permission. If all are
 * granted, it calls the callback at once and returns null. Otherwise it builds a dialog on an
 * Activity, takes the title from the notice text through getPermissionTitle, and calls the
 * callback once the dialog is shown. The caller keeps the returned dialog and later passes it to
 * dismissDialog.
 */
package com.gj.basemodule.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.R
import tv.zenlemex.core.util.AppUtils

object PermissionNoticeUtil {

    @JvmStatic
    fun judgeAndNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: NoticeCallBack,
        vararg permissions: String
    ): Dialog? {
        // Forwards to the list overload, so both entry points behave the same.
        return judgeAndNotice(context, noticeContent, callback, permissions.asList())
    }

    @JvmStatic
    fun judgeAndNotice(context: Context?, noticeContent: CharSequence, callback: NoticeCallBack, permissions: List<String>): Dialog? {
        if (context == null) {
            return null
        }
        // True only if every permission is granted; an empty list counts as all granted, so the
        // callback runs and no dialog is shown.
        val isPermissionRequested =
            permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        if (isPermissionRequested) {
            callback.onPermissionCanRequest()
            return null
        } else {
            // A dialog needs an Activity window, so the app's current top Activity is used when
            // the given context is not one; with neither, nothing is shown and the callback is not
            // called.
            val activity:Activity? = context as? Activity ?: BaseApp.getTopActivityRef().get() as? Activity
            if (activity == null) {
                return null
            } else {
                val noticeTitle = getPermissionTitle(noticeContent) + "权限使用说明"
                val dialog = Dialog(activity, R.style.base_dialog)
                dialog.setContentView(R.layout.dialog_permission_notice)
                dialog.findViewById<TextView>(R.id.tvContent).let { noticeTv ->
                    noticeTv.text = noticeContent
                }
                dialog.findViewById<TextView>(R.id.tvTitle).let {titleTv ->
                    titleTv.text = noticeTitle
                }
                // Makes the window undimmed and without padding, pinned to the top edge, with a
                // width of the screen width minus 30dp and a 5dp offset down.
                dialog.window?.apply {
                    setDimAmount(0F)
                    decorView.setPadding(0, 0, 0, 0)
                    attributes.apply {
                        width = ScreenUtils2.getScreenWidth(context) - AppUtils.dp2px(30f)
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    attributes.gravity = Gravity.TOP
                    attributes.y = AppUtils.dp2px(5f)
                }
                // The callback waits until the notice is on screen, so the request it triggers
                // happens while the explanation is visible.
                dialog.setOnShowListener { callback.onPermissionCanRequest() }
                dialog.show()
                return dialog
            }
        }
    }

    // Takes the permission name that follows the fixed prefix in the notice text
    private fun getPermissionTitle(content: CharSequence) : String {
        val noticeTitle = "需要获取您的"
        // With the 6-character prefix at index 1, the start is 7, and a "权限" at index 9 yields the
        // two characters at indices 7 and 8; without the prefix, indexOf gives -1, so the start
        // becomes 5.
        val titleStartIndex = content.indexOf(noticeTitle) + noticeTitle.length
        // The title ends at the first "权限" after the notice title.
        val titleEndIndex = content.indexOf("权限", titleStartIndex)
        if (titleStartIndex != -1 && titleEndIndex != -1 && titleEndIndex > titleStartIndex) {
            return content.subSequence(titleStartIndex, titleEndIndex).toString()
        }
        // An empty name leaves the title as just the fixed suffix appended in judgeAndNotice.
        return ""
    }

    @JvmStatic
    fun dismissDialog(dialog:Dialog?) {
        // There is nothing to do for a null dialog or one that is already hidden.
        if (dialog == null || !dialog.isShowing) {
            return
        }
        val context = dialog.context
        // Dismissing is skipped while the owning Activity is finishing or destroyed, so the code
        // does not touch a window that is being torn down.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        try {
            // The dialog is dismissed only while its decor view is still attached, and any
            // exception is printed rather than thrown to the caller.
            if (dialog.window?.decorView?.isAttachedToWindow == true) {
                dialog.dismiss()
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * onPermissionCanRequest marks the point where the caller may issue its permission request;
     * onNoticeDenied does nothing by default.
     */
    abstract class NoticeCallBack {
        abstract fun onPermissionCanRequest()
        open fun onNoticeDenied() { }
    }
}
