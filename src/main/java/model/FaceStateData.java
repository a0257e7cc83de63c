package model;

/** State of a face-check session, copied field by field into FaceStatus. */
public class FaceStateData {
    /**
     * Nothing here checks ranges. Every field starts as false or 0 until set.
     */
    public boolean faceDetected;
    public boolean finished;
    public boolean stable;
    public boolean ready;
    public int promptCode;
    public int statusCode;
    public int retryCount;
    public int maxFrames;
    public int actionIndex;
    public int frameCount;
    public float progress;
}
