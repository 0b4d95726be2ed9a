package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification (one-tap login by the carrier; no carrier here). Its login page is
 * never shown, so there is none to dismiss.
 */
public class JVerificationInterface {

    public static void dismissLoginAuthActivity() {
    }
}
