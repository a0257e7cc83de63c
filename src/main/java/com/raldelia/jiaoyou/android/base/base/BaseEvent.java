/*
 * Pairs a payload of any type with an int event type, whose known values live in EventType;
 * constructors without a type leave it at 0.
 */
package com.raldelia.jiaoyou.android.base.base;

public  class BaseEvent<T> {
    public T data;
    public int  eventType;
    public static class  EventType{
        /**
         * 新消息的事件
         */
        public static final int EVENT_TYPE_MESSAGE = 1;

        public static final int EVENT_PUSH_IMAGE = 2;
    }
    public BaseEvent() {
    }
    public BaseEvent( T data) {
        this.data = data;
    }
    public BaseEvent( int eventType, T data) {
        this.data = data;
        this.eventType = eventType;
    }
}
