package com.lormedex.feizao.event;

/**
 * A remark was written for a user (sent on RxBus): the lists showing that user take it.
 */
public class UpdateRemarkEvent {
    public final String uid;
    public final String remark;

    public UpdateRemarkEvent(String uid, String remark) {
        this.uid = uid;
        this.remark = remark;
    }
}
