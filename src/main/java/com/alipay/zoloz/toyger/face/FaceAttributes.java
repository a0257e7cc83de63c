/*
 * Presents face-analysis attributes held in FaceAttrData through the ToygerAttr interface, and can
 * build a left-right mirrored copy of another instance. Each constructor hands its data to the
 * matching FaceAttrData constructor; the mirroring one then overwrites faceRegion and landmarks,
 * treating x coordinates as fractions of the frame width so that x becomes 1 - x. The getters
 * return the inherited fields unchanged.
 */
package com.alipay.zoloz.toyger.face;

import android.graphics.RectF;

import com.alipay.zoloz.toyger.ToygerAttr;

import model.FaceAttrData;

public class FaceAttributes extends FaceAttrData implements ToygerAttr {
    public FaceAttributes(FaceAttrData toygerAttr) {
        super(toygerAttr);
    }

    public FaceAttributes() {
    }

    /**
     * With isNormal true this keeps attr's region and gives this object its own clone of attr's
     * landmarks, so later edits to one array do not reach the other.
     */
    public FaceAttributes(FaceAttributes attr, boolean isNormal) {
        super(attr);
        if (!isNormal) {
            // Mirror the face region horizontally
            this.faceRegion = new RectF(1.0F - attr.faceRegion.right, attr.faceRegion.top, 1.0F - attr.faceRegion.left, attr.faceRegion.bottom);
        }

        // Landmarks are always replaced by a fresh array. It is a copy of attr's landmarks when
        // isNormal is true; otherwise it holds the mirrored 10 values.
        if (attr != null && attr.landmarks != null) {
            // The mirrored array is always 10 long and reads only source indices 0 to 9, so the
            // source must hold at least 10 values.
            float[] keyPoints = isNormal ? attr.landmarks.clone() : new float[10];
            if (!isNormal) {
                // Indices 0-4 hold x values: flip them and swap the left/right pairs; 5-9 hold y values
                keyPoints[0] = 1.0F - attr.landmarks[1];
                keyPoints[1] = 1.0F - attr.landmarks[0];
                keyPoints[2] = 1.0F - attr.landmarks[2];
                keyPoints[3] = 1.0F - attr.landmarks[4];
                keyPoints[4] = 1.0F - attr.landmarks[3];
                keyPoints[5] = attr.landmarks[5];
                keyPoints[6] = attr.landmarks[6];
                keyPoints[7] = attr.landmarks[7];
                keyPoints[8] = attr.landmarks[8];
                keyPoints[9] = attr.landmarks[9];
            }

            this.landmarks = keyPoints;
        } else {
            // When attr exists but has no landmarks the null is kept; only a missing attr yields a
            // zeroed 10-value array.
            this.landmarks = attr != null ? attr.landmarks : new float[10];
        }

    }

    public FaceAttributes(boolean faceDetected, int isValid, boolean darkEnv, boolean overExp, RectF faceROI, float pitch, float yaw, float roll, float eyeDistance, float eyeOpenScore, float mouthOpenScore, float blurScore, float brightMean, float point25x, float point26y, float point35x, float point36y, float keypointModel, short quality, float[] rightEyePoints, float rightEyeX, float rightEyeY, float leftEyeX, float leftEyeY, float verticalScale) {
        super(faceDetected, isValid, darkEnv, overExp, faceROI, pitch, yaw, roll, eyeDistance, eyeOpenScore, mouthOpenScore, blurScore, brightMean, point25x, point26y, point35x, point36y, keypointModel, quality, rightEyePoints, rightEyeX, rightEyeY, leftEyeX, leftEyeY, verticalScale);
    }

    @Override
    public boolean isFaceDetected() {
        return this.faceDetected;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public RectF getFaceRegion() {
        return this.faceRegion;
    }

    public float getQuality() {
        return this.quality;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getRoll() {
        return this.roll;
    }

    @Override
    public float getFirstPointX() {
        return this.firstPointX;
    }

    @Override
    public float getFirstPointY() {
        return this.firstPointY;
    }

    @Override
    public float getSecondPointX() {
        return this.secondPointX;
    }

    @Override
    public float getSecondPointY() {
        return this.secondPointY;
    }

    public float getEyeDistance() {
        return this.eyeDistance;
    }

    public float getMouthOpen() {
        return this.mouthOpen;
    }

    public float getEyeOpen() {
        return this.eyeOpen;
    }

    public float getBlurScore() {
        return this.blurScore;
    }

    @Override
    public float getBrightness() {
        return this.brightness;
    }

    @Override
    public short getQualityLevel() {
        return this.qualityLevel;
    }
}
