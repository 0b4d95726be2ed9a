package com.gj.basemodule.api.model;

import com.gj.basemodule.api.result.SaveResult;

/**
 * Answer to editing the profile: the saved value and how far the profile is filled in.
 */
public class EditInfoResult extends SaveResult {
    public int processOfFillingData;
}
