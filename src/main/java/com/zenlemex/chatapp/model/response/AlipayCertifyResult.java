package com.zenlemex.chatapp.model.response;

/**
 * Answer to the Alipay real-name certification.
 */
public class AlipayCertifyResult {
}
