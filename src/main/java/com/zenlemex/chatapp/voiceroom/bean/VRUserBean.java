/*
 * Holds one voice-room user and carries it between screens as a Parcelable. writeToParcel turns
 * the whole object into one Gson JSON string, and CREATOR reads that string back, so fields added
 * to this class travel with no extra parcel code. The getters and setters are plain accessors over
 * the fields. uid, nickname and avatar start as empty strings, while the colour, medal, frame,
 * effect and constellation strings stay null until a setter or the parsed JSON sets them.
 */
package com.zenlemex.chatapp.voiceroom.bean;

/**
 * A user in a voice room as the room's user lists, seats and profile sheet show them: who, role
 * (1 owner, 2 admin, 3 member), seat position, mic, chat-ban and blacklist states, looks.
 */
public class VRUserBean implements android.os.Parcelable {
    /** Parcelled as its JSON, so the profile sheet gets it through its arguments. */
    public static final Creator<VRUserBean> CREATOR = new Creator<VRUserBean>() {
        @Override
        public VRUserBean createFromParcel(android.os.Parcel in) {
            // Reads the single string that writeToParcel wrote. The target class is fixed to
            // VRUserBean, so a parcelled subclass instance such as a VRInvitedListBean comes back
            // as a plain VRUserBean.
            return new com.google.gson.Gson().fromJson(in.readString(), VRUserBean.class);
        }

        @Override
        public VRUserBean[] newArray(int size) {
            return new VRUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson writes this object's instance fields by reflection and skips the static CREATOR. By
        // default it leaves out null fields, so they read back as null.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    /**
     * These start empty rather than null, so they can be shown or compared without a null check
     * unless the parsed JSON or a setter puts null in.
     */
    private String uid = "";
    private String nickname = "";
    private String avatar = "";
    /**
     * gender and age are 0 when unset; VRInvitedListBean fills them from the invite list and turns
     * an age that does not parse into 0.
     */
    private int gender;
    private int age;
    /**
     * Gson builds this class through its no-argument constructor, so this default of 3 (member)
     * holds whenever the JSON carries no role.
     */
    private int role = 3;
    private int position;
    private int muteStatus;
    private int micStatus;
    private int banStatus;
    private int blackStatus;
    private int wealthLevel;
    private String nicknameColor;
    private String nameColor;
    private String medal;
    private String honorIcon;
    private String headFrame;
    private String headFrameEffect;
    private String constellation;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getMuteStatus() { return muteStatus; }
    public void setMuteStatus(int muteStatus) { this.muteStatus = muteStatus; }
    public int getMicStatus() { return micStatus; }
    public void setMicStatus(int micStatus) { this.micStatus = micStatus; }
    public int getBanStatus() { return banStatus; }
    public void setBanStatus(int banStatus) { this.banStatus = banStatus; }
    public int getBlackStatus() { return blackStatus; }
    public void setBlackStatus(int blackStatus) { this.blackStatus = blackStatus; }
    public int getWealthLevel() { return wealthLevel; }
    public void setWealthLevel(int wealthLevel) { this.wealthLevel = wealthLevel; }
    public String getNicknameColor() { return nicknameColor; }
    public void setNicknameColor(String nicknameColor) { this.nicknameColor = nicknameColor; }
    public String getNameColor() { return nameColor; }
    public void setNameColor(String nameColor) { this.nameColor = nameColor; }
    public String getMedal() { return medal; }
    public void setMedal(String medal) { this.medal = medal; }
    public String getHonorIcon() { return honorIcon; }
    public void setHonorIcon(String honorIcon) { this.honorIcon = honorIcon; }
    public String getHeadFrame() { return headFrame; }
    public void setHeadFrame(String headFrame) { this.headFrame = headFrame; }
    public String getHeadFrameEffect() { return headFrameEffect; }
    public void setHeadFrameEffect(String headFrameEffect) { this.headFrameEffect = headFrameEffect; }
    public String getConstellation() { return constellation; }
    public void setConstellation(String constellation) { this.constellation = constellation; }
}
