package com.gj.basemodule.utils;

/**
 * Page stay-time reporting: a page that has stayed open long enough hands the user it shows to a
 * StayTimeReporter, which tells the server.
 */
public class PageStayTimeManager {

    /** Sends the report for the user (targetId) whose page stayed open. */
    public interface StayTimeReporter {
        void reportStayTime(String targetId);
    }
}
