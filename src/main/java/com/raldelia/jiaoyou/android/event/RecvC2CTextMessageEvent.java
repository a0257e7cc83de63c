/*
 * BaseEvent subclass with no members and no declared constructor, so it is built with the implicit
 * no-argument constructor.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class RecvC2CTextMessageEvent extends BaseEvent {
}
