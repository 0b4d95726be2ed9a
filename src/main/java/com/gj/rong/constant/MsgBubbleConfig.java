package com.gj.rong.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat-bubble styles a message can name (msgBubbleEffect, 1-based): each a nine-patch image
 * for bubbles on the left. Empty until a configuration sets them; then an unknown one is none.
 */
public final class MsgBubbleConfig {
    private static final List<Bubble> BUBBLES = new ArrayList<>();

    private MsgBubbleConfig() {
    }

    public static void setBubbles(List<Bubble> bubbles) {
        BUBBLES.clear();
        BUBBLES.addAll(bubbles);
    }

    public static Bubble getBubble(int index) {
        return index >= 0 && index < BUBBLES.size() ? BUBBLES.get(index) : null;
    }

    /** One bubble style. */
    public static class Bubble {
        public String leftImg9;
    }
}
