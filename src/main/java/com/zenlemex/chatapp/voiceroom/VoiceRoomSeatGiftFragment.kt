/*
 * A bottom gift panel for a voice room that lets the user pick recipients among occupied seats,
 * excluding themselves, and send a gift to all of them at once. Gift list, balance and honor data
 * come from an activity-scoped VoiceRoomViewModel, are observed here and passed to the base class.
 * The fetch and send overrides delegate to that same model. Seats are rebuilt from VoiceRoomHelper
 * on init and on each seat-change event, and each WheatInfoBean's isPlay flag is the selection
 * state the "all seats" toggle mirrors.
 */
package com.zenlemex.chatapp.voiceroom

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.lormedex.feizao.live.model.LiveGift
import com.lormedex.feizao.live.model.LiveRoomGifts
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.event.VoiceRoomSeatChangeEvent
import com.gj.rong.gift.BaseBottomGiftFragment
import com.gj.rong.model.WheatInfoBean
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.voiceroom.bean.HonorData
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppUtils

class VoiceRoomSeatGiftFragment : BaseBottomGiftFragment() {

    /**
     * Scoped to the activity so the panel shares gift, balance and honor state with the rest of
     * the room; lazy so requireActivity is only called once the fragment is attached.
     */
    private val viewModelDelegate by lazy {
        ViewModelProvider(requireActivity())[VoiceRoomViewModel::class.java]
    }

    private var allSeatIcon: ImageView? = null
    private var seatListView: RecyclerView? = null
    /**
     * True when every listed seat has isPlay set, and also when the list is empty, since all on an
     * empty list returns true.
     */
    var allSeatSelected = true
        private set
    private var honorIcon: ImageView? = null
    private var honorLevelText: TextView? = null
    private var honorProgressBar: ProgressBar? = null

    /**
     * The adapter wraps this exact instance, so refreshSeatInfo clears and refills it in place
     * rather than assigning a new list.
     */
    var seatList = arrayListOf<WheatInfoBean>()

    override fun getLayoutRes() = R.layout.fragment_voice_room_seat_gift

    override fun initWidgets() {
        super.initWidgets()
        allSeatIcon = mRootView.findViewById(R.id.ivAllSeat)
        seatListView = mRootView.findViewById(R.id.rvSeatList)
        honorIcon = mRootView.findViewById(R.id.ivHonorIcon)
        honorLevelText = mRootView.findViewById(R.id.tvHonorLv)
        honorProgressBar = mRootView.findViewById(R.id.pbHonor)

        // The adapter does not exist yet here, so the refresh only fills seatList, and the adapter
        // created below picks those rows up.
        refreshSeatInfo()
        updateHonor()
        seatListView?.run {
            MultiTypeAdapter(seatList).apply {
                // Re-evaluates the "all seats" toggle whenever a single seat is (de)selected
                register(WheatInfoBean::class.java, SeatSelectBinder {
                    allSeatSelected = seatList.all { it.isPlay }
                    allSeatIcon?.isSelected = allSeatSelected
                })
            }.also { adapter = it }

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Only the last seat gets no right gap; every other seat gets 7dp.
                    if (position == seatList.size - 1) {
                        outRect.right = AppUtils.dpToPx(0)
                    } else {
                        outRect.right = AppUtils.dpToPx(7)
                    }
                }
            })
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        AppUtils.setOnClickListener(allSeatIcon, View.OnClickListener {
            // The toggle writes one value into every seat, overriding any individual picks.
            allSeatSelected = !allSeatSelected
            allSeatIcon?.isSelected = allSeatSelected
            seatList.forEach {
                it.isPlay = allSeatSelected
            }
            seatListView?.adapter?.notifyDataSetChanged()
        })
        AppUtils.setOnClickListener(honorIcon, View.OnClickListener {
            UrlActivity.start(
                requireActivity(),
                WebConstants.getFullWebMDomain(WebConstants.HONOR_LEVEL)
            )
        })

        viewModelDelegate.giftList.observe(
            this
        ) {
            // giftData is assigned before onGiftsLoaded is called.
            giftData = it
            onGiftsLoaded()
        }
        viewModelDelegate.balance.observe(this) {
            setBalance(it)
        }
        // The emitted value is ignored; updateHonor reads honor data from VoiceRoomHelper's
        // roomInfo instead.
        viewModelDelegate.honorData.observe(this) {
            updateHonor()
        }
    }

    override fun fetchGifts() {
        viewModelDelegate.giftList()
    }

    override fun fetchBalance() {
        viewModelDelegate.loadBalance()
    }

    override fun sendGift(gift: LiveGift, num: Int) {
        // Example: seats with (isPlay, uid) of (true, "1"), (false, "2") and (true, "3") give
        // "1,3".
        val ids = seatList.filter { wheat -> wheat.isPlay && wheat.uid.isNotEmpty() }
            .joinToString(",") { it.uid }
        // An empty string means no seat with a uid is selected, so a toast is shown and no request
        // is made.
        if (ids.isEmpty()) {
            AppUtils.showToast(R.string.please_select_gift_recipient)
            return
        }
        viewModelDelegate.sendGift(gift, num, ids)
    }

    /**
     * Delivered on the main thread because refreshSeatInfo updates views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VoiceRoomSeatChangeEvent) {
        refreshSeatInfo()
    }

    private fun refreshSeatInfo() {
        seatList.clear()
        val hostSeat = VoiceRoomHelper.instance.hostSeat
        // The host is listed first, but only when it is not the current user and its uid is not
        // empty.
        if (hostSeat != null && hostSeat.uid != UserInfoConfig.getInstance().id) {
            if (hostSeat.uid.isNotEmpty()) {
                seatList.add(hostSeat)
            }
        }
        seatList.addAll(
            VoiceRoomHelper.instance.seats
                .filter { item -> item.uid != UserInfoConfig.getInstance().id && item.uid.isNotEmpty() }
        )
        // isPlay values come from the beans held by VoiceRoomHelper, so the toggle is recomputed
        // from them after each rebuild.
        allSeatSelected = seatList.all { it.isPlay }
        allSeatIcon?.isSelected = allSeatSelected
        seatListView?.adapter?.notifyDataSetChanged()
    }

    private fun updateHonor() {
        // Without honor data the views keep whatever they last showed.
        val honorData: HonorData = VoiceRoomHelper.instance.roomInfo.honorData ?: return
        honorIcon?.let {
            ImageLoader.getInstance().loadFitCenter(it.context, it, honorData.iconUrl)
        }
        honorLevelText?.let {
            // At max level the bar is set to 100 of 100. Otherwise max is upgradeValue and
            // progress is currentValue, so upgradeValue 500 and currentValue 320 fill 64% and the
            // text shows 180.
            it.text = if (honorData.isMaxLevel) {
                honorProgressBar?.max = 100
                honorProgressBar?.progress = 100
                "已达最高等级"
            } else {
                honorProgressBar?.max = honorData.upgradeValue
                honorProgressBar?.progress = honorData.currentValue
                "距离升级还差${honorData.upgradeValue - honorData.currentValue}荣耀值"
            }
        }
    }

}
