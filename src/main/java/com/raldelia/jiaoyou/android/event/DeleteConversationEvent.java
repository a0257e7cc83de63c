package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Carries the uid in its own field rather than in data.
 */
public class DeleteConversationEvent extends BaseEvent {
    public DeleteConversationEvent(String uid) {
        this.uid = uid;
    }

    public String uid;


}
