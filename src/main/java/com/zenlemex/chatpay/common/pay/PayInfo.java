package com.zenlemex.chatpay.common.pay;

/**
 * The user's payment info.
 */
public class PayInfo {
}
