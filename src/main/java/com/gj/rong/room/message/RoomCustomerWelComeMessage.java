/*
 * Room message subtype registered under its own type string; it adds no fields and parcels
 * entirely through RoomCustomerMessage.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import com.gj.rong.rongTim.CustomMessageType;

/**
 * 房间欢迎消息
 **/
@CustomMessageType(value = "MF:ChatWelMsg", flag = 3)
public class RoomCustomerWelComeMessage extends RoomCustomerMessage {
    /**
     * Its own CREATOR makes unparcelled objects come back as this subtype and not as the parent
     * type.
     */
    public static final Creator<RoomCustomerWelComeMessage> CREATOR = new Creator<RoomCustomerWelComeMessage>() {
        @Override
        public RoomCustomerWelComeMessage createFromParcel(Parcel source) {
            return new RoomCustomerWelComeMessage(source);
        }

        @Override
        public RoomCustomerWelComeMessage[] newArray(int size) {
            return new RoomCustomerWelComeMessage[size];
        }
    };

    public RoomCustomerWelComeMessage() {
    }

    /**
     * Uses the parent's parcel layout unchanged.
     */
    protected RoomCustomerWelComeMessage(Parcel source) {
        super(source);
    }
}
