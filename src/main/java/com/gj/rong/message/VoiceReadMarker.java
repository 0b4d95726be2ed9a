/*
 * Records the ids of heard voice clips in a private SharedPreferences string set.
 */
package com.gj.rong.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

import java.util.HashSet;
import java.util.Set;

import tv.zenlemex.core.util.AppUtils;

/**
 * Remembers on the device which voice messages the user heard.
 */
public class VoiceReadMarker {

    public void mark(IMVoiceMsgCompanion clip) {
        SharedPreferences prefs = AppUtils.getContext().getSharedPreferences("voice_read", Context.MODE_PRIVATE);
        // The set from getStringSet must not be changed in place, so a copy is edited and stored.
        Set<String> heard = new HashSet<>(prefs.getStringSet("heard", new HashSet<>()));
        // Adding an id that is already there leaves the set as it was.
        heard.add(clip.getMsgId());
        prefs.edit().putStringSet("heard", heard).apply();
    }
}
