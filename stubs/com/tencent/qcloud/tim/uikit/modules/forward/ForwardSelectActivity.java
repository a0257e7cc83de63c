// Stand-in for TUIKit: picks the conversations to forward to (from the V2TIM conversation list) and
// returns them as result 101 with the "forward_select_conversation_key" list of ConversationBean.
package com.tencent.qcloud.tim.uikit.modules.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelectActivity extends Activity {
    public static final String FORWARD_SELECT_CONVERSATION_KEY = "forward_select_conversation_key";
    public static final int FORWARD_RESULT_CODE = 101;

    private final List<ConversationInfo> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择会话");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        list.setAdapter(adapter);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            ArrayList<ConversationBean> picked = new ArrayList<>();
            for (int i = 0; i < conversations.size(); i++) {
                if (list.isItemChecked(i)) {
                    ConversationInfo c = conversations.get(i);
                    picked.add(new ConversationBean(c.getId(), c.isGroup() ? 1 : 0));
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(FORWARD_SELECT_CONVERSATION_KEY, picked);
            setResult(FORWARD_RESULT_CODE, data);
            finish();
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(send);
        setContentView(root);
        ConversationManagerKit.getInstance().loadConversation(0, new ILoadConversationCallback() {
            @Override
            public void onSuccess(ConversationProvider provider, boolean isFinished, long nextSeq) {
                conversations.clear();
                conversations.addAll(provider.getDataSource());
                adapter.clear();
                for (ConversationInfo c : conversations) {
                    adapter.add(c.getTitle());
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
}
