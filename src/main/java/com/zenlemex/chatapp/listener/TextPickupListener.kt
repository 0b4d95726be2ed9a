package com.zenlemex.chatapp.listener

/** Told when an auto-greeting text in a list is long-pressed, with its position. */
interface TextPickupListener {
    fun onItemLongClick(position: Int)
}
