package com.zenlemex.chatapp.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The main screen, where the user lands once logged in.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_main;
    }
}
