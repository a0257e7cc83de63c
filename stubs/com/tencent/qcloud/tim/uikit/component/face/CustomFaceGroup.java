// Stand-in for TUIKit: a custom face group (a tab of the face panel).
package com.tencent.qcloud.tim.uikit.component.face;

import java.util.ArrayList;
import java.util.List;

public class CustomFaceGroup {
    private int faceGroupId;
    private final List<CustomFace> customFaceList = new ArrayList<>();

    public int getFaceGroupId() {
        return faceGroupId;
    }

    public void setFaceGroupId(int faceGroupId) {
        this.faceGroupId = faceGroupId;
    }

    /**
     * These four setters ignore their arguments in this stub, while TUIKit's CustomFaceGroup
     * stores each value.
     */
    public void setFaceIconPath(String faceIconPath) {
    }

    public void setFaceIconName(String faceIconName) {
    }

    public void setPageRowCount(int pageRowCount) {
    }

    public void setPageColumnCount(int pageColumnCount) {
    }

    public List<CustomFace> getCustomFaceList() {
        return customFaceList;
    }

    public void addCustomFace(CustomFace face) {
        customFaceList.add(face);
    }
}
