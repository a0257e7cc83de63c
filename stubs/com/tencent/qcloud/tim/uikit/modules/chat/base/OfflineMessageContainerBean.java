// Stand-in for TUIKit: wrapper of OfflineMessageBean (the ext JSON is {"entity": {...}}).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class OfflineMessageContainerBean implements Serializable {
    public OfflineMessageBean entity;
}
