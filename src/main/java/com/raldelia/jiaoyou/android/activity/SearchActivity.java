/*
 * Adds friends. A header above the list holds a search box that looks up one user by phone number.
 * Tapping a row or its add button routes by the friendship flag, either to the profile screen or
 * to the add-friend message screen, passing the user's uid. loadData fills the same adapter with
 * new_friend entries, so the new-fan list and search results share one adapter and its page
 * counter.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.FansSearchAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.NewFansBean;
import com.raldelia.jiaoyou.android.bean.UserBean;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class SearchActivity extends BaseListActivity {
    private EditText searchInput;
    private TextView hintText;
    private ViewGroup header;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("添加好友");

        // The listener is stored straight into the adapter's field. p indexes adapter.items
        // directly, with none of the header offset that the row click below subtracts.
        adapter = new FansSearchAdapter(this);
        ((FansSearchAdapter) adapter).addClickListener = new FansSearchAdapter.OnAddClickListener() {

            @Override
            public void onAddClick(int p) {
                UserBean bean = (UserBean) SearchActivity.this.adapter.items.get(p);

                // A friend is marked only by is_haoyou equal to "1". A null, empty, "0" or any
                // other value counts as not a friend and goes to the add-friend message screen,
                // and is_blacklist is never checked on this path.
                if (!StringUtils.isEmpty(bean.is_haoyou) && bean.is_haoyou.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), HiUserInfoActivity.class);
                    intent.putExtra("uid", bean.uid);
                    SearchActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), AddFansMessageActivity.class);
                    intent.putExtra("uid", bean.uid);
                    SearchActivity.this.startActivity(intent);
                }
            }
        };

        listView.setAdapter(adapter);

        header = (ViewGroup) View.inflate(this, R.layout.view_search_header, null);
        listView.addHeaderView(header);

        header.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });

        this.searchInput = (EditText) header.findViewById(R.id.et_search);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The search runs only when a key event comes with the action. An IME action
                // comes with a null event; as it is not consumed, the framework then sends the
                // enter key, whose key-down runs the search once.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        SearchActivity.this.searchUser();
                    }
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // the search header takes list position 0
                int p = i - 1;
                // A click on the header gives i = 0, so p becomes -1 and the click is ignored.
                if (p < 0) {
                    return;
                }
                UserBean bean = (UserBean) SearchActivity.this.adapter.items.get(p);

                // Unlike the add button, a friend row checks is_blacklist first, so a blocked
                // friend gets a toast instead of the profile.
                if (!StringUtils.isEmpty(bean.is_haoyou) && bean.is_haoyou.equals("1")) {
                    // For friends, 0 opens the profile, 1 (you set the block) and 2 (they did) show
                    // which side set the block, and any other value does nothing.
                    switch (bean.is_blacklist) {
                        case 0: {
                            Intent intent = new Intent(getApplicationContext(), HiUserInfoActivity.class);
                            intent.putExtra("uid", bean.uid);
                            SearchActivity.this.startActivity(intent);
                            break;
                        }
                        case 1: {
                            showTextToast("你已经将对方拉黑");
                            break;
                        }
                        case 2: {
                            showTextToast("对方已经将你拉黑");
                            break;
                        }
                    }
                } else {
                    // Non-friends open the add-friend message screen whatever their is_blacklist
                    // value.
                    Intent intent = new Intent(getApplicationContext(), AddFansMessageActivity.class);
                    intent.putExtra("uid", bean.uid);
                    SearchActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Uses the whole text of the box as the phone value, with no trimming. Empty text shows a
     * toast and leaves the list as it was. Otherwise the list is cleared before the request, so an
     * error or a non-200 reply leaves it empty. On 200 the single user_data object becomes the
     * only row.
     */
    private void searchUser() {
        String keyword = this.searchInput.getText().toString();
        if (StringUtils.isEmpty(keyword)) {
            showTextToast("手机号不能为空");
            return;
        }

        adapter.clear();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=search_user");
        request.addParam("phone", keyword);
        // Registers the key so that the reply's user_data entry is read back from dataMap below
        // and cast to UserBean.
        request.addClass("user_data", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    UserBean user = (UserBean) response.dataMap.get("user_data");
                    SearchActivity.this.adapter.add(user);
                }
            }
        });
        request.send();
    }


    /**
     * Loads one page of new-fan entries as NewFansBean. The page counter is post-incremented, so
     * with page at 3 the request carries "3" in the phone parameter and the counter is left at 4.
     */
    @Override
    public void loadData() {
        super.loadData();

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=new_friend");
        request.addParam("phone", adapter.page++ + "");
        request.setDataClass(NewFansBean.class);
        request.setCallback(new ApiRequest.Callback() {

            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The refresh indicator is stopped on both outcomes, before the data is handled.
                stopReflash();

                final List<NewFansBean> newFans = (List<NewFansBean>) response.data;

                // The swap is posted to the UI thread. A null or empty page keeps the current rows
                // rather than clearing them.
                SearchActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (newFans != null && newFans.size() > 0) {
                            SearchActivity.this.adapter.setItems(newFans);
                        }
                    }
                });
            }
        });
        request.send();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
