// Stand-in for the zoloz "toyger" face SDK's ToygerState (state of a face-check session).
package com.alipay.zoloz.toyger;

public interface ToygerState {
    boolean hasFace();

    int getStatusCode();

    boolean isFinished();

    int getPromptCode();

    boolean isReady();

    int getFrameCount();

    boolean isStable();

    int getActionIndex();

    float getProgress();
}
