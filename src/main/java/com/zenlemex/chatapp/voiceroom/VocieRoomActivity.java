package com.zenlemex.chatapp.voiceroom;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

import kotlin.Unit;

/**
 * The voice room screen (/chat/VocieRoomActivity) for VoiceRoomHelper's current room: its title;
 * closing it quits the room. The inside of a room (seats, chat, gifts) is outside this tree yet.
 */
@Route(path = "/chat/VocieRoomActivity")
public class VocieRoomActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vocie_room;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvRoomTitle)).setText(VoiceRoomHelper.getInstance().getRoomInfo().getTitle());
        findViewById(R.id.tvQuitRoom).setOnClickListener(v -> VoiceRoomHelper.getInstance().quit(this, () -> {
            finish();
            return Unit.INSTANCE;
        }));
    }
}
