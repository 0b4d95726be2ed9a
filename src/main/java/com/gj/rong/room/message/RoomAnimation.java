package com.gj.rong.room.message;

/** The game animation a room message plays (a room message's extra carries it as "animation"). */
public class RoomAnimation {
}
