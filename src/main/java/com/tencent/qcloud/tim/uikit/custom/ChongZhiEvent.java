/*
 * Empty event that GiftFragment posts to the default EventBus when its button is tapped.
 */
package com.tencent.qcloud.tim.uikit.custom;

public class ChongZhiEvent {

    public ChongZhiEvent() {

    }

}
