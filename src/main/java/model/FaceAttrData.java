/*
 * Mutable holder of one frame's face analysis. It carries the detection, validity and lighting
 * flags, the face box, the pitch, yaw and roll angles, the eye, mouth, blur and brightness scores,
 * and key and eye point coordinates. The no-argument constructor leaves every field at zero, false
 * or null. The copy constructor makes an independent snapshot. The long constructor stores the
 * RectF and the array it is given by reference.
 */
package model;

import android.graphics.RectF;

/**
 * Attributes of the face found in one frame. Coordinates are fractions of the frame (0..1).
 * The first point is the key point (25x, 26y), the second (35x, 36y); landmarks holds the eye
 * points given to the long constructor.
 */
public class FaceAttrData {
    /**
     * Whether any face was found. This is separate from valid, which the long constructor derives
     * from a numeric flag.
     */
    public boolean faceDetected;
    public boolean valid;
    public boolean darkEnv;
    public boolean overExposed;
    public RectF faceRegion;
    public float[] landmarks;
    public float quality;
    /**
     * Holds the same value as quality when the long constructor is used; the copy constructor
     * copies the two separately.
     */
    public short qualityLevel;
    public float pitch;
    public float yaw;
    public float roll;
    public float firstPointX;
    public float firstPointY;
    public float secondPointX;
    public float secondPointY;
    public float eyeDistance;
    public float mouthOpen;
    public float eyeOpen;
    public float blurScore;
    public float brightness;
    public float keypointModel;
    public float rightEyeX;
    public float rightEyeY;
    public float leftEyeX;
    public float leftEyeY;
    public float verticalScale;

    public FaceAttrData() {
    }

    /** Copies every field; the region and landmarks are copied too, not shared. */
    public FaceAttrData(FaceAttrData o) {
        // A null source gives an object with all default values instead of throwing.
        if (o == null) {
            return;
        }
        faceDetected = o.faceDetected;
        valid = o.valid;
        darkEnv = o.darkEnv;
        overExposed = o.overExposed;
        // new RectF(RectF) copies the four coordinates, so later changes to either box do not
        // affect the other.
        faceRegion = o.faceRegion == null ? null : new RectF(o.faceRegion);
        // clone of a float array copies the values, so the landmarks are fully independent.
        landmarks = o.landmarks == null ? null : o.landmarks.clone();
        quality = o.quality;
        qualityLevel = o.qualityLevel;
        pitch = o.pitch;
        yaw = o.yaw;
        roll = o.roll;
        firstPointX = o.firstPointX;
        firstPointY = o.firstPointY;
        secondPointX = o.secondPointX;
        secondPointY = o.secondPointY;
        eyeDistance = o.eyeDistance;
        mouthOpen = o.mouthOpen;
        eyeOpen = o.eyeOpen;
        blurScore = o.blurScore;
        brightness = o.brightness;
        keypointModel = o.keypointModel;
        rightEyeX = o.rightEyeX;
        rightEyeY = o.rightEyeY;
        leftEyeX = o.leftEyeX;
        leftEyeY = o.leftEyeY;
        verticalScale = o.verticalScale;
    }

    /** isValid is non-zero for a valid face; quality is both the quality and its level. */
    public FaceAttrData(boolean faceDetected, int isValid, boolean darkEnv, boolean overExp, RectF faceROI,
                        float pitch, float yaw, float roll, float eyeDistance, float eyeOpenScore,
                        float mouthOpenScore, float blurScore, float brightMean, float point25x, float point26y,
                        float point35x, float point36y, float keypointModel, short quality, float[] rightEyePoints,
                        float rightEyeX, float rightEyeY, float leftEyeX, float leftEyeY, float verticalScale) {
        this.faceDetected = faceDetected;
        // Any non-zero flag means valid: for example 2 and -1 give true, and only 0 gives false.
        this.valid = isValid != 0;
        this.darkEnv = darkEnv;
        this.overExposed = overExp;
        // Stored by reference, so later changes to the caller's RectF show up here; pass the
        // object to the copy constructor to detach it.
        this.faceRegion = faceROI;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
        this.eyeDistance = eyeDistance;
        // The parameters are all positional floats: eyeOpenScore comes before mouthOpenScore, and
        // brightMean fills brightness.
        this.eyeOpen = eyeOpenScore;
        this.mouthOpen = mouthOpenScore;
        this.blurScore = blurScore;
        this.brightness = brightMean;
        this.firstPointX = point25x;
        this.firstPointY = point26y;
        this.secondPointX = point35x;
        this.secondPointY = point36y;
        this.keypointModel = keypointModel;
        // The short widens to float, for example 3 becomes 3.0f, and the same value fills
        // qualityLevel below.
        this.quality = quality;
        this.qualityLevel = quality;
        // The array named rightEyePoints becomes landmarks without a copy.
        this.landmarks = rightEyePoints;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.verticalScale = verticalScale;
    }
}
