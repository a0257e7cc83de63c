/*
 * Pairs an alert's display mode with its priority level; createDefault gives NORMAL mode and LOW
 * priority.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

public class AlertConfig {

    public int type;
    public int priority;

    public AlertConfig(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public static AlertConfig createDefault() {
        return new AlertConfig(AlertDisplay.Mode.NORMAL, AlertDisplay.Level.LOW);
    }
}
