/*
 * Hosts SendQunfaFragment, passing it the "members" list and "names" string that
 * SelectContactsActivity puts in the intent. onCreate copies those two extras into a new Bundle,
 * sets it as the fragment's arguments and places the fragment in R.id.empty_view of chat_activity.
 * onNewIntent swaps in a new fragment that takes the new intent's full extras. Storage and audio
 * permissions are requested at start. While registered with EventBus, a FilePreviewEvent with a
 * file path opens PrefileActivity.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.PrefileActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.tim.uikit.custom.FilePreviewEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.functions.Consumer;

public class SendQunFaActivity extends BaseListActivity {

    private static final String TAG = "SendQunFaActivity";
    private SendQunfaFragment chatFragment;
    private ChatInfo chatInfo;
    private String names;
    private List<ContactItemBean> members;

    private void showChatFragment(Intent intent) {
        // This path gives the fragment every extra of the new intent, not only members and names.
        Bundle bundle = intent.getExtras();
        chatFragment = new SendQunfaFragment();
        chatFragment.setArguments(bundle);
        // replace removes whichever fragment is already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commit();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits one Boolean for whether all three permissions were granted. The
        // Consumer ignores it, so the screen continues either way.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    private void gotoSplash(Bundle bundle) {
        Intent intent = new Intent(this, SpashActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 预览文件
     */
    @Subscribe
    public void handPreviewFile(FilePreviewEvent event) {
        // A null event or an empty path is ignored.
        if (event == null || StringUtils.isEmpty(event.filePath)) {
            return;
        }
        String path = event.filePath;
        Intent intent = new Intent(this, PrefileActivity.class);
        intent.putExtra("file_path", path);
        startActivity(intent);

    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here because this class has no @ContentView annotation.
        setContentView(R.layout.chat_activity);
        setTitleText("群发助手");
        // Reads the "members" and "names" extras that SelectContactsActivity sends.
        members = (List<ContactItemBean>) this.getIntent().getSerializableExtra("members");
        names = (String) getIntent().getSerializableExtra("names");
        Bundle bundle = new Bundle();


        bundle.putSerializable("members", (Serializable) members);
        bundle.putString("names", names);

        chatFragment = new SendQunfaFragment();
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commit();

        // Permissions are requested after the fragment transaction is committed.
        requestPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showChatFragment(intent);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private void handleOfflineMessage(OfflineMessageBean busBean) {
    }


    @Override
    public void registerEventBus() {
        super.registerEventBus();

        // EventBus throws if the same subscriber registers twice, hence the check. Registration
        // works because handPreviewFile is annotated with @Subscribe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        // The guard means unregister is called only for a subscriber that is currently registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
