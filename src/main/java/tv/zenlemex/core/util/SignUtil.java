package tv.zenlemex.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a stat payload: the MD5 (32 lower-case hex digits) of the payload followed by the time it
 * is sent at.
 */
public class SignUtil {

    public static String sign(String json, String time) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((json + time).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
