package com.gj.basemodule.model;

/**
 * The beauty-effect model (/effect/senseTime).
 */
public class SenseModel {
    /** Where the resources download from. */
    public String url;
}
