/*
 * Bundles one frame's face ActionType with its FaceAttributes by filling the actionType and attr
 * fields inherited from FrameResult.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.FrameResult;
import com.alipay.zoloz.toyger.algorithm.ActionType;

public class FaceFrameResult extends FrameResult<FaceAttributes> {
    public FaceFrameResult() {
    }

    public FaceFrameResult(ActionType actionType, FaceAttributes faceAttributes) {
        this.actionType = actionType;
        this.attr = faceAttributes;
    }
}
