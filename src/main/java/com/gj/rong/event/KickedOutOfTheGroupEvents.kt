package com.gj.rong.event

/**
 * The user was removed from the room's group.
 */
class KickedOutOfTheGroupEvents(val roomId: String?)
