package com.gj.basemodule.api.response;

/**
 * Answer to saving the basic profile: how far the profile is filled in.
 */
public class FillingDataResponse {
    public int processOfFillingData;
}
