/*
 * Declares a face engine that checks permission on a Context, opens a session from an
 * AlgorithmConfig returning FaceAttributes, and starts and stops.
 */
package com.alipay.zoloz.toyger.face;

import android.content.Context;

import com.alipay.zoloz.toyger.algorithm.AlgorithmConfig;

public abstract class FaceEngine {
   public abstract boolean checkPermission(Context context);

   public abstract FaceAttributes createSession(AlgorithmConfig algorithm);

   public abstract void start();

   public abstract void stop();
}
