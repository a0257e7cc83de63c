/*
 * BaseEvent holding one string in data, copied from the constructor argument.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class UploadImageEvent extends BaseEvent{

    public UploadImageEvent(String data){
        this.data = data;
    }

}
