// Stand-in for TUIKit: holds the registered chat plug-ins.
package com.tencent.qcloud.tim.uikit.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();
    private final List<TUIChatControllerListener> chatListeners = new CopyOnWriteArrayList<>();

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public void addChatListener(TUIChatControllerListener listener) {
        if (listener != null && !chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public List<TUIChatControllerListener> getTUIChatListeners() {
        return chatListeners;
    }
}
