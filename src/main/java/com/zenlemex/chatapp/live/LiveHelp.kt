/*
 * Starts a live broadcast for the signed-in user. It fetches the user's live state on an IO thread
 * while a modal spinner is shown, then routes on the status code to the ready-to-live screen, an
 * error dialog, a verification web page or a tip dialog with an action. A second chain loads the
 * sense model, checks and loads its resources, shows progress, and opens the ready-to-live screen
 * when loading finishes. Every subscription is tied to the activity's ON_DESTROY through
 * AutoDispose, and the singleton's fields hold the shared dialogs and the download subscription
 * between calls.
 */
package com.zenlemex.chatapp.live

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.bc.voicceapp.R
import com.orhanobut.logger.Logger
import com.lormedex.user.account.ConfigRepository
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.SenseModel
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.live.model.LiveState
import com.zenlemex.chatapp.live.repository.LiveRepository
import com.zenlemex.chatapp.live.ui.dialog.LiveStatusCustomDialogBuilder
import com.zenlemex.chatapp.live.ui.dialog.SenseProgressDialog
import com.zenlemex.chatapp.utils.LiveNavigator
import com.zenlemex.chatapp.utils.WebNavigator
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.loader.ResourceLoader
import tv.zenlemex.core.network.response.Progress
import tv.zenlemex.core.util.AppUtils
import java.lang.ref.WeakReference

/**
 * 直播相关帮助类
 */
object LiveHelp {

    /**
     * Reused across downloads started from the same activity. The dismiss listener set on creation cancels the
     * download still in progress.
     */
    private var mSenseProgressDialog: SenseProgressDialog? = null

    /**
     * Held weakly so the reused progress dialog does not keep an activity alive. When the caller
     * is a different activity, or the referent is gone, showProgressDialog builds a new dialog for
     * the caller.
     */
    private var mSenseProgressOwner: WeakReference<FragmentActivity>? = null

    /**
     * Non-cancelable spinner shown while fetchLiveInfo runs. dismissDialog closes it after a state
     * is dispatched or when an error arrives.
     */
    private var mProgress: AlertDialog? = null

    /**
     * Assigned in SenseDownloadObserver.onSubscribe. Once it is disposed, showProgressDialog stops
     * showing progress, and the progress dialog's dismiss listener disposes it to cancel the
     * download.
     */
    private var mDownloadSenseDisposable: Disposable? = null
    /**
     * Request code passed to UrlActivity when the status is 5.
     */
    const val REQUEST_VERIFY = 8209


    /**
     * Does nothing for a null activity. Any earlier spinner is closed first because mProgress is
     * about to be replaced. The upstream subscribeOn(io) decides where the fetch runs. The later
     * subscribeOn(mainThread) makes doOnSubscribe, and so the dialog creation, run on the main
     * thread.
     */
    fun getNormalLiveState(activity: FragmentActivity?) {
        activity?.let {
            dismissDialog()
            val dm = LiveRepository.getInstance().fetchLiveInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _ ->
                    mProgress = AlertDialog.Builder(it)
                        .setView(ProgressBar(it))
                        .setCancelable(false)
                        .show()
                }
                .subscribeOn(AndroidSchedulers.mainThread())

            // Disposal on ON_DESTROY keeps the observer from touching a destroyed activity or its
            // dialogs.
            dm.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(it, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(LiveStateObserver(it))
        }
    }

    /**
     * onError closes the spinner and shows a network error toast. onNext hands each state to
     * dispatchLiveState.
     */
    private class LiveStateObserver(val act: FragmentActivity): Observer<LiveState> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(liveState: LiveState) {
            dispatchLiveState(act, liveState)
        }

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            dismissDialog()
            AppUtils.showToast(R.string.net_error_tips)
        }
    }

    /**
     * Status 1 opens ready-to-live, 3 shows the server's errorMsg in a dialog that closes on an
     * outside touch, 5 opens a verification URL, and 7, 8 and 9 show tip dialogs with different
     * actions. Any other status only closes the spinner.
     */
    private fun dispatchLiveState(activity: FragmentActivity, liveState: LiveState) {
        when (liveState.status) {
            1 -> go2ReadyToLiveActivity(activity, liveState, false, false)

            3 -> showLiveStatusCustomDialogBuilder(activity, liveState.errorMsg).setCanceledOnTouchOutside(true)

            // A null resolved URL opens nothing, and the dismissDialog below still runs.
            5 -> ApiUrls.resolveMUrl(liveState.url)?.let { UrlActivity.start(activity, it, false, REQUEST_VERIFY) }

            // Status 7 uses a custom tip, and its button opens the config page.
            7 -> showLive(activity , tips = "上传头像后可开启直播哦"){
                WebNavigator.toConfigPage(activity)
            }

            8 -> showLive(activity, block = VerifyTipAction)

            // Status 9 uses the default tip and opens the authentication page on the full web
            // domain.
            9 -> showLive(activity ) {
                val authUrl = WebConstants.getFullWebMDomain(WebConstants.getAuthentication())
                WebNavigator.toAuthPage(activity, authUrl)
            }
        }
        // Runs after every branch, including unmatched statuses, so the spinner never outlives the
        // dispatch.
        dismissDialog()
    }

    /**
     * Takes the first step of the sense chain. A fetched model goes to downloadSense, and a
     * failure closes the spinner and shows a toast.
     */
    private fun getSenseConfig(activity: FragmentActivity, liveState: LiveState) {
        val dm = ConfigRepository.getInstance().fetchSenseModel()
        dm.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(SenseConfigObserver(activity, liveState))
    }

    private class SenseConfigObserver(private val act: FragmentActivity, private val liveState: LiveState) : Observer<SenseModel> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(senseModel: SenseModel) {
            downloadSense(act, senseModel, liveState)
        }

        override fun onError(e: Throwable) {
            dismissDialog()
            AppUtils.showToast(R.string.net_error_tips)
        }

        override fun onComplete() {}
    }

    /**
     * check runs on IO, and its result passes through SenseCheckAction and then SenseLoadAction.
     * The resulting Progress events are delivered on the main thread.
     */
    private fun downloadSense(activity: FragmentActivity, senseModel: SenseModel, liveState: LiveState) {
        val resourceLoader = ResourceLoader.of(AppUtils.getContext())

        val dm = resourceLoader.check(senseModel)
                .subscribeOn(Schedulers.io())
                .flatMap(SenseCheckAction(senseModel, activity))
                .flatMap(SenseLoadAction(resourceLoader))
                .observeOn(AndroidSchedulers.mainThread())

        dm.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(SenseDownloadObserver(activity, liveState))
    }

    private class SenseDownloadObserver(private val act: FragmentActivity, private val liveState: LiveState) : Observer<Progress> {

        override fun onSubscribe(d: Disposable) {
            mDownloadSenseDisposable = d
        }

        /**
         * Each event refreshes the progress dialog. The event marked done closes that dialog and
         * then opens the ready-to-live screen.
         */
        override fun onNext(progress: Progress) {
            showProgressDialog(act, progress)
            if (progress.done) {
                go2ReadyToLiveActivity(act, liveState, false, false)
            }
        }

        /**
         * Closes the spinner. DownloadErrorConsumer then shows the failure toast and closes the
         * progress dialog.
         */
        override fun onError(e: Throwable) {
            dismissDialog()
            DownloadErrorConsumer.accept(e)
        }

        override fun onComplete() {
            dismissDialog()
        }
    }

    /**
     * Returns silently when the user is not logged in or roomId is null or empty, so no event is
     * logged and no screen opens. The isSocialLive and onlyAudio flags are passed through to the
     * navigator.
     */
    private fun go2ReadyToLiveActivity(activity: FragmentActivity, liveState: LiveState, isSocialLive: Boolean, onlyAudio: Boolean) {
        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }
        if (TextUtils.isEmpty(liveState.roomId)) {
            return
        }
        MobclickAgent.onEvent(ChatApp.instance, "clickLiveButton")
        LiveNavigator.toReadyToLive(activity, liveState, false, isSocialLive, onlyAudio)
        UserInfoConfig.getInstance().updateIsIdVerifiedModerator(true)
    }

    /**
     * The done check comes first so the final event always closes the dialog, even if the download
     * was cancelled. For unfinished events, nothing is shown once the download subscription is
     * disposed.
     */
    private fun showProgressDialog(activity: FragmentActivity, progress: Progress) {
        if (progress.done) {
            dismissSenseProgressDialog()
            return
        }

        if (mDownloadSenseDisposable?.isDisposed ?: false) {
            return
        }

        // A new dialog is built on the first event, or when the owner differs. For example, a
        // download started from activity A and then reported against B gets a fresh dialog owned
        // by B.
        if (mSenseProgressDialog == null || mSenseProgressOwner?.get() !== activity) {
            mSenseProgressOwner = WeakReference(activity)
            mSenseProgressDialog = SenseProgressDialog(activity).apply {
                setOnDismissListener(object: DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        if (!progress.done && mDownloadSenseDisposable != null && !mDownloadSenseDisposable!!.isDisposed) {
                            Logger.d("隐藏并取消任务")
                            mDownloadSenseDisposable?.dispose()
                        }
                    }

                })
            }
        }

        // The dialog is shown only when it is hidden, and then it is updated with current out of
        // total.
        if (!mSenseProgressDialog!!.isShowing) {
            mSenseProgressDialog!!.show()
        }
        mSenseProgressDialog?.setProgress(progress.current, progress.total)
    }

    private fun dismissSenseProgressDialog() {
        if (mSenseProgressDialog?.isShowing ?: false) {
            mSenseProgressDialog!!.dismiss()
        }
    }

    /**
     * Closes only the fetch spinner. The sense progress dialog has its own dismiss method.
     */
    private fun dismissDialog() {
        if (mProgress?.isShowing ?: false) {
            mProgress!!.dismiss()
        }
    }

    object DownloadErrorConsumer: Consumer<Throwable>  {
        override fun accept(e: Throwable) {
            AppUtils.showToast(R.string.download_beauty_failed)
            dismissSenseProgressDialog()
        }
    }

    private fun showLiveStatusCustomDialogBuilder(context: Context?, error: String?): Dialog {
        return LiveStatusCustomDialogBuilder(context, error).showDialog()
    }

    /**
     * Inflates the tip layout, sets the message and shows a cancelable dialog 269dp wide. Pressing
     * the toAuth button hands block and the dialog to DialogConfirmClickListener.
     */
    fun showLive(context: Context, tips: String = "完成真人认证，实名认证后可开启直播哦", block: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_show_live, null)
        view.findViewById<TextView>(R.id.tv).text = tips

        val dialog = CommonDialog.Builder(context)
            .setContentView(view)
            .setWidth(AppUtils.dp2px(269f))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
        dialog.show()
        view.findViewById<TextView>(R.id.toAuth).setOnClickListener(DialogConfirmClickListener(block, dialog))

    }
}
