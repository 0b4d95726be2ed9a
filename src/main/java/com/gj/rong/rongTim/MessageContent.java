/*
 * Abstract Parcelable base for message payloads; it declares no members itself.
 */
package com.gj.rong.rongTim;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
}
