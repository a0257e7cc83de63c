/*
 * Finds contacts by nickname within a list held in memory. Each resume reloads up to 1000 fans
 * from fans_list into fansList, and each edit of the search box filters that list into the
 * adapter. The filter matches the remark, or the nickname when no remark is set, by substring.
 * Tapping a row opens a one-to-one chat with the other party of that fan record. Loaded data never
 * goes to the adapter directly; only filter results are shown.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.adapter.SearchFansAdapter2;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview_no_reflash)
public class SearchContactsNameActivity extends BaseListActivity {
    private EditText searchInput;
    private TextView hintText;
    private ViewGroup header;
    /**
     * Holds the last list returned by fans_list. It is null until the first reply, and filtering
     * shows nothing while it is null or empty.
     */
    private List<FansBean> fansList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("查找");

        adapter = new SearchFansAdapter2(this);

        listView.setAdapter(adapter);

        header = (ViewGroup) View.inflate(this, R.layout.view_search_hi_header, null);
        listView.addHeaderView(header);

        header.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, so filterFans runs: the list empties
                // and the empty-nickname toast appears.
                searchInput.setText("");
            }
        });

        this.searchInput = (EditText) header.findViewById(R.id.et_search);
        this.searchInput.setHint("请输入昵称");
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        filterFans();
                    }
                }
                return false;
            }
        });
        // Filters on every keystroke, so the search key mostly re-runs the same filter on
        // unchanged text.
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterFans();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // the search header takes list position 0
                int p = i - 1;
                // A click on the header gives i = 0, so p becomes -1 and there is no item to open.
                if (p < 0) {
                    return;
                }
                FansBean bean = (FansBean) SearchContactsNameActivity.this.adapter.items.get(p);

                openChat(bean);

            }
        });
    }

    /**
     * Clears first, so an empty keyword or a missing fansList leaves an empty list. The match is a
     * case-sensitive substring test: keyword "an" matches the remark "Dana" but not "DANA", and a
     * record with a remark is never matched on its nickname.
     */
    private void filterFans() {
        adapter.clear();

        String keyword = this.searchInput.getText().toString();
        if (StringUtils.isEmpty(keyword)) {
            showTextToast("昵称不能为空");
            return;
        }

        if (this.fansList == null || this.fansList.size() == 0) {
            return;
        }

        for (FansBean bean : fansList) {
            String name;
            if (StringUtils.isEmpty(bean.remark)) {
                name = bean.user_nickname;
            } else {
                name = bean.remark;
            }


            if (!StringUtils.isEmpty(name) && name.contains(keyword)) {
                adapter.items.add(bean);
                // items is changed directly rather than through an adapter method, so each match
                // is followed by its own notify call.
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void loadData() {
        super.loadData();

        // Asks for page_size 1000 and treats that one page as the whole contact list. The page
        // counter is sent, then incremented. shenqing_total and total are registered as strings
        // but are not read here.
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=fans_list");
        request.addParam("page", adapter.page++ + "");
        request.addParam("page_size", "1000");
        request.setDataClass(FansBean.class);
        request.addClass("shenqing_total", String.class);
        request.addClass("total", String.class);
        request.setCallback(new ApiRequest.Callback() {

            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {

                // Only stores the list. The rows on screen change on the next filter run, not when
                // data arrives.
                fansList = (List<FansBean>) response.data;
            }
        });
        request.send();
    }

    /**
     * Each fan record carries two uids. When uid is the signed-in user's, the chat goes to
     * target_uid, otherwise to uid. For example, with session uid "5", record uid "5" and
     * target_uid "9", the chat opens with "9". The title is the remark, or the nickname when no
     * remark is set.
     */
    public void openChat(FansBean fansBean) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        if (UserSession.user.uid.equals(fansBean.uid)) {
            chatInfo.setId(fansBean.target_uid);
        } else {
            chatInfo.setId(fansBean.uid);
        }
        if (!StringUtils.isEmpty(fansBean.remark)) {
            chatInfo.setChatName(fansBean.remark);
        } else {
            chatInfo.setChatName(fansBean.user_nickname);
        }


        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
    }

    /**
     * Reloads on each return to the screen, so fansList follows changes made elsewhere. The
     * current filter is not re-applied when new data arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.reflash();
    }
}
