// Stand-in for the zoloz "toyger" face SDK's FrameResult (one frame's result for an action).
package com.alipay.zoloz.toyger;

import com.alipay.zoloz.toyger.algorithm.ActionType;

public class FrameResult<T extends ToygerAttr> {
    public ActionType actionType;
    public T attr;
    public FrameInfo frameInfo = new FrameInfo();

    public FrameResult() {
    }
}
