/*
 * Specializes ToygerCallback to face states (FaceStatus) and face attributes (FaceAttributes).
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.ToygerCallback;

public interface FaceResultListener extends ToygerCallback<FaceStatus, FaceAttributes> {
}
