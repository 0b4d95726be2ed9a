/*
 * Checks through ContextCompat, using the app context from AppUtils, whether the microphone
 * (RECORD_AUDIO) permission is granted right now.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.AppUtils;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionUtils {
    public static boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
