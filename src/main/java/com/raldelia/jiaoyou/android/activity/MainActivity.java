/*
 * Hosts the four main tabs in one container, with tabIds and fragments sharing the same index (0
 * moments, 1 messages, 2 contacts, 3 me). A tab's fragment is built the first time it is shown;
 * after that it is only hidden and shown, so its state survives while another tab is up. While
 * registered on EventBus, the activity reacts to four event types. It also fetches
 * user/new_fans_total at start and on request, and shows the result in the badge on the contacts
 * tab.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.me.QunfaListActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.event.GoQunfaListEvent;
import com.raldelia.jiaoyou.android.event.LoadContactDataEvent;
import com.raldelia.jiaoyou.android.event.ReflashContactRedCountEvent;
import com.raldelia.jiaoyou.android.event.SaoEvent;
import com.raldelia.jiaoyou.android.fragment.ConversationFragment;
import com.raldelia.jiaoyou.android.fragment.FriendsFragment;
import com.raldelia.jiaoyou.android.fragment.HomeFragment;
import com.raldelia.jiaoyou.android.fragment.MeFragment;
import com.raldelia.jiaoyou.android.helper.ImageOpenHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen: the four tabs (moments, messages, contacts, me) over one container. It also
 * does what the tabs post for it: the scan, the broadcast list, reloading the friends and the
 * new-friend count on the contacts tab.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseListActivity {

    /**
     * Set by showTab to the fragment on screen. It is static, so it can be read without a
     * reference to this activity and keeps its value after the activity is gone.
     */
    public static Fragment currentFragment;

    @ViewInject(R.id.tv_contact_count)
    private TextView contactCountView;

    /**
     * Indexed like tabIds; an entry stays null until its tab is first opened.
     */
    private final Fragment[] fragments = new Fragment[4];
    private final int[] tabIds = {R.id.tab_home, R.id.tab_message, R.id.tab_friends, R.id.tab_me};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "2" (sent for the user's own page) opens the "me" tab; otherwise the moments tab.
        showTab("2".equals(getIntent().getStringExtra("type")) ? 3 : 0);
        loadNewFansTotal();
    }

    @Event({R.id.tab_home, R.id.tab_message, R.id.tab_friends, R.id.tab_me})
    private void onTabClick(View view) {
        // Maps the tapped view to its tab index by comparing ids.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == view.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // First visit: the fragment is built and added in the same transaction that shows it.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new ConversationFragment()
                    : index == 2 ? new FriendsFragment() : new MeFragment();
            transaction.add(R.id.main_container, fragments[index]);
        }
        // Hides every other fragment already added and marks only the chosen tab view as selected.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        // commitNow applies the transaction before returning, so currentFragment is set only once
        // the change has been carried out.
        transaction.show(fragments[index]).commitNow();
        currentFragment = fragments[index];
    }

    private void loadNewFansTotal() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=new_fans_total");
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String code) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The count is read from the raw JSON as a string. Empty, missing or "0" hides the
                // badge; any other value, such as "3", is shown as it is.
                String count = JSON.parseObject(response.json).getString("shenqing_total");
                boolean none = StringUtils.isEmpty(count) || "0".equals(count);
                contactCountView.setText(none ? "" : count);
                contactCountView.setVisibility(none ? View.GONE : View.VISIBLE);
            }
        });
        request.send();
    }

    @Subscribe
    public void onScan(SaoEvent event) {
        // Starts the scanner activity; its result comes back through onActivityResult.
        new IntentIntegrator(this).setPrompt("扫一扫").initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the scanner's, and
        // getContents is null when the scan is cancelled. So only scanned text reaches the
        // deep-link handler.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            ImageOpenHelper.handleDeepLink(this, result.getContents());
        }
    }

    @Subscribe
    public void onGoQunfaList(GoQunfaListEvent event) {
        // The list beneath the picker comes forward (and reloads on resume); the picker closes.
        startActivity(new Intent(this, QunfaListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Subscribe
    public void onLoadContactData(LoadContactDataEvent event) {
        // Reloads the friend data through the application object.
        MyApplication.getInstance().fetchFans();
    }

    @Subscribe
    public void onReflashContactRedCount(ReflashContactRedCountEvent event) {
        // Asks the server for the count again and redraws the badge.
        loadNewFansTotal();
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // Registering is what lets the four @Subscribe methods here receive events. EventBus
        // throws when the same object registers twice, so each call must be paired with the
        // unregister below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        EventBus.getDefault().unregister(this);
    }
}
