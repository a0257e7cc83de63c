// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    private final int index;
    private final byte[] data;
    V2TIMFaceElem(int index, byte[] data) { this.index = index; this.data = data; }
    public int getIndex() { return index; }
    public byte[] getData() { return data; }
    V2TIMElem copy() { return new V2TIMFaceElem(index, data == null ? null : data.clone()); }
}
