/*
 * Renders one feed post (a DynamicBean) as an inflated layout. It shows the author header and
 * badges, the text with a three-line clamp, the like and comment counters, and either a video
 * cover or a nine-image grid. setData stores the bean and rebinds every widget through bindViews.
 * It refreshes the media area only when the bean changed, and for a video post only when the play
 * URL differs from the previous one. Playback itself is left to the host: this view reports the
 * cover orientation and requests play through OnVideoActionListener, while the host fills
 * videoLayout and toggles the cover with startPlay, hideCover and stopPlay. Every tap is forwarded
 * to OnDynamicViewClickListener with the current bean.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bc.voicceapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.NicknameUtils
import com.gj.basemodule.utils.ScreenUtils2
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.R as ChatR
import com.zenlemex.chatapp.chat.ChatBus
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.interfaces.OnVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.event.VoiceRoomJumpEvent
import com.zenlemex.login.DensityUtils
import com.zenlemex.login.model.MFConfig
import com.zenlemex.common.GenderHelper
import com.opensource.svgaplayer.SVGAParser
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

/**
 * Construction inflates the layout and wires all click handlers before any data exists. setData
 * must therefore run before the first tap, because every handler reads mData.
 */
class DynamicItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Selects which header controls bindViews shows, using the TYPE_* constants. It comes from the
     * XML attribute read in init, or from setType.
     */
    private var viewType = 0
    /**
     * Read by bindViews and by every click handler. Touching it before the first setData throws,
     * because it is lateinit.
     */
    private lateinit var mData: DynamicBean
    // 动态点击监听器
    private var dynamicClickListener: OnDynamicViewClickListener? = null
    /**
     * Cleared in onDetachedFromWindow. After the view is detached and attached again, the host
     * must set it again or render-mode callbacks and autoplay requests are silently dropped.
     */
    private var videoActionListener: OnVideoActionListener? = null

    /**
     * 当前tab
     */
    var tabType = 0

    /**
     * 是否自动播放
     */
    var autoStartPlay = false

    /**
     * 当前正在播放的视频地址
     */
    private var playingUrl: String? = null

    /**
     * Only stores the type. The header layout changes on the next setData, because nothing is
     * rebound here.
     */
    fun setType(n: Int) {
        viewType = n
    }

    fun setOnDynamicClickListener(l: OnDynamicViewClickListener?) {
        dynamicClickListener = l
    }

    fun setVideoActionListener(l: OnVideoActionListener) {
        videoActionListener = l
    }

    /**
     * Holds the previous bean, or null on the first call, so the first bind always counts as a
     * change. Example: the same video post arrives again with only likeCount changed. The beans
     * are unequal, but the play URLs match, so bindViews updates the counter while the cover
     * reload and the autoplay request are skipped.
     */
    fun setData(data: DynamicBean) {
        val oldData = if (::mData.isInitialized) {
            mData
        } else {
            null
        }
        mData = data
        bindViews()
        // Uses the bean's equals. An equal bean leaves the media area exactly as it was.
        if (oldData != mData) {
            if (mData.videoInfo == null) {
                refreshVideoAndImageView(mData)
            } else {
                // The comparison is symmetric, so the order of the two arguments does not matter
                // here.
                if (!isSameVideo(mData, oldData)) {
                    refreshVideoAndImageView(mData)
                }
            }
        }
    }

    /**
     * Returns false when either bean or either videoInfo is null, which forces a media refresh.
     * Otherwise it compares play URLs with TextUtils.equals, so two null URLs count as the same
     * video.
     */
    private fun isSameVideo(old: DynamicBean?, new: DynamicBean?): Boolean {
        if (old == null || new == null) {
            return false
        }
        return if (old.videoInfo == null || new.videoInfo == null) {
            false
        } else TextUtils.equals(old.videoInfo.playUrl, new.videoInfo.playUrl)
    }

    private var isInDetailPlay = false

    fun setCurrentIsDetail(isInDetailPlay: Boolean) {
        this.isInDetailPlay = isInDetailPlay
    }

    /**
     * 0 when the last cover was taller than wide, 1 otherwise, including square covers.
     * setVideoThumb sets it and passes it to the video listener with the play URL.
     */
    var renderMode = 0

    /**
     * Position of this view in the list.
     */
    var position = 0

    /**
     * Each widget is written in both branches of its condition. Rebinding the view with another
     * bean therefore leaves no visibility, text or colour from the previous one.
     */
    private fun bindViews() {
        findViewById<TextView>(ChatR.id.tvContent).text = mData.content
        // Empty or null content hides both the text and the show-all link. The text assignment
        // above it has already cleared any old text.
        if (TextUtils.isEmpty(mData.content)) {
            findViewById<TextView>(ChatR.id.tvContent).visibility = GONE
            findViewById<TextView>(ChatR.id.tvContentAll).visibility = GONE
        } else {
                when (viewType) {
                    // On the user's own post types the text is never clamped and the show-all link
                    // stays hidden.
                    TYPE_MINE_DETAIL, TYPE_MINE -> {
                        findViewById<TextView>(ChatR.id.tvContent).maxLines = Int.MAX_VALUE
                        findViewById<TextView>(ChatR.id.tvContent).visibility = VISIBLE
                        findViewById<TextView>(ChatR.id.tvContentAll).visibility = GONE
                        findViewById<TextView>(ChatR.id.tvContent).text = mData.content
                    }
                    else -> {
                        // Other types clamp the text to three lines. The show-all link is then
                        // decided after a short delay.
                        findViewById<TextView>(ChatR.id.tvContent).maxLines = 3
                        findViewById<TextView>(ChatR.id.tvContent).visibility = VISIBLE
                        findViewById<TextView>(ChatR.id.tvContent).text = mData.content
                        // The TextView has no layout until it has been measured, so the check
                        // waits 100 ms. If the layout is still null, the exception is caught and
                        // the link keeps its previous visibility. Example: text that wraps to five
                        // lines shows three lines, the last one reports a positive ellipsis count,
                        // and the link appears.
                        findViewById<TextView>(ChatR.id.tvContent).postDelayed({
                            try {
                                val layout = findViewById<TextView>(ChatR.id.tvContent).layout
                                val count = layout.getEllipsisCount(findViewById<TextView>(ChatR.id.tvContent).lineCount - 1)
                                if (count > 0) {
                                    findViewById<TextView>(ChatR.id.tvContentAll).visibility = VISIBLE
                                } else {
                                    findViewById<TextView>(ChatR.id.tvContentAll).visibility = GONE
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }, 100)

                    }
            }
        }

        // Only gender 2 marks the gender chip as selected. The chip's text is the age.
        if (mData.gender == 2) {
            findViewById<TextView>(ChatR.id.tvGender).isSelected = true
        } else {
            findViewById<TextView>(ChatR.id.tvGender).isSelected = false
        }
        findViewById<TextView>(ChatR.id.tvGender).text = mData.age.toString()
        // Gender 1 falls back to the boy drawable. Every other value, 0 included, falls back to
        // the girl drawable, both as placeholder and as error image.
        val defaultRes = if (mData.gender == 1) R.drawable.boy else R.drawable.girl
        ImageLoader.getInstance().showImage(context, findViewById<CornerImageView>(ChatR.id.ivAvatar), mData.avatar
                , defaultRes, defaultRes)

        findViewById<TextView>(ChatR.id.tvNickName).text = NicknameUtils.getDisplayName(mData.nickname, mData.remark)

        // A null or empty constellation hides the chip. The chip's background still follows gender
        // 1 versus all other values.
        findViewById<TextView>(ChatR.id.tvConstellation).visibility = if (mData.constellation.isNullOrEmpty()) GONE else VISIBLE
        findViewById<TextView>(ChatR.id.tvConstellation).text = mData.constellation
        if (mData.gender == 1) {
            findViewById<TextView>(ChatR.id.tvConstellation).setBackgroundResource(R.drawable.bg_user_constellation_male)
        } else {
            findViewById<TextView>(ChatR.id.tvConstellation).setBackgroundResource(R.drawable.bg_user_constellation_female)
        }


        // GenderUtils.canChatWith is GenderHelper.isChatEnabled, the name the profile header uses.
        findViewById<ImageView>(ChatR.id.ivChatWith).visibility = if (GenderHelper.isChatEnabled(mData.gender)) VISIBLE else GONE
        // The greeted state only switches the button background. The pickup click handler in init
        // reads the same flag to decide between opening a chat and greeting.
        if (mData.isGreeted) {
            // 已打招呼
            findViewById<NormalButton>(ChatR.id.btnPickup).setBackgroundResource(R.drawable.btn_moments_message_nor)
        } else {
            val sex = UserInfoConfig.getInstance().sex
            findViewById<NormalButton>(ChatR.id.btnPickup).setBackgroundResource(R.drawable.btn_moments_hi_nor)
        }

        if (mData.isLike) {
            findViewById<ImageView>(ChatR.id.ivIsLike).setImageResource(R.drawable.btn_moment_like_pre)
            findViewById<TextView>(ChatR.id.tvLikeCount).setTextColor(AppUtils.getColor(R.color.main))
        } else {
            findViewById<ImageView>(ChatR.id.ivIsLike).setImageResource(R.drawable.btn_moment_like_nor)
            findViewById<TextView>(ChatR.id.tvLikeCount).setTextColor(AppUtils.getColor(R.color.a_text_color_333333))
        }

        // With a city, the label joins the two values with " · ". Example: location "A" and city
        // "B" give "A · B". Without a city, only the location is shown.
        if (mData.city.isNullOrEmpty()) {
            findViewById<TextView>(ChatR.id.tvLocation).text = mData.location
        } else {
            findViewById<TextView>(ChatR.id.tvLocation).text = "${mData.location} · ${mData.city}"
        }

        // A zero or negative count uses INVISIBLE rather than GONE. The icon row keeps its width,
        // and the old number stays hidden.
        if (mData.likeCount <= 0) {
            findViewById<TextView>(ChatR.id.tvLikeCount).visibility = INVISIBLE
        } else {
            findViewById<TextView>(ChatR.id.tvLikeCount).visibility = VISIBLE
            findViewById<TextView>(ChatR.id.tvLikeCount).text = mData.likeCount.toString()
        }

        if (mData.commentCount <= 0) {
            findViewById<TextView>(ChatR.id.tvCommentCount).visibility = INVISIBLE
        } else {
            findViewById<TextView>(ChatR.id.tvCommentCount).visibility = VISIBLE
            findViewById<TextView>(ChatR.id.tvCommentCount).text = mData.commentCount.toString()
        }

        if (mData.isAuth) {
            findViewById<ImageView>(ChatR.id.ivIsAuth).visibility = VISIBLE
        } else {
            findViewById<ImageView>(ChatR.id.ivIsAuth).visibility = GONE
        }

        findViewById<ImageView>(ChatR.id.ivRealName).visibility = if (mData.identityVerify == 1) VISIBLE else GONE

        // The novice badge can only show for gender 1. For all other genders it is always hidden.
        if (mData.gender == 1) {
            findViewById<ImageView>(ChatR.id.ivNewOne).visibility = if (mData.novice) VISIBLE else GONE
        } else {
            findViewById<ImageView>(ChatR.id.ivNewOne).visibility = GONE
        }

        findViewById<TextView>(ChatR.id.tvNickName).text = NicknameUtils.getDisplayName(mData.nickname, mData.remark)

        // A viewer count of 0 shows the bare time. Otherwise the dynamic_viewer_count format
        // string receives the time and the count, in that order.
        if (mData.viewerCount == 0) {
            findViewById<TextView>(ChatR.id.tvTime).text = mData.time
        } else {
            val str = String.format(context.getString(R.string.dynamic_viewer_count), mData.time, mData.viewerCount)
            findViewById<TextView>(ChatR.id.tvTime).text = str
        }
        findViewById<ImageView>(ChatR.id.ivFollow).isSelected = mData.isFollow

        // Per-type header rules. No branch resets rlPickup to visible.
        when (viewType) {
            TYPE_LIST -> {
                if (AppConfig.getInstance().isCheckMode) {
                    findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                } else {
                    findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                }
                findViewById<ImageView>(ChatR.id.ivDeleteDynamic).visibility = GONE
                if (!AppConfig.getInstance().isCheckMode) {
                    // Maps vipType 1 and 4 to the month icon, 2 to the season icon and 3 to the
                    // year icon, and hides the logo for any other value. In check mode this block
                    // is skipped and the logo keeps whatever visibility it had.
                    when (mData.vipType) {
                        1, 4 -> {
                            findViewById<ImageView>(ChatR.id.ivVipLogo).visibility = VISIBLE
                            findViewById<ImageView>(ChatR.id.ivVipLogo).setImageResource(R.drawable.icon_vip_month)
                        }
                        2 -> {
                            findViewById<ImageView>(ChatR.id.ivVipLogo).visibility = VISIBLE
                            findViewById<ImageView>(ChatR.id.ivVipLogo).setImageResource(R.drawable.icon_vip_season)
                        }
                        3 -> {
                            findViewById<ImageView>(ChatR.id.ivVipLogo).visibility = VISIBLE
                            findViewById<ImageView>(ChatR.id.ivVipLogo).setImageResource(R.drawable.icon_vip_year)
                        }
                        else -> {
                            findViewById<ImageView>(ChatR.id.ivVipLogo).visibility = GONE
                        }
                    }
                }
            }
            TYPE_DETAIL -> {
                findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                findViewById<ImageView>(ChatR.id.ivDeleteDynamic).visibility = VISIBLE
            }
            TYPE_MINE -> {
                if (AppConfig.getInstance().isCheckMode) {
                    findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                } else {
                    findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                }
                findViewById<ImageView>(ChatR.id.ivDeleteDynamic).visibility = GONE
                findViewById<ImageView>(ChatR.id.ivVipLogo).visibility = GONE
                // Limits the nickname width on the user's own list so it does not crowd the other
                // header items.
                findViewById<TextView>(ChatR.id.tvNickName).maxEms = 7
            }
            TYPE_MINE_DETAIL -> {
                findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                findViewById<ImageView>(ChatR.id.ivDeleteDynamic).visibility = GONE
            }
            TYPE_USER_INFO -> {
                findViewById<LinearLayout>(ChatR.id.llBasicInfo).visibility = GONE
                findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
                findViewById<ImageView>(ChatR.id.ivFollow).visibility = GONE
                findViewById<TextView>(ChatR.id.tvUserDynamicChecking).visibility = if (mData.status == 0) VISIBLE else GONE
            }
        }

        // This runs after the per-type rules so that it wins. The pickup button is always hidden
        // on the signed-in user's own posts.
        if (TextUtils.equals(UserInfoConfig.getInstance().id, mData.uid)) {
            findViewById<RelativeLayout>(ChatR.id.rlPickup).visibility = GONE
        }

        findViewById<TextView>(ChatR.id.tvChecking).visibility = if (mData.status == 0) VISIBLE else GONE

        //开启语音房入口
        if (mData.inVocalRoom != 0 && !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().enableVocalRoom) {
            // A value of 1 picks the first label, and any other non-zero value picks the second.
            // The avatar click in init uses the same three conditions to jump to the voice room.
            findViewById<TextView>(ChatR.id.tvVrTips).text = if (mData.inVocalRoom == 1) "开播中" else "在房间"
            ImageLoader.getInstance().showImage(context, findViewById<ImageView>(ChatR.id.ivPlay), R.drawable.voice_bai)

            findViewById<ConstraintLayout>(ChatR.id.vrLayout).visibility = VISIBLE
        } else {
            findViewById<ConstraintLayout>(ChatR.id.vrLayout).visibility = GONE
        }
    }

    /**
     * The video branch needs a non-empty playUrl. A videoInfo with an empty URL falls through to
     * the image branch and shows a grid.
     */
    private fun refreshVideoAndImageView(data: DynamicBean) {
        if (data.videoInfo != null && !data.videoInfo.playUrl.isNullOrEmpty()) {
            findViewById<DynamicNineGridLayout>(ChatR.id.nineGridLayout).visibility = GONE
            findViewById<View>(ChatR.id.vLiveDynamicCover).visibility = GONE
            findViewById<View>(ChatR.id.rlVideo).visibility = VISIBLE
            findViewById<View>(ChatR.id.vBottomOperation).visibility = VISIBLE
            // The cover is loaded asynchronously. A failed load sizes the thumb to the portrait
            // defaults. Example: a 1080 px wide screen gives 432 × 768 (432 × 1.78 = 768.96,
            // truncated).
            ImageLoader.getInstance().loadDrawable(context, data.videoInfo.coverUrl, object : ImageLoadCallback {
                override fun onLoadStarted(placeholder: Drawable?) {
                    findViewById<ImageView>(ChatR.id.ivThumb).setImageResource(R.drawable.normal_video_thumb)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    val params = findViewById<ImageView>(ChatR.id.ivThumb).layoutParams
                    params.width = (ScreenUtils2.getScreenWidth(context) * 0.4).toInt()
                    params.height = (ScreenUtils2.getScreenWidth(context) * 0.4 * 1.78).toInt()
                    findViewById<ImageView>(ChatR.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                    findViewById<ImageView>(ChatR.id.ivThumb).layoutParams = params
                    findViewById<ImageView>(ChatR.id.ivThumb).setImageResource(R.drawable.normal_video_thumb)
                    findViewById<RelativeLayout>(ChatR.id.rlVideo).setBackgroundColor(AppUtils.getColor(R.color.black))
                }

                override fun onResourceReady(resource: Drawable?) {
                    setVideoThumb(resource)
                    findViewById<RelativeLayout>(ChatR.id.rlVideo).setBackgroundColor(AppUtils.getColor(R.color.black))
                }
            })
            // Autoplay only fires when autoStartPlay is on and the view's position is 1. Otherwise
            // any remembered playing URL is cleared.
            if (autoStartPlay && 1 == position) {
                playVideo(data.videoInfo.playUrl)
            } else {
                playingUrl = null
            }
        } else {
            // A null or empty image list hides the grid. setImagesData still receives the list, so
            // the grid drops any images left from the previous bean.
            if (data.images == null || data.images.size == 0) {
                findViewById<DynamicNineGridLayout>(ChatR.id.nineGridLayout).visibility = GONE
            } else {
                findViewById<DynamicNineGridLayout>(ChatR.id.nineGridLayout).visibility = VISIBLE
            }
            findViewById<DynamicNineGridLayout>(ChatR.id.nineGridLayout).setImagesData(data.images)
            findViewById<View>(ChatR.id.vBottomOperation).visibility = VISIBLE
            findViewById<View>(ChatR.id.rlVideo).visibility = GONE
            findViewById<View>(ChatR.id.vLiveDynamicCover).visibility = GONE
            // No video is shown, so the view remembers no playing URL.
            playingUrl = null
        }

    }

    /**
     * Does nothing without a listener. Detaching from the window clears the listener, so a
     * detached view never requests playback.
     */
    private fun playVideo(url: String?) {
        if (videoActionListener != null) {
            videoActionListener!!.onPlayVideo(url)
        }
    }

    /**
     * Set when the user taps greet. The pickup-result subscription compares it with the current
     * time against a 10-second window.
     */
    private var greetClickTime: Long = 0

    /**
     * Both callbacks return true, so Glide hands nothing to its own target. submit() loads without
     * a view and the callbacks do all the work.
     */
    private fun loadVideoThumb(thumbUrl: String?) {
        if (thumbUrl.isNullOrEmpty()) {
            return
        }
        Glide.with(context).load(thumbUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                findViewById<ImageView>(ChatR.id.ivThumb)?.setImageResource(R.drawable.normal_video_thumb)
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                setVideoThumb(resource)
                return true
            }
        }).submit()
    }

    /**
     * Portrait covers get a fixed 0.4-screen-width box at a 1.78 ratio. Other covers keep their
     * own aspect ratio. Example: a 1920 × 1080 cover on a 1080 px screen gives width 432 and
     * height 1080 / 1920 × 432 = 243.
     */
    private fun setVideoThumb(resource: Drawable?) {
        if (resource != null) {
            // 竖向封面使用固定宽高，横向封面按比例计算高度
            if (resource.intrinsicHeight > resource.intrinsicWidth) {
                renderMode = 0
                if (mData.videoInfo != null) {
                    videoActionListener?.onRenderModeChanged(renderMode, mData.videoInfo.playUrl)
                } else {
                    videoActionListener?.onRenderModeChanged(renderMode, "")
                }
                val params = findViewById<ImageView>(ChatR.id.ivThumb).layoutParams
                params.width = (ScreenUtils2.getScreenWidth(context) * 0.4).toInt()
                params.height = (ScreenUtils2.getScreenWidth(context) * 0.4 * 1.78).toInt()
                findViewById<ImageView>(ChatR.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                findViewById<ImageView>(ChatR.id.ivThumb).layoutParams = params
            } else {
                renderMode = 1
                if (mData.videoInfo != null) {
                    videoActionListener?.onRenderModeChanged(renderMode, mData.videoInfo.playUrl)
                } else {
                    videoActionListener?.onRenderModeChanged(renderMode, "")
                }
                val params = findViewById<ImageView>(ChatR.id.ivThumb).layoutParams
                params.width = (ScreenUtils2.getScreenWidth(context) * 0.4).toInt()
                params.height = ((resource.intrinsicHeight.toFloat() / resource.intrinsicWidth) * params.width).toInt()
                findViewById<ImageView>(ChatR.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                findViewById<ImageView>(ChatR.id.ivThumb).layoutParams = params
            }
            findViewById<ImageView>(ChatR.id.ivThumb).setImageDrawable(resource)
        } else {
            // A null drawable keeps the default video thumbnail and leaves renderMode and the
            // layout size untouched.
            findViewById<ImageView>(ChatR.id.ivThumb).setImageResource(R.drawable.normal_video_thumb)
        }
    }

    /**
     * 显示视频封面和播放按钮
     */
    fun startPlay() {
        // Used to restore the cover and the play button. stopPlay does not do this by itself, so
        // the host pairs the two calls.
        findViewById<View>(ChatR.id.ivThumb).visibility = VISIBLE
        findViewById<View>(ChatR.id.ivButton).visibility = VISIBLE
    }

    fun stopPlay() {
        // Removes whatever player views the host attached, leaving the cover visibility unchanged.
        findViewById<FrameLayout>(ChatR.id.videoViewLayout)?.removeAllViews()
    }

    /**
     * The host calls this once its player is showing, so the cover no longer overlays the video.
     */
    fun hideCover() {
        findViewById<View>(ChatR.id.ivThumb).visibility = GONE
        findViewById<View>(ChatR.id.ivButton).visibility = GONE
    }

    /**
     * The container the host fills with a player view. It is null only if the inflated layout
     * lacks it.
     */
    val videoLayout: FrameLayout?
        get() = findViewById(ChatR.id.videoViewLayout)


    fun setPaddingll(left: Int, top: Int, right: Int, bottom: Int) {
        findViewById<LinearLayout>(ChatR.id.ll).setPadding(left, top, right, bottom)
    }

    /**
     * Any earlier subscription is disposed first, so attaching the view again never stacks
     * handlers. Events are filtered to this post's id, and the handler only looks at greets made
     * within the last 10 seconds.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d(TAG, "onAttachedToWindow $this")
        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        disposable = ChatBus.getInstance().observePickupResult().subscribe(
                Consumer { pickupResultEvent ->
                    if (pickupResultEvent.dynamicId == mData.dynamicId) {
                        if (System.currentTimeMillis() - greetClickTime < 10 * 1000) {
                        }
                    }
                })
    }

    /**
     * Clearing the video listener breaks the link to the host, and disposing the subscription
     * stops pickup events from reaching a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoActionListener = null
        Logger.d(TAG, "onDetachedFromWindow $this")
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    private var disposable: Disposable? = null
    /**
     * The parser is created on first access through svgaParser, not at construction.
     */
    private val svgaParserDelegate = lazy { SVGAParser(context) }
    private val svgaParser: SVGAParser
        get() = svgaParserDelegate.value

    companion object {
        /**
         * Values of viewType, matched in bindViews and used as the default for the XML attribute.
         */
        const val TYPE_LIST = 1
        const val TYPE_DETAIL = 2
        const val TYPE_MINE = 3
        const val TYPE_MINE_DETAIL = 4
        const val TYPE_USER_INFO = 5

        //status
        const val STATUS_PLAY = 1
        const val STATUS_NORMAL = 0
        const val TAG = "DynamicItemView"
    }

    /**
     * Reads the first attribute of the DynamicItemView styleable as the type, defaulting to
     * TYPE_LIST, and recycles the TypedArray. It then inflates the layout into this view, so every
     * findViewById below resolves inside it.
     */
    init {
        context.obtainStyledAttributes(attrs, ChatR.styleable.DynamicItemView).apply {
            viewType = getInt(0, TYPE_LIST)
        }.recycle()
        LayoutInflater.from(context).inflate(R.layout.dynamic_item_view, this)
        findViewById<CornerImageView>(ChatR.id.ivAvatar).setOnClickListener {
            // Repeated taps are ignored according to AppUtils.isFastClick with the argument 1000.
            // The other guarded buttons use its default.
            if (AppUtils.isFastClick(1000)) {
                return@setOnClickListener
            }
            // While the author is in a voice room and the feature is enabled, an avatar tap posts
            // a VoiceRoomJumpEvent with the room log id instead of opening the profile.
            if (mData.inVocalRoom != 0 && !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().enableVocalRoom) {

                OperationHelper.build().onEvent("VR_15");
                EventBus.getDefault().post(VoiceRoomJumpEvent(mData.vrLogId))

                return@setOnClickListener
            }
            dynamicClickListener?.onUserClick(mData.uid)
        }
        findViewById<RelativeLayout>(ChatR.id.rlUserInfo).setOnClickListener {
            dynamicClickListener?.onUserClick(mData.uid)
        }

        findViewById<TextView>(ChatR.id.tvContent).setOnClickListener {
            dynamicClickListener?.onDynamicClick(mData)
        }

        setOnClickListener {
            dynamicClickListener?.onDynamicClick(mData)
        }

        findViewById<TextView>(ChatR.id.tvContentAll).setOnClickListener {
            dynamicClickListener?.onDynamicClick(mData)
        }

        findViewById<LinearLayout>(ChatR.id.llLike).setOnClickListener {
            dynamicClickListener?.onLikeClick(mData)
        }

        findViewById<LinearLayout>(ChatR.id.llComment).setOnClickListener {
            dynamicClickListener?.onCommentClick(mData)
        }

        findViewById<RelativeLayout>(ChatR.id.rlPickup).setOnClickListener {
            if (AppUtils.isFastClick()) {
                return@setOnClickListener
            }
            // An already-greeted post opens a conversation with the author directly. Otherwise the
            // tap time is recorded for the pickup-result window and the listener performs the
            // greeting.
            if (mData.isGreeted)  {
                RongConversationActivity.startByUidWithOptions(context, mData.uid
                    , mData.nickname, mData.avatar, false, false, 2, "1")
            } else {
                greetClickTime = System.currentTimeMillis()
                dynamicClickListener?.onPickupClick(mData.uid, mData.dynamicId)
            }
        }

        findViewById<RelativeLayout>(ChatR.id.rlVideo).setOnClickListener {
            if (AppUtils.isFastClick()) {
                return@setOnClickListener
            }
            dynamicClickListener?.onVideoClick(mData, this)
        }

        findViewById<DynamicNineGridLayout>(ChatR.id.nineGridLayout).setOnItemClickListener(
                AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
                    if (mData.images[i].imgUrl.isNullOrEmpty()
                            && mData.images[i].thumbUrl.isNullOrEmpty()) {
                        return@OnItemClickListener
                    }
                    dynamicClickListener?.onImageClick(mData, mData.images[i])
                })

        findViewById<ImageView>(ChatR.id.ivDeleteDynamic).setOnClickListener {
            dynamicClickListener?.onDeleteClick(mData)
        }

        findViewById<ImageView>(ChatR.id.ivFollow).setOnClickListener {
            if (AppUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the state the user wants, which is the opposite of the current follow flag.
            // The flag itself changes only when the host rebinds with a new bean.
            dynamicClickListener?.onFollowClick(mData.uid, !mData.isFollow)
        }
        // The video frame gets a fixed 144 × 215 dp size once, at construction. setVideoThumb
        // later resizes only the thumbnail inside it.
        val params = findViewById<RelativeLayout>(ChatR.id.rlVideo).layoutParams

        params.width = DensityUtils.dp2px(144)
        params.height = DensityUtils.dp2px(215)

        findViewById<RelativeLayout>(ChatR.id.rlVideo).layoutParams = params
    }
}
