/*
 * Plain signal class that does not extend BaseEvent, so it has no data field.
 */
package com.raldelia.jiaoyou.android.event;

/**
 * 刷新通讯录角标
 */
public class ReflashContactRedCountEvent {

    public ReflashContactRedCountEvent() {
    }

}
