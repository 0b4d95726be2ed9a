package com.gj.rong.room.model;

import com.gj.rong.room.message.UniteEffectData;
import com.google.gson.annotations.SerializedName;

/** A chat room as the room screen holds it: its family's name and the room's title effect. */
public class SimpleRoomData {
    @SerializedName("familyName")
    public String familyName;
    @SerializedName("titleEffect")
    public UniteEffectData titleEffect;
}
