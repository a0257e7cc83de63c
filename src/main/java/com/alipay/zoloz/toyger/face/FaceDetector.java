package com.alipay.zoloz.toyger.face;

/** Finds the face in a camera frame; a FaceProcessor holds one. No detector is built in. */
public interface FaceDetector {
}
