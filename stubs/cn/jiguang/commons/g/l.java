package cn.jiguang.commons.g;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush core's collection switches (2004 IMEI, 2005 IMSI, ...), which its server
 * would set: every switch is on unless turned off here.
 */
public class l {
    private static final l instance = new l();
    private final Set<Integer> off = new HashSet<>();

    public static l a() {
        return instance;
    }

    public boolean a(int flag) {
        return !off.contains(flag);
    }

    public void set(int flag, boolean on) {
        if (on) {
            off.remove(flag);
        } else {
            off.add(flag);
        }
    }
}
