/*
 * Event carrying a clicked message and its position, which defaults to 0.
 */
package com.gj.rong.event

import com.gj.rong.rongTim.MessageContent

class OnRecruitRPClickEvent(val msg: MessageContent,val position :Int =0)
