package com.gj.rong.room.at;

import com.gj.rong.message.MessageJumpInfo;

/**
 * A tap on a clickable part (a jump) of a room message's text.
 */
public interface PartClickListener {
    void onClick(MessageJumpInfo jumpInfo);
}
