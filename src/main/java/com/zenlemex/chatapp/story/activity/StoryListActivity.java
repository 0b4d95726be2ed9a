package com.zenlemex.chatapp.story.activity;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * The story list. Outside this tree: opens with its title.
 */
public class StoryListActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.story_list;
    }
}
