package com.gj.basemodule.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A user setting for /mf/user/setConfig: which setting (type 1 to 4 for the lettered factories),
 * on or off (status 1 or 0) and, for a valued setting, its value.
 */
public class ConfigRequest extends BaseRequest {
    public Integer type;
    public int status;
    public String value;

    public static ConfigRequest createConfigA(String url, boolean allow) {
        return create(url, 1, allow, null);
    }

    public static ConfigRequest createConfigB(String url, boolean allow) {
        return create(url, 2, allow, null);
    }

    public static ConfigRequest createConfigC(String url, boolean allow) {
        return create(url, 3, allow, null);
    }

    public static ConfigRequest createConfigD(String url, boolean allow) {
        return create(url, 4, allow, null);
    }

    public static ConfigRequest createConfigWithValue(String url, boolean on, String value) {
        return create(url, null, on, value);
    }

    private static ConfigRequest create(String url, Integer type, boolean on, String value) {
        ConfigRequest request = new ConfigRequest();
        request.url = url;
        request.type = type;
        request.status = on ? 1 : 0;
        request.value = value;
        return request;
    }
}
