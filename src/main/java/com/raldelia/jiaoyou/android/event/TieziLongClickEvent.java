/*
 * BaseEvent whose data holds the TieZiBean given to the constructor, for the handler to cast back.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.TieZiBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class TieziLongClickEvent extends BaseEvent{

    public TieziLongClickEvent(TieZiBean tieZiBean){
        data = tieZiBean;
    }
}
