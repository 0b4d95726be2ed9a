package com.gj.rong.room.message;

import com.gj.rong.rongTim.CustomMessageType;

/**
 * 房间欢迎消息
 **/
@CustomMessageType(value = "MF:ChatWelMsg", flag = 3)
public class RoomCustomerWelComeMessage extends RoomCustomerMessage {
}
