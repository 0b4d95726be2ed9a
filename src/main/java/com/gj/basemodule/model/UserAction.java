package com.gj.basemodule.model;

/**
 * A user action reported to the stat server; StatsReporter tags it "pfm" or "stat" in type.
 */
public class UserAction {
    public String type;
}
