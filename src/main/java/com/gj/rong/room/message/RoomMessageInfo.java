/*
 * Room chat message model that Gson fills from the JSON keys named in @SerializedName and that can
 * also be passed through an Android Parcel. Parcel writing and reading cover the same fourteen
 * fields in the same order, so any field added to one method must be added at the same position in
 * the other. getFormattedContent turns the raw content into display text by running it through the
 * rich-text builder with the "<at>" tag and then through emoji parsing.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.emoji.EmojiUtils;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.format.DataFormatBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomMessageInfo implements Parcelable {

    @SerializedName("changeDirection")
    public boolean changeDirection;
    @SerializedName("msgId")
    public int msgId;
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("content")
    public String content;
    @SerializedName("imageUri")
    public String imageUri;
    @SerializedName("isGif")
    public int isGif;
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("mfCoin")
    public long mfCoin;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("vocalRoomCover")
    public String vocalRoomCover;

    /**
     * The empty constructor lets Gson or callers create a blank instance and then assign fields.
     */
    public RoomMessageInfo() {

    }

    /**
     * The read order must match writeToParcel field for field.
     */
    protected RoomMessageInfo(Parcel in) {
        msgId = in.readInt();
        messageType = in.readInt();
        content = in.readString();
        imageUri = in.readString();
        isGif = in.readInt();
        // Reads the list written by writeTypedList; a list that was null when written comes back
        // as null rather than empty.
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        mfCoin = in.readLong();
        contentType = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        changeDirection = in.readByte() != 0;
        roomId = in.readString();
        vocalRoomCover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeString(imageUri);
        dest.writeInt(isGif);
        dest.writeTypedList(jumps);
        dest.writeLong(mfCoin);
        dest.writeString(contentType);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        // changeDirection is declared first but written twelfth; its position here must match the
        // read in the Parcel constructor, not the field order.
        dest.writeByte((byte) (changeDirection ? 1 : 0));
        dest.writeString(roomId);
        dest.writeString(vocalRoomCover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomMessageInfo> CREATOR = new Creator<RoomMessageInfo>() {
        @Override
        public RoomMessageInfo createFromParcel(Parcel in) {
            return new RoomMessageInfo(in);
        }

        @Override
        public RoomMessageInfo[] newArray(int size) {
            return new RoomMessageInfo[size];
        }
    };

    /**
     * Returns null when content is null. Otherwise the builder parses content using "<at>" as its
     * tag, and EmojiUtils.parseEmoji is then applied to that result, so rich-text handling always
     * runs before emoji handling.
     */
    public CharSequence getFormattedContent() {
        if (content != null) {
            return EmojiUtils.parseEmoji(DataFormatBuilder.RichTextBuilder.getBuilder(content, "<at>"));
        }
        return null;
    }

    @Override
    public String toString() {
        return "RoomMessageInfo{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", isGif=" + isGif +
                ", jumps=" + jumps +
                ", mfCoin=" + mfCoin +
                ", contentType='" + contentType + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }
}
