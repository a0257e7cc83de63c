/*
 * Event that keeps a uid in its own public field instead of the inherited data field, so handlers
 * read event.uid.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class DeleteConversationEvent extends BaseEvent {
    public DeleteConversationEvent(String uid) {
        this.uid = uid;
    }

    public String uid;


}
