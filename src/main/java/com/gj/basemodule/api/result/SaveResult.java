package com.gj.basemodule.api.result;

/**
 * Answer to saving a profile change: the saved value as the server keeps it.
 */
public class SaveResult {
    public String value;
}
