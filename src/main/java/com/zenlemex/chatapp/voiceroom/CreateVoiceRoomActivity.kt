/*
 * Collects a title and cover image for a voice room, optionally prefilled from a VRCheckBean
 * passed by actionStart, and submits them through VoiceRoomListViewModel. The cover is picked in
 * the Album screen, cropped by CropImageHelper, and returned through onActivityResult into
 * imageUri. requestCreateVR then validates imageUri and the trimmed title before calling
 * createRoom. Loading state and API errors come back through the view model's LiveData observed in
 * initData, where some error codes open a web page, a banned dialog, or a confirm dialog that
 * resubmits with scene 1. lastCover and lastTitle keep the prefilled values so that a successful
 * submit can tell whether anything was changed.
 */
package com.zenlemex.chatapp.voiceroom

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.lormedex.feizao.common.DialogUtils
import com.feizao.audiochat.onevone.common.ChatCallManger
import com.feizao.audiochat.onevone.event.CloseVoiceModeEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.select_photo.CropImageHelper
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.BitmapUtils
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.voiceroom.bean.VRCheckBean
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.activity_create_voice_room.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UIUtils
import java.io.File

/**
 * 创建语音房间
 */
class CreateVoiceRoomActivity : BaseMFragmentActivity() {

    companion object{

        @JvmStatic
        fun actionStart(context: Activity, bean: VRCheckBean?) {
            val intent = Intent(context, CreateVoiceRoomActivity::class.java)
            // The extra is attached only when a bean exists; without it initViews finds no
            // VRCheckBean and the form starts empty.
            if (null != bean) {
                intent.putExtra("bean", bean)
            }
            context.startActivity(intent)
        }
    }

    private var progressDialog: AlertDialog? = null
    /**
     * lastCover and lastTitle hold the prefilled values and stay empty when no bean was passed;
     * they are compared with the submitted values after a successful create.
     */
    private var lastCover: String = ""
    private var lastTitle: String = ""
    /**
     * Holds either the bean's cover value or a local path from the crop result; a value starting
     * with "http" is sent without a file, while anything else is decoded, size-checked and
     * uploaded as a File.
     */
    private var imageUri = ""
    /**
     * Refreshed from the trimmed input on every submit attempt, so the success callback compares
     * the title actually sent.
     */
    private var roomTitle = ""

    /**
     * Built on first access with NewInstanceFactory and scoped to this activity, so the observers
     * in initData and the createRoom calls share one instance.
     */
    private val viewModel by lazy {
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(this, factory).get(VoiceRoomListViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_voice_room
    }

    override fun initViews() {
        val bean = intent.getSerializableExtra("bean")
        if (bean is VRCheckBean) {
            lastCover = bean.cover
            // imageUri starts as the prefilled cover, so submitting without picking a new image
            // sends that same value.
            imageUri = bean.cover
            if (!TextUtils.isEmpty(imageUri)) {
                ImageLoader.getInstance().loadImage(this, ivCover, imageUri)
            }
            lastTitle = bean.title
            edtNickname.setText(bean.title)
            // The counter is set here directly because the watcher below is attached afterwards
            // and does not see this setText; e.g. the title "abc" shows "(3/20)".
            tvRoomName.text = "房间名称(${bean.title.length}/20)"
            if (!bean.proportion.isNullOrEmpty()) {
                llTips.visibility = View.VISIBLE
                tvProportion.text = bean.proportion
            }
            if (!bean.tips.isNullOrEmpty()) {
                tvTips.visibility = View.VISIBLE
                tvTips.text = bean.tips
            }
        }
        // 文字监听~~
        edtNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit and counts the current characters, treating a null
                // editable as 0.
                tvRoomName.text = "房间名称(${editable?.length ?: 0}/20)"
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        tvTheme.setSelected(true)
        llAgreement.setOnClickListener {
            // Tapping the agreement row only checks the box and never unchecks it.
            cbAgree.isChecked = true
        }
        tv1.setOnClickListener {
            UrlActivity.start(
                this,
                WebConstants.getFullWebMDomain(WebConstants.CREATE_VOICE_ROOM_PROTOCOL)
            )
        }
        tv2.setOnClickListener {
            UrlActivity.start(
                this,
                WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE)
            )
        }
    }

    override fun initEvents() {
        rlBack.setOnClickListener {
            onBackPressed()
        }
        ivCover.setOnClickListener {
            openAlbum()
        }
        btnCreate.setOnClickListener {
            requestCreateVR()
        }
    }

    /**
     * @param scene 0:主动创建房间  1:从语音模式切换
     */
    private fun requestCreateVR(scene: Int = 0) {
        // Each check stops at the first failure with a toast, in this order: active call, already
        // in a voice room, empty title, missing cover, agreement unchecked.
        if (ChatCallManger.getInstance().isInCall()) {
            UIUtils.showToast("通话中无法进入语音聊天室")
            return
        }
        if (VoiceRoomHelper.isInVoiceRoom()) {
            UIUtils.showToast("当前正在语音房中，需关闭房间后才可创建房间")
            return
        }
        roomTitle = edtNickname.text.toString().trim()
        if (roomTitle.isEmpty()) {
            UIUtils.showToast("请填写房间名称")
            return
        }
        if (TextUtils.isEmpty(imageUri)) {
            UIUtils.showToast("请添加房间封面图")
            return
        }
        if (!cbAgree.isChecked) {
            UIUtils.showToast("请同意《聊天室服务协议》和《用户隐私协议政策》协议")
            return
        }
        // maxSide is the larger screen dimension, e.g. 2340 for a 1080x2340 display, and is passed
        // to decodeFile as its size bound.
        val maxSide = if (Constants.metrics.heightPixels > Constants.metrics.widthPixels) Constants.metrics.heightPixels else Constants.metrics.widthPixels
        // Only local paths are decoded and size-checked; a cover starting with "http" skips this
        // block.
        if (!TextUtils.isEmpty(imageUri) && !imageUri.startsWith("http")) {
            val bit = BitmapUtils.decodeFile(imageUri, maxSide)
            if (null == bit) {
                UIUtils.showToastRes(R.string.family_crop_image_none)
                return
            }
            val h: Int = bit.height
            val w: Int = bit.width
            val size = AppConfig.getInstance().headPicSize
            // headPicSize is read as "width,height": index 0 is compared with the bitmap width and
            // index 1 with its height, so "500,500" rejects a 480x600 image because 480 < 500.
            val sizeArray = size.split(",").toTypedArray()
            if (h < Integer.parseInt(sizeArray[1]) || w < Integer.parseInt(sizeArray[0])) {
                UIUtils.showToastRes(R.string.vr_cover_no_500)
                return
            }
        }
        // A remote cover gives a null file, so createRoom is called without an image to upload.
        val file = if (!imageUri.startsWith("http")) {
            File(imageUri)
        } else null as File?
        viewModel.createRoom(file, roomTitle, scene) {
            // Nothing happens here on failure; error details arrive through apiException instead.
            if (it) {
                var done = false
                // done is true only when both cover and title equal non-blank prefilled values;
                // e.g. prefilled title "A" submitted as "B" shows the review toast before the
                // screen closes.
                if (!lastCover.isNullOrBlank() && lastCover == imageUri) {
                    if (!lastTitle.isNullOrBlank() && lastTitle == roomTitle) {
                        done = true
                    }
                }
                if (!done) UIUtils.showToast("资料审核中，请耐心等待，通过后展示")
                finish()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // true shows the single progress dialog and false dismisses it.
        viewModel.isLoading.observe(
            this,
            Observer {
                if (it) showLoading()
                else hideLoading()
            }
        )
        viewModel.apiException.observe(
            this,
            Observer { e ->
                when (e.code) {
                    60005 -> {
                        UrlActivity.start(this, WebConstants.getFullWebMDomain(WebConstants.VOICE_ROOM_REAL_PERSON_AUTHENTICATION))
                    }
                    60009 -> {
                        CommonDialogs.showBannedDialog(this, e.message)
                    }
                    60011 -> {
                        CommonDialog.Builder(this)
                            .setMessage("语音聊天室开播时段，家族聊天室语音模式禁用，已开启的语音模式将自动关闭。")
                            .setOnConfirmClickListener(View.OnClickListener {
                                EventBus.getDefault().post(CloseVoiceModeEvent())
                                requestCreateVR(1)
                            })
                            .build()
                            .show()
                    }
                }
            })
    }

    private fun openAlbum() {
        Album.image(this)
            .multipleChoice()
            .filterMimeType(Filter<String> { mimeType -> mimeType.contains("gif") })
            .afterFilterVisibility(false)
            .selectCount(1)
            .columnCount(4)
            .camera(true)
            .widget(Widget.newDarkBuilder(this).title("相册").build())
            .onResult(Action<ArrayList<AlbumFile>> { result ->
                if (result.isNotEmpty()) {
                    // Only the first picked file is cropped; selectCount(1) limits the choice to
                    // one anyway.
                    CropImageHelper.startCrop(this, result[0].path, true)
                }
            })
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 4128 and RESULT_OK is handled here.
        if (requestCode == 4128 && resultCode == Activity.RESULT_OK) {
            // A missing "image_path" extra returns early and keeps the previous cover.
            val url = data?.getStringExtra("image_path") ?: return
            imageUri = url
            ImageLoader.getInstance().loadImage(this, ivCover, imageUri)
        }
    }

    private fun showLoading() {
        // The dialog is created when none is held; calls while one is held leave it as it is.
        if (progressDialog == null) progressDialog = DialogUtils.showProgressDialog(this)
    }

    private fun hideLoading() {
        // The reference is cleared even when the dialog is not showing, so the next showLoading
        // builds a fresh one.
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) dialog.dismiss()
        progressDialog = null
    }

    private fun requestMicPermission() {
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .rationale(object : Rationale<List<String>> {
                override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
                }
            })
            .onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_permission))
                }
            })
            .start()
    }

    private fun showNoPermissionDialog(msg: String) {
        CommonDialog.Builder(this)
            .setMessage(msg)
            .setConfirmText(getString(R.string.go_to_settings))
            .setOnConfirmClickListener(View.OnClickListener {
                // Opens the app's permission settings page with request code 0; cancelling only
                // closes the dialog.
                AndPermission.with(this).runtime().setting().start(0)
            })
            .setOnCancelClickListener(View.OnClickListener { })
            .build()
            .show()
    }
}
