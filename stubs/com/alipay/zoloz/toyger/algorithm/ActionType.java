// Stand-in for the zoloz "toyger" face SDK's ActionType (the action a frame is checked for).
package com.alipay.zoloz.toyger.algorithm;

public class ActionType {
}
