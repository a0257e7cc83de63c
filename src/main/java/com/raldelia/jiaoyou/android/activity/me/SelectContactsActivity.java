/*
 * Loads up to 1000 friends in one request and groups them by TextHelper.toPinyinInitial of the
 * nickname in a TreeMap, so groups come out in key order. The groups are flattened into the main
 * list, and the row where each group starts is recorded for the side index, whose taps scroll the
 * main list there. Tapping a row toggles its isCheck, and the rl_right action checks every row.
 * After either, refreshSelectedCount rebuilds selectedFans from the flags and shows the count on
 * the submit button, and submit turns selectedFans into intent extras.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.IndexAdapter;
import com.raldelia.jiaoyou.android.adapter.SelectContactsAdapter;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Friend picker with an alphabetical side index. The checked friends are passed on to the
 * broadcast screen.
 */
@ContentView(R.layout.activity_select_fans)
public class SelectContactsActivity extends BaseListActivity {


    @ViewInject(R.id.btn_submit)
    private TextView submitButton;
    /**
     * Unlike submitButton, this list is looked up with findViewById in onCreate.
     */
    private ListView indexListView;

    private IndexAdapter indexAdapter;
    /**
     * Maps an index key to a row in adapter.dataList. It is set only by buildIndex, which is also
     * what fills the index list whose clicks read it.
     */
    private Map indexPositions;
    private List<String> indexKeys;

    /**
     * Rebuilt from scratch on every refresh, so it holds the checked rows in list order.
     */
    private List<FansBean> selectedFans = new ArrayList<>();

    //全选
    @Event(R.id.rl_right)
    private void right
    (View v) {

        // Every row is set to checked; this does not toggle, so a second tap leaves them checked.
        for (int i = 0; i < adapter.dataList.size(); i++) {
            FansBean bo = (FansBean) adapter.dataList.get(i);
            bo.isCheck = true;
        }
        adapter.notifyDataSetChanged();
        refreshSelectedCount();
    }

    /**
     * For example, 3 checked rows out of 10 give a button label ending in "(3)".
     */
    private void refreshSelectedCount() {
        selectedFans.clear();
        for (int i = 0; i < adapter.dataList.size(); i++) {
            FansBean bo = (FansBean) adapter.dataList.get(i);
            if (bo.isCheck) {
                selectedFans.add(bo);
            }
        }
        submitButton.setText("下一步(" + selectedFans.size() + ")");
    }

    @Event(R.id.btn_submit)
    private void submit(View vivew) {
        // SendQunFaActivity reads the checked friends as "members" (ContactItemBean, id = the
        // friend's uid) and their names as "names".
        ArrayList<ContactItemBean> members = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (FansBean bo : selectedFans) {
            // A fans row carries both uid and target_uid, and the member id is whichever is not
            // the current user's uid. With the user's uid "7", a row {uid "7", target_uid "9"}
            // gives "9", and a row {uid "12"} gives "12".
            String id = UserSession.user.uid.equals(bo.uid) ? bo.target_uid : bo.uid;
            members.add(new ContactItemBean(id).setNickname(bo.user_nickname).setRemark(bo.remark).setAvatarurl(bo.user_face));
            // A remark is preferred over the nickname, and names are joined with "; ", as in "Ann;
            // Bob".
            names.append(names.length() > 0 ? "; " : "").append(StringUtils.isEmpty(bo.remark) ? bo.user_nickname : bo.remark);
        }
        Intent intent = new Intent(SelectContactsActivity.this, SendQunFaActivity.class);
        // members is declared an ArrayList, so putExtra takes the Serializable overload that
        // SendQunFaActivity reads back with getSerializableExtra.
        intent.putExtra("members", members);
        intent.putExtra("names", names.toString());
        startActivity(intent);

    }



    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setTitleText("我的好友");
        indexListView = findViewById(R.id.lv_index);
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String indeKey = (String) indexAdapter.dataList.get(i);
                LogUtils.printLog(indeKey);
                // The key comes from the same buildIndex run that filled indexAdapter, so the
                // lookup finds a position.
                int index = (Integer) indexPositions.get(indeKey);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setSelection scrolls the list so the group's first row is at the top.
                        listView.setSelection(index);
                    }
                });
            }
        });
        indexAdapter = new IndexAdapter(this);
        indexListView.setAdapter(indexAdapter);
        this.emptyStr = "未添加任何人，快去添加吧";
        adapter = new SelectContactsAdapter(this);
        listView.setAdapter((SelectContactsAdapter) adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This flips the tapped row, so a checked row becomes unchecked and the reverse.
                boolean isCheck = !((FansBean) adapter.dataList.get(i)).isCheck;
                ((FansBean) adapter.dataList.get(i)).isCheck = isCheck;
                adapter.notifyDataSetChanged();
                refreshSelectedCount();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data reloads every time the screen returns to the foreground.
        reflash();
    }

    private void buildIndex(List<FansBean> items) {
        // A null or empty list returns early and leaves both adapters unchanged.
        if (items == null || items.size() == 0) {
            return;
        }
        // TreeMap orders keys by String natural order, so keys "B", "A", "C" produce groups A, B,
        // C.
        TreeMap<String, ArrayList<FansBean>> map = new TreeMap<String, ArrayList<FansBean>>();
        List<String> indexKeys = new ArrayList<String>();

        for (FansBean item : items) {
            LogUtils.printLog(item.user_nickname);
            String indexKey = TextHelper.toPinyinInitial(item.user_nickname);
            LogUtils.printLog(indexKey);
            // Members within a group keep the order in which the server returned them.
            ArrayList<FansBean> fansBeanArrayList = map.get(indexKey);
            if (fansBeanArrayList == null) {
                fansBeanArrayList = new ArrayList<FansBean>();
                map.put(indexKey, fansBeanArrayList);
            }
            fansBeanArrayList.add(item);
        }

        Set<String> indexStings = map.keySet();
        int index = 0;
        Map<String, Integer> positionMap = new HashMap<String, Integer>();
        List<FansBean> newList = new ArrayList();
        // Worked example: groups A with 2 rows, B with 1 and C with 3 give positions A→0, B→2 and
        // C→3, and newList holds 6 rows.
        for (String key : indexStings) {
            ArrayList<FansBean> fansBeanArrayList = map.get(key);
            indexKeys.add(key);
            for (int i = 0; i < fansBeanArrayList.size(); i++) {
                FansBean fansBean = fansBeanArrayList.get(i);
                if (i == 0) {
                    // Only the group's first row gets isFirst and indexKeyStr set here.
                    fansBean.isFirst = true;
                    fansBean.indexKeyStr = key;
                    // The stored position is the row of the group's first member.
                    positionMap.put(key, newList.size());
                }
                newList.add(fansBean);

            }

            index++;
        }
        indexPositions = positionMap;


        // The index adapter is cleared before its keys are added. The list adapter is appended
        // to, not replaced, so a repeated load adds duplicate rows unless the base class clears it first.
        indexAdapter.dataList.clear();
        indexAdapter.addItems(indexKeys);
        adapter.addItems(newList);

    }

    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=fans_list");
        // This is a post-increment: the page sent is the counter's value before it is increased. A
        // page size of 1000 fetches up to that many friends in one call.
        request.addParam("page", (adapter.page++) + "");
        request.addParam("page_size", "1000" + "");
        request.setDataClass(FansBean.class);
        // Registers the extra fields that the callback reads from response.extraData.
        request.addClass("shenqing_total", String.class);
        request.addClass("total", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                String total = (String) response.extraData.get("total");

                // The same rule as the broadcast list applies: only a total of exactly "0" shows
                // the no-data view.
                if (StringUtils.isEmpty(total) || !total.equals("0")) {
                    hideNoDataView();

                } else {
                    showNoDataView();
                }

                String shenqing_total = (String) response.extraData.get("shenqing_total");
                List<FansBean> fansBeanList = response.list;

                buildIndex(fansBeanList);
            }

            @Override
            public void onError(String erromsg) {
                stopReflash();
            }
        });
        request.send();

    }
}
