package com.bc.voicceapp.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the backend's IM part (part of Backend): it issues the logged-in user's Tencent IM
 * UserSig, which the app reads from its MF config (/mf/index/getConfig: "uSig", and "uSigRoom"
 * for rooms). As the real backend signs with the IM app's secret key, this one signs with the key
 * in the setting "chatapp.im.key", which the IM stand-in (stubs/com/tencent/imsdk/v2) checks
 * against: the UserSig is the HMAC-SHA256 of the user id, base64url. Backend.shared() sets a
 * fresh key when none is set.
 */
public class ImHandler {
    static final String KEY_SETTING = "chatapp.im.key";

    private final Backend backend;

    ImHandler(Backend backend) {
        this.backend = backend;
    }

    /** Sets a fresh IM key unless one is set already. */
    static void ensureKey() {
        if (System.getProperty(KEY_SETTING) == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            System.setProperty(KEY_SETTING, Base64.getEncoder().encodeToString(key));
        }
    }

    /** The UserSig the IM cloud takes for this user. */
    public String userSigOf(String uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty(KEY_SETTING).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(uid.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the request if it is one of these endpoints; false for any other path. */
    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/index/getConfig":
                if (backend.requireUser(session, reply)) {
                    JsonObject config = new JsonObject();
                    config.addProperty("uSig", userSigOf(session.uid));
                    config.addProperty("uSigRoom", userSigOf(session.uid));
                    reply.data = config;
                }
                return true;
            default:
                return false;
        }
    }
}
