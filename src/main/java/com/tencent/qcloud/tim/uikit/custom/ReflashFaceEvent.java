/*
 * Empty event; receivers can tell it apart only by its type.
 */
package com.tencent.qcloud.tim.uikit.custom;

public class ReflashFaceEvent {

    public ReflashFaceEvent() {

    }

}
