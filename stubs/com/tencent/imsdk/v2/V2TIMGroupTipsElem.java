// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupTipsElem extends V2TIMElem {
    V2TIMGroupTipsElem() {}
}
