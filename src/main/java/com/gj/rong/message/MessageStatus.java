package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;

/**
 * How the server took a sent private message: status 2 sent, 3 failed; flag whether it was the
 * first one that earned the receiver coins; extra what the server answered.
 */
public class MessageStatus {
    private int status;
    private boolean flag;
    private CustomExtra extra;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }
}
