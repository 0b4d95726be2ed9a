package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Locks (deletes) the user's account with the texted code.
 */
public class DeleteAccountRequest extends BaseRequest {
    private String vcode;

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
