/*
 * Holds a Context passed in at construction and a string tag set through setTag, alongside entry
 * points that take TUIKit chat views: a ChatLayout, whose message and input layouts are read in
 * initLayouts, and a MessageLayout. It also nests ChatInputFragment, a BaseInputFragment subclass
 * for the chat input area.
 */
package com.raldelia.jiaoyou.android.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatLayoutBinder {

    private static final String TAG = "a";
    private String tag;
    private Context context;

    /**
     * The context is kept in a field for the life of the binder; nothing else in this class reads
     * it.
     */
    public ChatLayoutBinder(Context context) {
        this.context = context;

    }

    /**
     * Reads the ChatLayout's message layout and input layout through its getters; the returned
     * views are not stored anywhere.
     */
    public void initLayouts(ChatLayout layout) {
        layout.getMessageLayout();
        layout.getInputLayout();
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Static nested class, so it can be created without a ChatLayoutBinder instance.
     */
    public static class ChatInputFragment extends BaseInputFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {

            // Returning null from onCreateView means the fragment has no view of its own in the
            // hierarchy.
            return null;
        }
    }

    private static void logMessage(String message) {
    }

    public void attachMessageLayout(MessageLayout messageLayout) {
    }
}
