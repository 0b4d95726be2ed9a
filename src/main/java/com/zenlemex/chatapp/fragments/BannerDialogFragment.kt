/*
 * Shows a full-screen popup carousel of PopupDataModel banners that cannot be cancelled by the
 * user. Callers chain setData, and optionally setonDismissListener, before showing it.
 * onViewCreated wires the close button, image binding and item clicks; a click sends an event
 * chosen by type, then follows the banner's jump.
 */
package com.zenlemex.chatapp.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bc.voicceapp.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.utils.JumpUrlParseHelper
import com.zenlemex.login.model.PopupDataModel
import kotlinx.android.synthetic.main.dialog_banner.*
import tv.zenlemex.core.util.UIUtils

class BannerDialogFragment:DialogFragment() {

    /**
     * The banner's click and image callbacks index this list by position, so it must match the
     * data handed to the banner.
     */
    private val bannerData = mutableListOf<PopupDataModel>()
    private var type = 0
    private var onDismissListener : (()->Unit)? = null

    fun setonDismissListener(block : ()->Unit):BannerDialogFragment{
        this.onDismissListener = block
        return this
    }

    /**
     * Replaces any earlier data instead of appending; call it before showing, because the banner
     * receives the list in onViewCreated.
     */
    fun setData(data : List<PopupDataModel>,type : Int):BannerDialogFragment{
        this.type = type
        bannerData.clear()
        bannerData.addAll(data)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps leave the dialog open, so only the close button or code
        // can dismiss it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_banner,container,false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // Removes the default background and decor padding, so the layout alone decides
                // what covers the screen.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawableResource(android.R.color.transparent)
                decorView.setPadding(0,0,0,0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UIUtils.setOnClickListener(ivClose) {
            dismiss()
        }
        banner.apply {
            // The event is sent before the jump: for example, type 2 sends VR_10, and a type
            // outside 0 to 3 sends nothing.
            setOnItemClickListener { position ->
                when(type){
                    0->  OperationHelper.build().onEvent("VR_9")
                    1,2->   OperationHelper.build().onEvent("VR_10")
                    3->  OperationHelper.build().onEvent("VR_11")
                }
                bannerData[position].apply {
                    JumpUrlParseHelper.parseJumpUrl(jumpUrl, jumpType)
                }
            }
            setFitItemAdapter { imageView, position ->
                val model = bannerData[position]
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.getInstance().showImage(
                    this@BannerDialogFragment.context,
                    imageView,
                    model.image,
                    R.drawable.icon_loading
                )
            }
            // Plays automatically only with two or more banners; with one or none, the carousel
            // stays still.
            setAutoPlayable(bannerData.size>1)
            setData(bannerData)
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismiss handling on every dismissal.
        onDismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
