package com.lormedex.feizao.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs payment parameters: base params (app key, timestamp) plus an MD5 sign over the params
 * sorted by name.
 */
public class SignUtils {

    public static Map<String, Object> getBaseParams(String appKey) {
        Map<String, Object> params = new TreeMap<>();
        params.put("appKey", appKey);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * The base params with alipay added and "sign", the MD5 of "k1=v1&k2=v2..." in name order.
     */
    public static Map<String, Object> buildParams(String alipay, Map<String, Object> baseParams) {
        Map<String, Object> params = new TreeMap<>(baseParams);
        params.put("alipay", alipay);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        params.put("sign", md5(text.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
