package com.gj.rong.model;

/**
 * One activity of /mf/index/getActivities; the list may be reused for expireSeconds after loading.
 */
public class ActivityItem {
    public long expireSeconds;
}
