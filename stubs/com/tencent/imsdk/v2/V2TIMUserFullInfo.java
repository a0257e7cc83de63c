// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

/** A profile; as in the SDK, setSelfInfo changes only the fields that were set on the object passed. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {

    public void setNickname(String nickName) { this.nickName = nickName; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }

    /** Copies into this the fields that were set on {@code o}. */
    void merge(V2TIMUserFullInfo o) {
        if (o.nickName != null) nickName = o.nickName;
        if (o.faceUrl != null) faceUrl = o.faceUrl;
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.nickName = nickName == null ? "" : nickName;
        c.faceUrl = faceUrl == null ? "" : faceUrl;
        return c;
    }
}
