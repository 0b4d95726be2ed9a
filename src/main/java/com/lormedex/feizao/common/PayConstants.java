package com.lormedex.feizao.common;

/**
 * Constants of the payment calls: the key the pay server knows this app by.
 */
public class PayConstants {
    public static final String APP_KEY = "voicceapp";
}
