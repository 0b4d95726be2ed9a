package com.gj.basemodule;

/**
 * Events the base module posts on EventBus.
 */
public class BaseEvents {
    /** Asks pages to measure their header again. */
    public static class LayoutRefreshEvent {
    }
}
