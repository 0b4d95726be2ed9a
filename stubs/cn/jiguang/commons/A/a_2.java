package cn.jiguang.commons.A;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JPush core's error reporter (its reports go to JPush's servers): f() the
 * reporter, f(code) records the code, which codes() lists in order.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private final List<Integer> codes = new ArrayList<>();

    public static a_2 f() {
        return instance;
    }

    public synchronized void f(Integer code) {
        codes.add(code);
    }

    public synchronized List<Integer> codes() {
        return new ArrayList<>(codes);
    }
}
