/*
 * Base adapter for the friends list rows. It owns the item list and inflates the subclass layout.
 * On every bind it wires the shared click targets, then hands the row to the subclass bind.
 * Greeted state lives on each FriendsUserBean, while the playing row is a single position. A voice
 * tap records clickedPosition and asks the ItemClickListener to play; notifyPlaying then makes it
 * playingPosition, so that row's voice view shows selected.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.friends.model.FriendsUserBean

/**
 * The friends list's rows: subclasses give the row layout and bind a FriendsUserBean; this class
 * keeps the items, sends a row tap (onItemClick) and the greet button (ViewIds.ivChatWith,
 * onPickupClick) to the FriendsActionListener, and marks greeted and playing rows.
 */
abstract class FriendsListBaseAdapter : RecyclerView.Adapter<FriendsListBaseAdapter.DataHolder>() {

    val items: MutableList<FriendsUserBean> = ArrayList()
    var actionListener: FriendsActionListener? = null
        protected set
    private var itemClickListener: ItemClickListener? = null
    /**
     * -1 means no row is playing; at most one row is marked at a time.
     */
    private var playingPosition = -1
    /**
     * Row of the last voice tap; it becomes the playing row only when notifyPlaying is called.
     */
    private var clickedPosition = -1

    abstract fun getLayoutRes(): Int

    abstract fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean)

    fun setFriendsActionListener(listener: FriendsActionListener) {
        actionListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Replaces every item and redraws the whole list; addData appends a page without rebinding
     * existing rows.
     */
    fun setData(data: List<FriendsUserBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<FriendsUserBean>) {
        // The size before appending is the first new index, so 20 items plus 10 more notifies
        // positions 20 to 29.
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /** Marks the greeted users' rows. */
    fun markPickedUp(ids: Array<String>) {
        // Every item is checked against ids, so a user listed twice is marked in both rows; each
        // match redraws just that row.
        items.forEachIndexed { index, bean ->
            if (ids.contains(bean.uid)) {
                bean.isPickedUp = true
                notifyItemChanged(index)
            }
        }
    }

    fun resetPlayState() {
        // Keeps the old position so that row can be redrawn after clearing; nothing is redrawn if
        // no row was playing.
        val last = playingPosition
        playingPosition = -1
        if (last >= 0) notifyItemChanged(last)
    }

    fun notifyPlaying() {
        playingPosition = clickedPosition
        if (playingPosition >= 0) notifyItemChanged(playingPosition)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder =
        DataHolder(LayoutInflater.from(parent.context).inflate(getLayoutRes(), parent, false))

    override fun onBindViewHolder(holder: DataHolder, position: Int) {
        val bean = items[position]
        // Listeners are set on every bind because holders are reused; the captured bean is the one
        // at the bound position.
        holder.itemView.setOnClickListener { actionListener?.onItemClick(bean) }
        // findViewById returns null when a subclass layout lacks the view, so that part is skipped
        // for such layouts.
        holder.itemView.findViewById<View>(ViewIds.ivChatWith)?.let {
            it.isSelected = bean.isPickedUp
            it.setOnClickListener { actionListener?.onPickupClick(bean) }
        }
        holder.itemView.findViewById<View>(ViewIds.ivVoice)?.let {
            it.isSelected = position == playingPosition
            it.setOnClickListener {
                // adapterPosition is read at tap time rather than bind time, so it stays correct
                // after rows are inserted above.
                clickedPosition = holder.adapterPosition
                itemClickListener?.onPlayClick(bean, holder.adapterPosition)
            }
        }
        // The subclass binds last, so it can override what the base set on the shared views.
        onBindViewHolder(holder, position, bean)
    }

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface FriendsActionListener {
        fun onItemClick(user: FriendsUserBean)
        fun onPickupClick(user: FriendsUserBean)
        fun onFollowClick(user: FriendsUserBean)
    }

    interface ItemClickListener {
        fun onRecycleBean(where: FriendsUserBean)
        fun onBindBean(where: FriendsUserBean)
        fun onPageSelected(position: Int)
        fun onPlayClick(bean: FriendsUserBean, position: Int)
    }
}
