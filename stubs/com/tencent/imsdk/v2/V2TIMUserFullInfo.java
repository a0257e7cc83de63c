// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

/** A profile; as in the SDK, setSelfInfo changes only the fields that were set on the object passed. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    public static final int V2TIM_GENDER_UNKNOWN = 0, V2TIM_GENDER_MALE = 1, V2TIM_GENDER_FEMALE = 2;
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0, V2TIM_FRIEND_NEED_CONFIRM = 1, V2TIM_FRIEND_DENY_ANY = 2;
    String selfSignature;
    Integer gender, allowType, role, level;
    Long birthday;
    Map<String, byte[]> customInfo;

    public void setNickname(String nickName) { this.nickName = nickName; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public String getSelfSignature() { return selfSignature; }
    public void setSelfSignature(String selfSignature) { this.selfSignature = selfSignature; }
    public int getGender() { return gender == null ? V2TIM_GENDER_UNKNOWN : gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAllowType() { return allowType == null ? V2TIM_FRIEND_ALLOW_ANY : allowType; }
    public void setAllowType(int allowType) { this.allowType = allowType; }
    public int getRole() { return role == null ? 0 : role; }
    public void setRole(int role) { this.role = role; }
    public int getLevel() { return level == null ? 0 : level; }
    public void setLevel(int level) { this.level = level; }
    public long getBirthday() { return birthday == null ? 0 : birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public Map<String, byte[]> getCustomInfo() { return customInfo == null ? new HashMap<String, byte[]>() : customInfo; }
    public void setCustomInfo(Map<String, byte[]> customInfo) { this.customInfo = customInfo; }

    /** Copies into this the fields that were set on {@code o}. */
    void merge(V2TIMUserFullInfo o) {
        if (o.nickName != null) nickName = o.nickName;
        if (o.faceUrl != null) faceUrl = o.faceUrl;
        if (o.selfSignature != null) selfSignature = o.selfSignature;
        if (o.gender != null) gender = o.gender;
        if (o.allowType != null) allowType = o.allowType;
        if (o.role != null) role = o.role;
        if (o.level != null) level = o.level;
        if (o.birthday != null) birthday = o.birthday;
        if (o.customInfo != null) {
            if (customInfo == null) customInfo = new HashMap<>();
            customInfo.putAll(o.customInfo);
        }
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = userID;
        c.nickName = nickName == null ? "" : nickName;
        c.faceUrl = faceUrl == null ? "" : faceUrl;
        c.selfSignature = selfSignature == null ? "" : selfSignature;
        c.gender = getGender(); c.allowType = getAllowType(); c.role = getRole(); c.level = getLevel(); c.birthday = getBirthday();
        c.customInfo = new HashMap<>(getCustomInfo());
        return c;
    }
}
