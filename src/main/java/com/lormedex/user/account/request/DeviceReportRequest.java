/*
 * Request fields naming a user and one device: its id, display name and an integer device number.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The user's device.
 */
public class DeviceReportRequest extends BaseRequest {
    public String userId;
    public String deviceId;
    public String deviceName;
    public int deviceNumber;
}
