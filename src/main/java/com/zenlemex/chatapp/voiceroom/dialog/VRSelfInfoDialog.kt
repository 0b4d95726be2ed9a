/*
 * Shows the current voice-room user's card as a bottom sheet: newInstance packs a VRUserBean into
 * the fragment arguments, onCreate reads it back and sets the no-title bottom theme, and
 * onViewCreated fills the inflated dialog_self_info views from it. When the bean is missing,
 * nothing is bound and the layout's defaults show. onStart then pins the window to the bottom,
 * full width and as tall as its content, with no dimming, and a tap outside closes it.
 */
package com.zenlemex.chatapp.voiceroom.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bc.voicceapp.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.gj.effect.GJEffectAvatarView
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean

import tv.zenlemex.core.util.AppUtils

class VRSelfInfoDialog : DialogFragment() {

    /**
     * Set only from the arguments in onCreate; it stays null if the bundle lacks EXTRA, and then
     * onViewCreated binds nothing.
     */
    private var userInfo: VRUserBean? = null

    companion object {
        const val TAG = "VRSelfInfoDialog"
        const val EXTRA = "extra"

        /**
         *
         *  Dialog 弹框的生成工厂方法
         *
         *  @param userInfo VRUserBean
         *
         *  @return VRSelfInfoDialog
         */
        @JvmStatic
        fun newInstance(userInfo: VRUserBean): VRSelfInfoDialog {
            val dialog = VRSelfInfoDialog()
            val bundle = Bundle()
            // Passing the bean through arguments rather than a constructor lets the framework
            // restore it when it recreates the fragment with the no-argument constructor.
            bundle.putParcelable(EXTRA, userInfo)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)

        arguments?.apply {
            userInfo = getParcelable(EXTRA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_self_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userInfo?.also {
            ImageLoader.getInstance().showImage(context, requireView().findViewById<CornerImageView>(ViewIds.id.ivAvatar), it.avatar)
            // The click opens OtherInfoActivity with the id held by UserInfoConfig.
            AppUtils.setOnClickListener(requireView().findViewById<CornerImageView>(ViewIds.id.ivAvatar)) {
                OtherInfoActivity.start(context, UserInfoConfig.getInstance().id)
            }

            requireView().findViewById<TextView>(ViewIds.id.tvName)?.let { tvName ->
                tvName.text = it.nickname
            }

            // A null or empty nameColor gives a bold name in the fixed a6ffffff resource color;
            // otherwise the weight is normal and nameColor must be a string Color.parseColor
            // accepts, such as "#FF8800".
            if (it.nameColor.isNullOrEmpty()) {
                requireView().findViewById<TextView>(ViewIds.id.tvName).setTypeface(null, Typeface.BOLD)
                requireView().findViewById<TextView>(ViewIds.id.tvName).setTextColor(AppUtils.getColor(R.color.a_bg_color_a6ffffff))
            } else {
                requireView().findViewById<TextView>(ViewIds.id.tvName).setTypeface(null, Typeface.NORMAL)
                requireView().findViewById<TextView>(ViewIds.id.tvName).setTextColor(Color.parseColor(it.nameColor))
            }

            requireView().findViewById<TextView>(ViewIds.id.tvGender)?.let { tvGender ->

                val genderRes = if (it.gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
                val backgroundRes = if (it.gender == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female

                val gender: Drawable? = resources.getDrawable(genderRes)
                val genderBackground: Drawable? = resources.getDrawable(backgroundRes)

                // setCompoundDrawables draws a drawable at the bounds it already has, so they are
                // set to its minimum size first; the icon then sits left of the age text.
                gender?.setBounds(0, 0, gender.minimumWidth, gender.minimumHeight)
                tvGender.setCompoundDrawables(gender, null, null, null)
                tvGender.setBackgroundDrawable(genderBackground)
                tvGender.text = it.age.toString()
            }
            requireView().findViewById<TextView>(ViewIds.id.tvConstellation)?.let { tvConstellation ->
                tvConstellation.text = it.constellation
            }
            requireView().findViewById<TextView>(ViewIds.id.tvManagement)?.let { tvManagement ->
                when (it.role) {
                    1 -> {
                        tvManagement.isSelected = false
                        tvManagement.text = AppUtils.getString(R.string.homeowner)
                        tvManagement.visibility = View.VISIBLE
                    }
                    2 -> {
                        tvManagement.isSelected = true
                        tvManagement.text = AppUtils.getString(R.string.housing_management)
                        tvManagement.visibility = View.VISIBLE
                    }
                    else -> {
                        tvManagement.visibility = View.GONE
                    }
                }
            }
            // In check mode the frame view only gets startPending, and the bean's headFrame and
            // headFrameEffect are not loaded.
            if (AppConfig.getInstance().isCheckMode) {
                requireView().findViewById<GJEffectAvatarView>(ViewIds.id.effectHeadFrame)?.startPending()
            } else {
                requireView().findViewById<GJEffectAvatarView>(ViewIds.id.effectHeadFrame)?.loadAvatar(it.headFrame, it.headFrameEffect)
            }

            // A null or empty honorIcon hides the badge instead of loading an empty path.
            if(it.honorIcon.isNullOrEmpty()){
                requireView().findViewById<ImageView>(ViewIds.id.ivHonor)?.visibility = View.GONE
            }else{
                ImageLoader.getInstance().loadFitCenter(context, requireView().findViewById<ImageView>(ViewIds.id.ivHonor), it.honorIcon)
                requireView().findViewById<ImageView>(ViewIds.id.ivHonor)?.visibility = View.VISIBLE
            }

            // A level above zero shows the image from Utils.getWealthLevelUrl, so level 5 loads
            // getWealthLevelUrl(5); null or 0 hides the view.
            if(it.wealthLevel != null && it.wealthLevel.toInt() > 0){
                requireView().findViewById<ImageView>(ViewIds.id.ivLevel)?.visibility = View.VISIBLE
                ImageLoader.getInstance().showImage(context, requireView().findViewById<ImageView>(ViewIds.id.ivLevel), Utils.getWealthLevelUrl(it.wealthLevel.toInt()))
            }else{
                requireView().findViewById<ImageView>(ViewIds.id.ivLevel)?.visibility = View.GONE
            }
        }

    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.apply {
            // 底部弹出，背景不变暗
            setGravity(Gravity.BOTTOM)
            setDimAmount(0f)
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // width and sizes to its content.
        window?.setLayout(-1, -2)
    }

}
