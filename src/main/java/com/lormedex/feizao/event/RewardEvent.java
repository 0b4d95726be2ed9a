package com.lormedex.feizao.event;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * A reward envelope to show the user (the server offered one, e.g. for a message sent), and
 * whether to show it now.
 */
public class RewardEvent {
    public final RewardShowBean bean;
    public final boolean show;

    public RewardEvent(RewardShowBean bean, boolean show) {
        this.bean = bean;
        this.show = show;
    }
}
