// Stand-in for TUIKit: one face of a custom face group (an asset image).
package com.tencent.qcloud.tim.uikit.component.face;

public class CustomFace {
    private String assetPath;
    private String faceName;

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    /**
     * Ignored in this stub; TUIKit's CustomFace keeps the size.
     */
    public void setFaceWidth(int faceWidth) {
    }

    public void setFaceHeight(int faceHeight) {
    }
}
