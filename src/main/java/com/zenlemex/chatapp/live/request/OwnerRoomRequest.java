package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

/**
 * A RoomRequest sent by the room's owner (owner 1).
 */
public class OwnerRoomRequest extends RoomRequest {
    @SerializedName("owner")
    public int owner;
}
