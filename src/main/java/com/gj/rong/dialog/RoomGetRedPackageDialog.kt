/*
 * Shows a red-package grab dialog and turns the grab outcome into the dialog's final view. The
 * constructor either hands an already-taken package straight to the callback with isInit true,
 * without showing anything, or shows the closed package with an optional grab countdown. Tapping
 * the open button starts a looping shake and calls the callback with isInit false; the caller then
 * reports the server outcome through result, which stops the shake and switches to a result panel
 * or dismisses. The countdown sets isTiming, which blocks grabbing until it ends, and dismissing
 * stops both shake and countdown before the caller's listener runs.
 */
package com.gj.rong.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.R
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.image.ImageLoader
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

/**
 * The block callback is invoked once from the constructor when the package is already received or
 * clicked (isInit true), and on each accepted tap (isInit false); in both cases the caller is
 * expected to call result with the outcome.
 */
class RoomGetRedPackageDialog(val activity: BaseMFragmentActivity,
                              val redPackage: RedPackageInfo,
                              info: SimpleUserInfo?,
                              listener: DialogInterface.OnDismissListener,
                              block: (dialog: RoomGetRedPackageDialog, isInit: Boolean) -> Unit) {

    private val TAG = "RoomGetRedPackageDialog"

    private val dialog: NormalDialog
    private val rlBack: RelativeLayout
    private val rlOpenRedPackage: RelativeLayout
    private val cIvAvatar: CornerImageView
    private val tvName: TextView
    private val tvTitle: TextView
    private val ivOpenRedPackage: ImageView
    private val rlRedPackageResult: RelativeLayout
    private val tvCoin: TextView
    private val tvRedPackageState: TextView
    private val llReceiveAndReceived: LinearLayout
    private val tvRedPackageIsGone: TextView
    private var tvCountDown: TextView

    /**
     * Holds the most recently started shake so stopAnimator can cancel it and reset the rotation.
     */
    private var animator: ObjectAnimator? = null
    /**
     * True from the countdown's subscription until it completes or errors; while true, the open
     * button only shows a toast.
     */
    private var isTiming = false
    /**
     * Countdown subscription, kept so the dismiss listener can end it early.
     */
    private var disposable: Disposable? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_redpackage, null)
        rlBack = view.findViewById(R.id.rlBack)
        rlOpenRedPackage = view.findViewById(R.id.rlOpenRedPackage)
        cIvAvatar = view.findViewById(R.id.cIvAvatar)
        tvName = view.findViewById(R.id.tvName)
        tvTitle = view.findViewById(R.id.tvTitle)
        ivOpenRedPackage = view.findViewById(R.id.ivOpenRedPackage)
        rlRedPackageResult = view.findViewById(R.id.rlRedPackageResult)
        tvCoin = view.findViewById(R.id.tvCoin)
        tvRedPackageState = view.findViewById(R.id.tvRedPackageState)
        llReceiveAndReceived = view.findViewById(R.id.llReceiveAndReceived)
        tvRedPackageIsGone = view.findViewById(R.id.tvRedPackageIsGone)
        tvCountDown = view.findViewById(R.id.tvCountDown)
        dialog = NormalDialog.Builder(activity).setDimAmount(0f).setContentView(view).build()

        // Stops the shake and the countdown before the outer listener runs, so no tick writes to a
        // dismissed dialog.
        dialog.setOnDismissListener { dialog ->
            stopAnimator()
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            listener.onDismiss(dialog)
        }

        // The local record is keyed by the id's string form. When this branch is taken the dialog
        // is not shown here, but the 102 and 103 branches of result call dialog.show(), so the
        // caller can still bring it up through result.
        if (AccountManager.getInstance().isRedPackageReceived(redPackage.id.toString()) || redPackage.hasClicked) {//已领取
            block(this, true)
        } else {
            dialog.show()


            if (redPackage.timer > 0) {//设置了倒计时
                // Seconds left until sendTime + timer. Example: sendTime 1000, timer 60, now 1030
                // gives 30, so a 30 s countdown runs; at now 1070 it gives -10, and at now 990 it
                // gives 70, both outside 0..60, so no countdown starts.
                val countdown = (redPackage.timer - System.currentTimeMillis() / 1000) + redPackage.sendTime
                if (countdown in 0..redPackage.timer) {//未过期，则开始倒计时
                    countDown(countdown)
                }
            }

            // Closed-package panel is shown and result panel hidden; avatar, name and title are
            // filled only when info is non-null.
            rlOpenRedPackage.visibility = View.VISIBLE
            rlRedPackageResult.visibility = View.GONE

            if (info != null) {
                if (TextUtils.isEmpty(info.headPic)) {
                    cIvAvatar.setImageResource(R.drawable.bg_head_default)
                } else {
                    ImageLoader.getInstance().newBuilder().error(R.drawable.bg_head_default)
                            .placeholder(R.drawable.bg_head_default)
                            .url(info.headPic).into(activity, cIvAvatar)
                }
                tvName.text = info.nickname
                tvTitle.text = redPackage.title
            }
        }

        // Taps are debounced, then refused during the countdown; otherwise the shake starts and
        // the caller performs the grab and later calls result.
        ivOpenRedPackage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtils.isFastDoubleClick()) {
                    return
                }

                if (isTiming) {
                    AppUtils.showToast(R.string.countdown_grab_end)
                    return
                }

                startAnimator()
                block(this@RoomGetRedPackageDialog, false)
            }
        })

        // Dismissing here triggers the listener set above, which stops the shake and countdown.
        rlBack.setOnClickListener { dialog.dismiss() }
    }

    @SuppressLint("WrongConstant")
    private fun startAnimator() {
        stopAnimator()
        //数组里面是旋转的角度
        val degress = floatArrayOf(-10f, 10f, 10f, -10f, -5f, 5f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        val objectAnimator = ObjectAnimator.ofFloat(rlOpenRedPackage, "rotation", *degress)

        //持续时间
        objectAnimator.duration = 1610
        //无限循环
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        //重新从头执行
        objectAnimator.repeatMode = ObjectAnimator.RESTART
        //开始执行动画
        objectAnimator.start()

        animator = objectAnimator
    }

    /**
     * With no animator, or one that is not running, nothing happens and the rotation is left as it
     * is.
     */
    fun stopAnimator() {
        if (animator != null) {
            if (animator!!.isRunning) {
                animator?.cancel()
                rlOpenRedPackage.rotation = 0f
            }
        }
    }

    /**
     * Zero or negative seconds start nothing. intervalRange emits second + 1 values, the first at
     * once and then one per second, each mapped to the seconds remaining: for second = 3 the label
     * shows 3, 2, 1, 0 and completes after 3 s. The subscription also ends when the activity
     * reaches ON_DESTROY.
     */
    fun countDown(second: Long) {
        if (second <= 0) {
            return
        }

        Observable.intervalRange(0L, second + 1, 0, 1, TimeUnit.SECONDS)
                .map { time: Long -> TimeUtils.formatSeconds(second - time) }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<String>(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        isTiming = true

                        tvCountDown.visibility = View.VISIBLE
                        disposable = d
                    }

                    override fun onNext(t: String) {
                        tvCountDown.text = AppUtils.getFormatString(R.string.countdown_grab, t)
                    }

                    // Clears isTiming so grabbing is allowed again; the label keeps its last text.
                    override fun onError(e: Throwable) {
                        Logger.error(TAG, e.message, true)
                        isTiming = false
                    }

                    // Hides the label and allows grabbing again.
                    override fun onComplete() {
                        isTiming = false

                        tvCountDown.visibility = View.GONE
                    }
                })
    }

    /**
     * @param e 领取失败的异常，为空表示领取成功
     * @param coin 金额
     * @param isRoom 是否更新本地记录
     */
    fun result(e: ApiException? = null, coin: Long? = 0, isRoom: Boolean = true) {
        // The shake is stopped for every outcome; a null e means the grab succeeded.
        stopAnimator()
        if (e == null) {
            Logger.info("mmmm", "领取红包成功")
            AppUtils.showToast(R.string.open_redpackage_success)
            // isRoom gates saving both the received and clicked records, which the constructor
            // checks to skip showing this package again.
            if (isRoom) {
                AccountManager.getInstance().saveReceivedRedPackage(redPackage.id)
                AccountManager.getInstance().saveClickedRedPackage(redPackage.id)
            }

            rlRedPackageResult.visibility = View.VISIBLE
            rlOpenRedPackage.visibility = View.GONE
            rlRedPackageResult.visibility = View.VISIBLE
            llReceiveAndReceived.visibility = View.VISIBLE
            tvRedPackageIsGone.visibility = View.GONE

            // The amount is shown as passed in; the default is 0.
            tvCoin.text = coin.toString()
            tvRedPackageState.text = AppUtils.getString(R.string.save_redpackage_coin)

            return
        }

        // The server's error code selects how the dialog ends up.
        when (e.code) {
            // Already received: the package is recorded, and the amount comes from a "coin" field
            // when e.data is a JSONObject; if that field is missing or not an int, tvCoin keeps
            // whatever text it had.
            102 -> {//重复领取
                dialog.show()
                if (isRoom) {
                    AccountManager.getInstance().saveReceivedRedPackage(redPackage.id)
                    AccountManager.getInstance().saveClickedRedPackage(redPackage.id)
                }

                if (e.data != null && e.data is JSONObject) {
                    val json = e.data as JSONObject
                    try {
                        val coin = json.getInt("coin")
                        tvCoin.text = coin.toString()
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }

                }
                rlOpenRedPackage.visibility = View.GONE
                rlRedPackageResult.visibility = View.VISIBLE
                llReceiveAndReceived.visibility = View.VISIBLE
                tvRedPackageIsGone.visibility = View.GONE
                tvRedPackageState.text = AppUtils.getString(R.string.open_redpackage_repeat)
            }
            // None left: the amount row is hidden and only the "gone" message is shown.
            103 -> {//领完啦
                dialog.show()
                if (isRoom) {
                    AccountManager.getInstance().saveReceivedRedPackage(redPackage.id)
                    AccountManager.getInstance().saveClickedRedPackage(redPackage.id)
                }

                rlOpenRedPackage.visibility = View.GONE
                rlRedPackageResult.visibility = View.VISIBLE
                llReceiveAndReceived.visibility = View.GONE
                tvRedPackageIsGone.visibility = View.VISIBLE
                tvRedPackageIsGone.text = AppUtils.getString(R.string.open_redpackage_none)
            }
            // Only the clicked record is saved, not the received one, so the constructor's check
            // still skips this package while the view is left unchanged.
            104 -> {
                if (isRoom) {
                    AccountManager.getInstance().saveClickedRedPackage(redPackage.id)
                }
            }
            else -> {//其他失败
                stopAnimator()
                if (rlRedPackageResult.visibility == View.VISIBLE) {
                    dialog.dismiss()
                }
            }
        }
    }
}
