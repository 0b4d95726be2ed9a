package com.gj.rong.room.message;

import com.gj.rong.rongTim.CustomMessageType;

/**
 * Same fields and parcel layout as RoomCustomerMessage; only the registered type name differs.
 */
@CustomMessageType(value = "MF:ChatCommonMsg", flag = 3)
public class RoomCustomerLowMessage extends RoomCustomerMessage {
}
