/*
 * Request fields holding two device identifiers, imsi and oaid, sent for activation.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Device activation, encrypted.
 */
public class CustomerRequest extends BaseRequest {
    public String imsi;
    public String oaid;
}
