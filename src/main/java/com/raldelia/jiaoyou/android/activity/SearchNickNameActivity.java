/*
 * Searches IM conversations by their shown name. loadData fetches up to 5000 conversations from
 * the IM SDK's conversation manager into conversationList. Each edit of the search box filters
 * them by substring into the adapter. Tapping a row converts that conversation into the UI kit's
 * ConversationInfo and opens ChatActivity with a ChatInfo built from it. The fetch repeats on
 * every resume, but the results shown change only when the text changes.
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
import com.raldelia.jiaoyou.android.adapter.SearchFansAdapter;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class SearchNickNameActivity extends BaseListActivity {
    private EditText searchInput;
    private TextView hintText;
    private ViewGroup header;
    /**
     * Holds the conversations from the last successful fetch. It is null before the first one,
     * which makes every search return nothing.
     */
    private List<V2TIMConversation> conversationList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("查找");

        adapter = new SearchFansAdapter(this);

        listView.setAdapter(adapter);

        header = (ViewGroup) View.inflate(this, R.layout.view_search_hi_header, null);
        // The header is not selectable, so a tap on it reaches no item handler.
        listView.addHeaderView(header, null, false);

        header.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, so searchConversations empties the list and
                // shows the empty-nickname toast.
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
                        searchConversations();
                    }
                }
                return false;
            }
        });
        // Searches on every keystroke, so the search key mostly repeats the last search.
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchConversations();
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
                V2TIMConversation bean = (V2TIMConversation) SearchNickNameActivity.this.adapter.items.get(p);

                ConversationInfo conversationInfo = ConversationManagerKit.getInstance().TIMConversation2ConversationInfo(bean);
                // The conversion can return null, and such a tap opens nothing.
                if (conversationInfo != null)
                    openChat(conversationInfo);

            }
        });
    }

    /**
     * Collects matches into a new list and swaps it in once with setItems. Conversations with a
     * null shown name are skipped. The match is case-sensitive: "om" matches "Tom" but not "TOM".
     */
    private void searchConversations() {
        adapter.clear();

        String keyword = this.searchInput.getText().toString();
        if (StringUtils.isEmpty(keyword)) {
            showTextToast("昵称不能为空");
            return;
        }
        LogUtils.printLog("2222");

        if (this.conversationList == null || this.conversationList.size() == 0) {
            return;
        }
        List<V2TIMConversation> data = new ArrayList<>();
        for (V2TIMConversation bean : conversationList) {
            String name = bean.getShowName();

            if (name != null && name.contains(keyword)) {
                data.add(bean);
                LogUtils.printLog(name);
            }
        }
        adapter.setItems(data);
    }

    /**
     * A group conversation keeps its group type. A one-to-one chat gets the C2C type and an empty
     * group type. The title and draft are copied, so the chat opens with its name and any unsent
     * text.
     */
    private void openChat(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversationInfo.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setGroupType(conversationInfo.isGroup() ? conversationInfo.getGroupType() : "");
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        chatInfo.setDraft(conversationInfo.getDraft());
        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Makes one call starting at position 0 with a count of 5000 and requests no further
        // pages, so at most 5000 conversations can be searched. The refresh indicator stops on
        // success and on error.
        V2TIMManager.getConversationManager().getConversationList(0, 5000, new V2TIMSendCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                stopReflash();
                conversationList = v2TIMConversationResult.getConversationList();
            }

            @Override
            public void onError(int i, String s) {
                stopReflash();
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * Fetches the conversations again on each return, so the search covers ones created meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.reflash();
    }
}
