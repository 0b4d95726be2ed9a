package com.gj.rong.room.model;

/**
 * The room a chat message's invitation leads into, as the room request answers it. The rooms
 * themselves (the one-to-one call module) are outside this tree.
 */
public class RoomModel {
}
