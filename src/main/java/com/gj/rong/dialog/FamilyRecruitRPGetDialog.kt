/*
 * Shows a red package dialog for a gift message and updates it from the caller's claim results.
 * The constructor binds the views and builds the dialog. Depending on whether AccountManager
 * already marks the package opened and whether userInfo is the current user, it either shows the
 * open pane or stays hidden, and in both of those paths calls the block with true. Tapping the
 * open button shakes the pane and calls the block with false. The block runs with this dialog as
 * receiver, so it can report back through result, which stops the shake, records the package state
 * and picks the pane to show.
 */
package com.gj.rong.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.feizao.common.RangeUtils
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.model.GiftMsgInfo
import com.gj.rong.room.message.SimpleUserInfo
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.image.ImageLoader
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

class FamilyRecruitRPGetDialog(
    val activity: Activity,
    val msgInfo: GiftMsgInfo,
    val userInfo: SimpleUserInfo?,
    listener: DialogInterface.OnDismissListener,
    block: FamilyRecruitRPGetDialog.(alreadyGet: Boolean) -> Unit
) {
    private val TAG = FamilyRecruitRPGetDialog::class.java.simpleName

    /**
     * Holds the current shake animation so that a tap, result or dismiss can cancel it.
     */
    private var animator: ObjectAnimator? = null
    private var disposable: Disposable? = null

    private lateinit var rlBack: RelativeLayout
    private lateinit var rlOpenRedPackage: RelativeLayout
    private lateinit var cIvAvatar: CornerImageView
    private lateinit var tvName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var ivOpenRedPackage: ImageView
    private lateinit var rlRedPackageResult: RelativeLayout
    private lateinit var tvCoin: TextView
    private lateinit var tvRedPackageState: TextView
    private lateinit var llReceiveAndReceived: LinearLayout
    private lateinit var tvSubtitle: TextView

    private val dialog: NormalDialog

    init {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_get_fmrc_rp, null)

        with(view) {
            rlBack = findViewById(R.id.rlBack)
            rlOpenRedPackage = findViewById(R.id.rlOpenRedPackage)
            cIvAvatar = findViewById(R.id.cIvAvatar)
            tvName = findViewById(R.id.tvName)
            tvTitle = findViewById(R.id.tvTitle)
            ivOpenRedPackage = findViewById(R.id.ivOpenRedPackage)
            rlRedPackageResult = findViewById(R.id.rlRedPackageResult)
            tvCoin = findViewById(R.id.tvCoin)
            tvRedPackageState = findViewById(R.id.tvRedPackageState)
            llReceiveAndReceived = findViewById(R.id.llReceiveAndReceived)
            tvSubtitle = findViewById(R.id.tvSubtitle)
        }

        // A dim amount of 0 leaves the activity behind the dialog undimmed.
        dialog = NormalDialog.Builder(activity)
            .setDimAmount(0f)
            .setContentView(view)
            .build().apply {
                // Every dismissal, including the rlBack tap, stops the shake and disposes a
                // still-active disposable before the caller's listener runs.
                setOnDismissListener {
                    this@FamilyRecruitRPGetDialog.stopAnimator()
                    disposable?.run {
                        if (!isDisposed) {
                            dispose()
                        }
                    }
                    listener.onDismiss(it)
                }
            }

        // A package already marked opened shows nothing here; the dialog appears later only if
        // result reaches a branch that calls show.
        if (!AccountManager.getInstance().hasOpenedRedPackage(msgInfo.redPackageId)) {
            dialog.show()
            rlOpenRedPackage.setVisibility(View.VISIBLE)
            tvSubtitle.setVisibility(View.VISIBLE)
            rlRedPackageResult.setVisibility(View.GONE)
            userInfo?.apply {
                // 加载用户头像
                if (TextUtils.isEmpty(headPic)) {
                    cIvAvatar.setImageResource(R.drawable.bg_head_default)
                } else {
                    ImageLoader.getInstance().newBuilder().error(R.drawable.bg_head_default)
                        .placeholder(R.drawable.bg_head_default)
                        .url(headPic)
                        .into(activity, cIvAvatar)
                }
                tvName.text = nickname
                tvTitle.text = msgInfo.content
            }

            // When userInfo is the current user, the open button is hidden, the subtitle shows
            // msgInfo.coin, and the block gets true so no tap is awaited.
            if (UserInfoConfig.getInstance().id == userInfo?.uid) {
                ivOpenRedPackage.setVisibility(View.GONE)
                tvSubtitle.text = AppUtils.getString(R.string.family_rc_rp_no_get, msgInfo.coin)

                block.invoke(this, true)
            }
        } else {
            // Already opened: the block gets true while the dialog stays hidden.
            block.invoke(this, true)
        }

        // Each tap the interval listener lets through restarts the shake and calls the block with
        // false.
        RangeUtils.setOnIntervalClickListener(ivOpenRedPackage) {
            startAnimator()
            block.invoke(this, false)
        }

        rlBack.setOnClickListener {
            dialog.dismiss()
        }
    }

    @SuppressLint("WrongConstant")
    private fun startAnimator() {
        // Cancelling the previous animator first keeps only one rotation running on the pane.
        stopAnimator()
        // The 24 rotation values are spread over 23 equal keyframe steps. The first 8 steps swing
        // through ±10 and ±5 degrees and settle at 0, and the 15 steps over the trailing zeros
        // hold the pane still. Each 1610 ms cycle is therefore a short shake followed by a pause,
        // repeated until cancelled.
        val animator = ObjectAnimator.ofFloat(
            rlOpenRedPackage, "rotation", -10f, 10f, 10f, -10f, -5f,
            5f, 5f, -5f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
        ).apply {
            duration = 1610
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }

        this.animator = animator
    }

    fun stopAnimator() {
        animator?.apply {
            // Rotation is reset only when a running animation is cancelled, because cancel leaves
            // the pane at the angle it had reached.
            if (isRunning) {
                cancel()
                rlOpenRedPackage.rotation = 0f
            }
        }
    }

    /**
     * A null e means the claim succeeded and coin is the amount to show; otherwise the branch
     * follows e.code.
     */
    fun result(e: ApiException? = null, coin: Long? = 0L) {
        stopAnimator()
        if (e == null) {
            AppUtils.showToast(R.string.open_redpackage_success)
            // Marking the package both received and opened makes a later dialog for the same id
            // take the already-opened path in init.
            AccountManager.getInstance().saveReceivedRedPackage(msgInfo.redPackageId)
            AccountManager.getInstance().saveOpenedRedPackage(msgInfo.redPackageId)

            rlRedPackageResult.setVisibility(View.VISIBLE)
            rlOpenRedPackage.setVisibility(View.GONE)

            tvCoin.text = coin.toString()
            tvRedPackageState.text = AppUtils.getString(R.string.save_redpackage_coin)
            return
        }

        // The branches call show themselves, because a package already opened in init never showed
        // the dialog.
        when (e.code) {
            // 101 shows the open pane with the no_get subtitle but records nothing, so the package
            // still counts as unopened next time.
            101 -> {
                dialog.show()
                rlOpenRedPackage.setVisibility(View.VISIBLE)
                rlRedPackageResult.setVisibility(View.GONE)
                tvSubtitle.setVisibility(View.VISIBLE)

                tvSubtitle.text = AppUtils.getString(R.string.family_rc_rp_no_get, msgInfo.coin)
            }
            // 102 records the package as opened. For the current user it shows the has_get
            // subtitle without an open button; for anyone else it also records received and shows
            // msgInfo.coin in the result pane.
            102 -> {
                dialog.show()
                AccountManager.getInstance().saveOpenedRedPackage(msgInfo.redPackageId)

                if (UserInfoConfig.getInstance().id == userInfo?.uid) {
                    rlOpenRedPackage.setVisibility(View.VISIBLE)
                    rlRedPackageResult.setVisibility(View.GONE)
                    ivOpenRedPackage.setVisibility(View.GONE)
                    tvSubtitle.setVisibility(View.VISIBLE)

                    tvSubtitle.text = AppUtils.getString(R.string.family_rc_rp_has_get, msgInfo.coin)
                } else {
                    AccountManager.getInstance().saveReceivedRedPackage(msgInfo.redPackageId)

                    tvCoin.text = msgInfo.coin.toString()
                    rlOpenRedPackage.setVisibility(View.GONE)
                    rlRedPackageResult.setVisibility(View.VISIBLE)
                    tvRedPackageState.text = AppUtils.getString(R.string.save_redpackage_coin)
                }
            }
            // 104 records opened for every user, but shows the dialog with the 24h subtitle only
            // for the current user; otherwise the screen does not change.
            104 -> {
                AccountManager.getInstance().saveOpenedRedPackage(msgInfo.redPackageId)

                if (UserInfoConfig.getInstance().id == userInfo?.uid) {
                    dialog.show()
                    rlOpenRedPackage.setVisibility(View.VISIBLE)
                    rlRedPackageResult.setVisibility(View.GONE)
                    ivOpenRedPackage.setVisibility(View.GONE)
                    tvSubtitle.setVisibility(View.VISIBLE)

                    tvSubtitle.text = AppUtils.getString(R.string.family_rc_rp_no_get_24h, msgInfo.coin)
                }
            }
            else -> {
                // Any other code leaves the views as they are and closes the dialog only when the
                // result pane is showing.
                stopAnimator()
                if (rlRedPackageResult.getVisibility() == View.VISIBLE) {
                    dialog.dismiss()
                }
            }
        }
    }
}
