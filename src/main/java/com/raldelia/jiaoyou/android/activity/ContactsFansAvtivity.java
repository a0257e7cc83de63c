/*
 * Lists phone-book contacts who have an account. Once READ_CONTACTS is granted, loadData reads
 * every phone number, sends one user/search_user lookup per number, and adds a row for each number
 * that comes back with a user. The lookups run at the same time and share the pending counter:
 * loadData sets it to the number of lookups and done() counts it down, so the refresh stops and
 * the empty view is chosen only after the last answer. Rows appear in the order the answers
 * arrive, which need not be phone-book order.
 */
package com.raldelia.jiaoyou.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.ContactsFansAdapter;
import com.raldelia.jiaoyou.android.adapter.FansListenerHost;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.bean.ContactsFansBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

import io.reactivex.functions.Consumer;

/**
 * Phone-book contacts who use the app: each number in the phone's contacts is looked up with
 * user/search_user; the ones found are listed with an add button that opens the friend request.
 */
@ContentView(R.layout.sample_listview)
public class ContactsFansAvtivity extends BaseListActivity {

    /** Lookups still running for the current load. */
    private int pending;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("通讯录好友");
        emptyStr = "通讯录中还没有朋友在用";
        final ContactsFansAdapter fansAdapter = new ContactsFansAdapter(this);
        adapter = fansAdapter;
        listView.setAdapter(fansAdapter);
        // Reads the row from the adapter's list by position. is_haoyou "1" marks someone who is
        // already a friend, so the tap does nothing; otherwise the friend-request screen gets
        // their uid.
        fansAdapter.listener = new FansListenerHost.OnFansAddClickListener() {
            @Override
            public void onAddClick(int position) {
                ContactsFansBean bean = (ContactsFansBean) adapter.dataList.get(position);
                if ("1".equals(bean.is_haoyou)) {
                    return;
                }
                Intent intent = new Intent(ContactsFansAvtivity.this, AddFansMessageActivity.class);
                intent.putExtra("uid", bean.uid);
                startActivity(intent);
            }
        };
        // The whole phone book is read in one go, so there is no next page.
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadmore(false);
        }
        // Nothing is read until the permission answer comes. On refusal no lookup is made, and the
        // no-data view asks for the permission instead.
        new RxPermissions(this).request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            reflash();
                        } else {
                            showNoDataView("请允许读取通讯录");
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        super.loadData();
        Map<String, String> contacts = readContacts();
        // pending must be set before any lookup is sent, since done() counts it down. With no
        // numbers, no lookup would ever reach done(), so the refresh is stopped here.
        pending = contacts.size();
        if (pending == 0) {
            stopReflash();
            showNoDataView();
            return;
        }
        hideNoDataView();
        // One request per number, and each one ends in done() whether it finds a user or not.
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            searchUser(contact.getKey(), contact.getValue());
        }
    }

    /**
     * Phone number (digits only, without the 86 prefix) to contact name, one entry per number;
     * the user's own number is left out.
     */
    private Map<String, String> readContacts() {
        Map<String, String> contacts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Keeps digits only, so spaces, dashes and a leading + are dropped. A 13-digit
                // result beginning with 86 then loses those two digits and leaves 11, the form
                // compared with the user's own phone and sent to the lookup.
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\D", "");
                if (phone.startsWith("86") && phone.length() == 13) {
                    phone = phone.substring(2);
                }
                // Numbers that are empty after stripping, and the signed-in user's own number, are
                // skipped.
                if (StringUtils.isEmpty(phone) || (UserSession.user != null && phone.equals(UserSession.user.phone))) {
                    continue;
                }
                // A number listed twice keeps one entry, and its later name replaces the earlier
                // one. A contact without a name is shown under its number.
                contacts.put(phone, StringUtils.isEmpty(name) ? phone : name);
            }
        } catch (Exception e) {
            // A failed query is only logged; the numbers read before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    private void searchUser(final String phone, final String name) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=search_user");
        request.addParam("phone", phone);
        request.addClass("user_data", UserBean.class);
        // No loading dialog or error toast, because one lookup per contact runs at once.
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // user_data is parsed into a UserBean (addClass above). When it is missing, the
                // number adds no row but still counts as finished.
                UserBean user = (UserBean) response.dataMap.get("user_data");
                if (user != null) {
                    ContactsFansBean bean = new ContactsFansBean();
                    bean.name = name;
                    bean.phone = phone;
                    bean.uid = user.uid;
                    bean.nickname = user.nickname;
                    bean.face = user.face;
                    bean.remark = user.remark;
                    bean.is_haoyou = user.is_haoyou;
                    adapter.add(bean);
                }
                done();
            }

            @Override
            public void onError(String message) {
                // Numbers nobody signed up with come back as an error.
                done();
            }
        });
        request.send();
    }

    private void done() {
        // Counts down one finished lookup. Only the last one goes on to stop the refresh and, when
        // no row was added, to show the empty view.
        if (--pending > 0) {
            return;
        }
        stopReflash();
        if (adapter.getCount() == 0) {
            showNoDataView();
        }
    }
}
