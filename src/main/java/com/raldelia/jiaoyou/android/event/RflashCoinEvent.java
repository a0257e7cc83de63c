/*
 * Empty signal class outside the BaseEvent hierarchy; it holds no data and only its type matters.
 */
package com.raldelia.jiaoyou.android.event;

public class RflashCoinEvent {

    public RflashCoinEvent(){

    }
}
