/*
 * BaseEvent that pairs a TieZiBean in data with an int position in its own field, so a handler
 * gets both the item and an index from one event.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.TieZiBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class ImageShowEvent extends BaseEvent {

    public int position;

    public ImageShowEvent(TieZiBean tieZiBean, int position) {
        data = tieZiBean;
        this.position = position;
    }

}
