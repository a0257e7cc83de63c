/*
 * Exposes FaceStateData through the ToygerState interface. The copying constructor moves eleven
 * fields across one at a time, so a field added to FaceStateData stays at its default here until
 * it is added to that list. Each getter returns one field directly, with hasFace reading
 * faceDetected.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.ToygerState;

import model.FaceStateData;

public class FaceStatus extends FaceStateData implements ToygerState {
    /**
     * result must be non-null, since its fields are read straight away.
     */
    public FaceStatus(FaceStateData result) {
        this.faceDetected = result.faceDetected;
        this.promptCode = result.promptCode;
        this.statusCode = result.statusCode;
        this.finished = result.finished;
        this.retryCount = result.retryCount;
        this.maxFrames = result.maxFrames;
        this.stable = result.stable;
        this.ready = result.ready;
        this.progress = result.progress;
        this.actionIndex = result.actionIndex;
        this.frameCount = result.frameCount;
    }

    public FaceStatus() {
    }

    @Override
    public boolean hasFace() {
        return this.faceDetected;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public int getPromptCode() {
        return this.promptCode;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public int getFrameCount() {
        return this.frameCount;
    }

    @Override
    public boolean isStable() {
        return this.stable;
    }

    @Override
    public int getActionIndex() {
        return this.actionIndex;
    }

    @Override
    public float getProgress() {
        return this.progress;
    }

    /**
     * Still filled by the copying constructor, but exposed only through deprecated accessors, like
     * getMaxFrames below.
     */
    @Deprecated
    public int getRetryCount() {
        return this.retryCount;
    }

    @Deprecated
    public int getMaxFrames() {
        return this.maxFrames;
    }
}
