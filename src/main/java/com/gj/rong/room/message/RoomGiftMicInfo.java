package com.gj.rong.room.message;

/** A seat a room gift went to (a room message's extra lists them as "mic"). */
public class RoomGiftMicInfo {
}
