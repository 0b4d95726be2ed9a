package com.zenlemex.chatapp.friends.model

/** A home-top banner page: its picture, and its type (1 friend matching, 2 the rules page). */
data class BannerBean(val type: Int, val imageRes: Int)
