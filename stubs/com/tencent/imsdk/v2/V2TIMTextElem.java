// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    private String text;
    V2TIMTextElem(String text) { this.text = text; }
    public String getText() { return text; }
    V2TIMElem copy() { return new V2TIMTextElem(text); }
}
