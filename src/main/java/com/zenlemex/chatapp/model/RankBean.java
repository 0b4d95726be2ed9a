/*
 * Parcelable, but it carries no fields. writeToParcel writes nothing and createFromParcel reads
 * nothing, returning a new empty instance, so only the type survives a trip through fragment
 * arguments.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A rank page's data, handed to the rank fragments in their arguments. */
public class RankBean implements Parcelable {
    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean();
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
