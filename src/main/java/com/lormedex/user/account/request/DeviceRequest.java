/*
 * Request fields carrying five device identifiers as strings: the device id, MAC address, imei,
 * oaid and imsi.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The device's identifiers, encrypted.
 */
public class DeviceRequest extends BaseRequest {
    public String deviceId;
    public String macAddress;
    public String imei;
    public String oaid;
    public String imsi;
}
