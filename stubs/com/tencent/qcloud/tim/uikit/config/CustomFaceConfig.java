// Stand-in for TUIKit: the custom face groups shown in the face panel.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.qcloud.tim.uikit.component.face.CustomFaceGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomFaceConfig {
    private final List<CustomFaceGroup> faceGroups = new ArrayList<>();

    public CustomFaceConfig addFaceGroup(CustomFaceGroup group) {
        faceGroups.add(group);
        return this;
    }

    public List<CustomFaceGroup> getFaceGroups() {
        return faceGroups;
    }
}
