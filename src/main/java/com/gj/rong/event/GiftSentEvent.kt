package com.gj.rong.event

/** A package gift was sent: its package item and how many are left. */
class GiftSentEvent(val giftId: String?, val num: Int)
