package com.gj.rong.event

/** The seats of the voice room one is in changed (someone took, left or lost a seat, a mic turned). */
class VoiceRoomSeatChangeEvent
