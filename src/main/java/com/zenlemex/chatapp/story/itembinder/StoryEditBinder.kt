/*
 * Reuses the inherited photo item binding and changes only the layout that each item's view is
 * inflated from.
 */
package com.zenlemex.chatapp.story.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bc.voicceapp.R
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder

class StoryEditBinder(type: String, listener: DynamicPhotoBinder.OnItemClickListener) : DynamicPhotoBinder(type, listener) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false leaves attaching to the list, so the parent only supplies layout
        // parameters.
        return ViewHolder(inflater.inflate(R.layout.item_story_edit, parent, false))
    }
}
