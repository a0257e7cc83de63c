/*
 * Shows one conversation by placing a ChatFragment, built from an intent's extras, in the layout's
 * empty_view container, and asks for storage, camera and microphone permissions on create. When a
 * later intent reuses this activity, the fragment is rebuilt from that intent.
 */
package com.raldelia.jiaoyou.android.activity.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * The chat screen: hosts ChatFragment for the conversation given in the "chatInfo" extra.
 */
public class ChatActivity extends BaseListActivity {

    private ChatFragment chatFragment;

    /**
     * Replaces the fragment, using the intent's extras (with "chatInfo") as its arguments.
     */
    private void showChatFragment(Intent intent) {
        chatFragment = new ChatFragment();
        chatFragment.setArguments(intent.getExtras());
        // replace drops any earlier fragment in the container, so only one conversation is shown
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commit();
    }

    /**
     * subscribe returns a Disposable that is not kept; this silences the lint warning about the
     * unused result.
     */
    @SuppressLint("CheckResult")
    private void requestPermissions() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        showChatFragment(getIntent());
        requestPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the passed intent because getIntent still returns the first one;
        // FriendProfileActivity's CLEAR_TOP and SINGLE_TOP flags lead here.
        showChatFragment(intent);
    }
}
