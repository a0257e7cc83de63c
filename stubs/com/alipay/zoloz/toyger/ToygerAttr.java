// Stand-in for the zoloz "toyger" face SDK's ToygerAttr (attributes of a face in one frame).
package com.alipay.zoloz.toyger;

import android.graphics.RectF;

public interface ToygerAttr {
    boolean isFaceDetected();

    RectF getFaceRegion();

    float getFirstPointX();

    float getFirstPointY();

    float getSecondPointX();

    float getSecondPointY();

    float getBrightness();

    short getQualityLevel();
}
