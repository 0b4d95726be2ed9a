/*
 * Gives MultiType item binders one way to build row holders: a subclass passes its layout id, each
 * new row inflates that layout, and the holder exposes the row as a LayoutContainer and caches
 * views it finds by id.
 */
package com.zenlemex.chatapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * @function   使用kotlin android extensions 和 viewholder
 * 来进行数据绑定
 */
abstract class BaseExtensionsItemBinder<T>(private val layoutId: Int) : ItemViewBinder<T, BaseExtensionsItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the layout params.
        val view = inflater.inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    open class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer {
        /**
         * Keyed by view id, so each holder keeps its own lookups for its own row.
         */
        private val viewCache = android.util.SparseArray<View?>()

        /** The view with the id in this row, looked up once. */
        fun findCachedView(id: Int): View? = viewCache.get(id) ?: containerView.findViewById<View?>(id).also { viewCache.put(id, it) }
    }
}
