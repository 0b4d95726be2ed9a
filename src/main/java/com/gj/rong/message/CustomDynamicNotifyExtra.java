/*
 * Parcelable extra for comment notifications on a moment: an int type plus a nested CommentInfo
 * that says who commented, what they wrote, and which moment and comment it concerns. Both classes
 * map JSON keys through @SerializedName and are copied across Parcels field by field. The outer
 * class writes type, then CommentInfo, and CommentInfo writes three strings, then two longs.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicNotifyExtra implements Parcelable {

    @SerializedName("type")
    public int type;

    @SerializedName("commentInfo")
    public CommentInfo commentInfo;

    /**
     * Reads type, then the nested CommentInfo, using CommentInfo's class loader so its CREATOR can
     * be found; a commentInfo written as null comes back null.
     */
    protected CustomDynamicNotifyExtra(Parcel in) {
        this.type = in.readInt();
        this.commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.commentInfo, flags);
    }

    public static final Parcelable.Creator<CustomDynamicNotifyExtra> CREATOR = new Parcelable.Creator<CustomDynamicNotifyExtra>() {
        @Override
        public CustomDynamicNotifyExtra createFromParcel(Parcel source) {
            return new CustomDynamicNotifyExtra(source);
        }

        @Override
        public CustomDynamicNotifyExtra[] newArray(int size) {
            return new CustomDynamicNotifyExtra[size];
        }
    };

    @Override
    public String toString() {
        return "CustomDynamicNotifyExtra{" +
                "type=" + type +
                ", commentInfo=" + commentInfo +
                '}';
    }

    /**
     * Data for one comment. momentId and replyId are longs, so they hold 0 when never set.
     */
    public static class CommentInfo implements Parcelable {
        @SerializedName("userId")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        // 评论的内容
        @SerializedName("content")
        public String content;
        @SerializedName("momentId")
        public long momentId; // 动态id
        @SerializedName("replyId")
        public long replyId; // 评论id

        /**
         * Reads userId, nickname and content as strings, then momentId and replyId as longs, in
         * the exact order writeToParcel uses. Reading a long where a string was written would
         * shift every later field.
         */
        protected CommentInfo(Parcel in) {
            this.userId = in.readString();
            this.nickname = in.readString();
            this.content = in.readString();
            this.momentId = in.readLong();
            this.replyId = in.readLong();
        }

        /**
         * The no-argument constructor lets a CommentInfo be created empty and filled field by
         * field.
         */
        public CommentInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "CommentInfo{" +
                    "userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", content='" + content + '\'' +
                    ", momentId=" + momentId +
                    ", replyId=" + replyId +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.nickname);
            dest.writeString(this.content);
            dest.writeLong(this.momentId);
            dest.writeLong(this.replyId);
        }

        public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
            @Override
            public CommentInfo createFromParcel(Parcel source) {
                return new CommentInfo(source);
            }

            @Override
            public CommentInfo[] newArray(int size) {
                return new CommentInfo[size];
            }
        };
    }

}
