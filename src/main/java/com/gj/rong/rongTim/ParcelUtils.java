/*
 * Passes strings straight to and from a Parcel through static helpers.
 */
package com.gj.rong.rongTim;

import android.os.Parcel;

/** Parcel helpers for message payloads. */
public class ParcelUtils {
    public static String readString(Parcel in) {
        return in.readString();
    }

    public static void writeString(Parcel out, String value) {
        out.writeString(value);
    }
}
