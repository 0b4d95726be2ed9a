package com.zenlemex.chatapp.mine.setting;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * The user's reports. Outside this tree: opens with its title.
 */
public class ReportHistoryFrom1Activity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.report_history;
    }
}
