/*
 * Room message subtype registered under its own type string; it adds no fields and parcels
 * entirely through the parent.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import com.gj.rong.rongTim.CustomMessageType;

@CustomMessageType(value = "MF:ChatCommonMsg", flag = 3)
public class RoomCustomerLowMessage extends RoomCustomerMessage {
    /**
     * Its own CREATOR makes unparcelled objects come back as this subtype instead of the parent
     * type.
     */
    public static final Creator<RoomCustomerLowMessage> CREATOR = new Creator<RoomCustomerLowMessage>() {
        @Override
        public RoomCustomerLowMessage createFromParcel(Parcel source) {
            return new RoomCustomerLowMessage(source);
        }

        @Override
        public RoomCustomerLowMessage[] newArray(int size) {
            return new RoomCustomerLowMessage[size];
        }
    };

    public RoomCustomerLowMessage() {
    }

    /**
     * Same parcel layout as RoomCustomerMessage.
     */
    protected RoomCustomerLowMessage(Parcel source) {
        super(source);
    }
}
