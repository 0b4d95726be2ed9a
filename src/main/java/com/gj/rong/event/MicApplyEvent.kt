package com.gj.rong.event

/** The user's application for a seat changed: 1 applied, 0 withdrawn or handled. */
class MicApplyEvent(val state: Int)
