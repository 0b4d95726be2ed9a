/*
 * Grid adapter for recommended users. Selection is kept as a set of uids that starts with every
 * user, and each row's selected look is drawn from that set. A tap removes the uid if present or
 * adds it back, then updates that row at once without notifyDataSetChanged.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.RecommendUserBean

/**
 * The recommend dialog's grid: each user with avatar and nickname; all start selected and a tap
 * toggles one. selectedIds are the selected users' ids, in list order.
 */
class RecommendUserAdpater(private val context: Context, private val users: List<RecommendUserBean>) : BaseAdapter() {
    /**
     * Keyed by uid, so users sharing a uid toggle together.
     */
    private val selected = users.map { it.uid }.toMutableSet()

    /**
     * Recomputed on each read by walking users in order, so users A, B and C with B toggled off
     * give [A, C].
     */
    val selectedIds: Array<String>
        get() = users.map { it.uid }.filter { selected.contains(it) }.toTypedArray()

    override fun getCount(): Int = users.size

    override fun getItem(position: Int): RecommendUserBean = users[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when given; the click listener is replaced on each call, so a
        // recycled view toggles its new user.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_recommend_user, parent, false)
        val user = users[position]
        ImageLoader.getInstance().showImage(context, view.findViewById<ImageView>(R.id.ivAvatar), user.headPic, R.drawable.bg_head_default)
        view.findViewById<TextView>(R.id.tvNickName).text = user.nickname
        view.isSelected = selected.contains(user.uid)
        view.setOnClickListener {
            // remove returns false when the uid was absent, which is the case that adds it back.
            if (!selected.remove(user.uid)) {
                selected.add(user.uid)
            }
            it.isSelected = selected.contains(user.uid)
        }
        return view
    }
}
