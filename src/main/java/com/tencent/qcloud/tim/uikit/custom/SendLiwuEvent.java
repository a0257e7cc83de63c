/*
 * Posted by GiftsPagerAdapter with the tapped gift's index in the full list.
 */
package com.tencent.qcloud.tim.uikit.custom;

public class SendLiwuEvent {
    public int index;

    public SendLiwuEvent( int index) {
        this.index = index;
    }
}
