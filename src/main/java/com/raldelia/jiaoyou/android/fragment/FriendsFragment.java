/*
 * Shows the friend list grouped by pinyin initial, with a side index that jumps to each group.
 * Every onResume calls loadMore, posts LoadContactDataEvent and fetches the new-request count.
 * onRefreshData pulls the list in one large page, and updateFansList sorts it into groups that
 * fill both the main adapter and the IndexAdapter. The same pass stores in sectionIndex the list
 * row where each group starts. A long press stores the record in currentFans and asks for
 * confirmation; deleteFriend then removes the friend on the server, in the IM friend list and in
 * the IM conversation.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.ContactsFansAvtivity;
import com.raldelia.jiaoyou.android.activity.NewFansActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.activity.SearchContactsNameActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.activity.me.QunfaListActivity;
import com.raldelia.jiaoyou.android.adapter.ContactsAdapter;
import com.raldelia.jiaoyou.android.adapter.IndexAdapter;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.event.DeleteConversationEvent;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.raldelia.jiaoyou.android.event.LoadContactDataEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_fans)
public class FriendsFragment extends BaseFragment {

    /**
     * This is the badge in the header view. onRefreshData hides it when the request count is empty
     * or "0".
     */
    private TextView newFansCountView;
    private ListView fansListView;
    /**
     * This adapter holds the section titles shown in fansListView, in the same order as the groups
     * in the main list.
     */
    private IndexAdapter sectionAdapter;
    /**
     * Maps each section title to an Integer row position in listView, counting header rows.
     * updateFansList replaces the whole map each time it runs.
     */
    private Map sectionIndex;

    private View headerView;

    @Subscribe
    public void xxx() {}



    @Event(R.id.right)
    private void clickRight(View view) {
        goPage2(SearchActivity.class);
    }

    /**
     * Set by the long-click listener just before the confirm dialog opens, and read by
     * deleteFriend. deleteFriend therefore depends on a long press having happened first.
     */
    private FansBean currentFans;

    /**
     * Removes the friend on the server first. Only when the server reports success does it go on
     * to the IM delete and the events.
     */
    private void deleteFriend() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=delete_haoyou");
        request.addParam("id", currentFans.id);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String code) {
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                loadMore();


                // A friend record stores both sides, so the other party is whichever id is not the
                // current user. For example, if the current user is "10", a record with uid "10"
                // and target_uid "25" gives "25", and a record with uid "25" also gives "25".
                final String target_uid;
                if (UserSession.user.uid.equals(currentFans.uid)) {
                    target_uid = currentFans.target_uid;
                } else {
                    target_uid = currentFans.uid;
                }

                List<String> futureDeleteFriendList = new ArrayList<>();
                futureDeleteFriendList.add(target_uid);
                // The IM conversation id is the peer's user id.
                final String conversationId = target_uid;
                V2TIMManager.getFriendshipManager().deleteFromFriendList(futureDeleteFriendList, 2, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> results) {
                        LogUtils.printLog("deleteFriends success");
                        // The conversation is deleted, and ImConverUpdateEvent posted, only when
                        // the IM friend delete succeeds. On failure the error is only logged.
                        ConversationManagerKit.getInstance().deleteConversation(conversationId, false);
                        EventBus.getDefault().post(new ImConverUpdateEvent());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog("deleteFriends err code = " + code + ", desc = " + desc);

                    }
                });

                // This event is posted right away, without waiting for the IM result, so it is
                // sent even if the IM delete later fails.
                EventBus.getDefault().post(new DeleteConversationEvent(target_uid));
            }
        });
        request.send();
    }

    private List<String> sectionTitles;

    @Override
    public void onVisible() {
        super.onVisible();

    }

    /**
     * Fetches only the pending-request count, with the error toast and loading indicator turned
     * off.
     */
    private void loadNewFansTotal() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=new_fans_total");
        request.addClass("shenqing_total", String.class);
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String code) {
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                // The count is read from the raw JSON. If the key is missing, getString returns
                // null, and setNewFansCount then returns without changing anything.
                JSONObject jsonObject = JSON.parseObject(response.json);
                String count = jsonObject.getString("shenqing_total");
                LogUtils.printLog(count);
                setNewFansCount(count);
            }
        });
        request.send();
    }


    /**
     * The dialog's delete button is the only path shown that calls deleteFriend.
     */
    private void showDeleteConfirmDialog() {
        final DeleteTieziAlertView dialog = new DeleteTieziAlertView(getActivity());
        dialog.show();

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, and the request acts on the
                // record saved by the long press.
                dialog.dismiss();
                deleteFriend();
            }
        });
    }

    private void updateFansList(List<FansBean> fansList) {
        // On a null or empty list both adapters keep their previous data, so rows from an earlier
        // load stay on screen.
        if (fansList == null || fansList.size() == 0) return;

        // Group fans by the pinyin initial of their remark, or nickname when no remark is set
        TreeMap<String, List<FansBean>> hashMap = new TreeMap<>();
        List<String> titles = new ArrayList<>();

        for (FansBean bean : fansList) {
            String remark = bean.remark;
            String pinyin;
            if (StringUtils.isEmpty(remark)) {
                pinyin = TextHelper.toPinyinInitial(bean.user_nickname);
            } else {
                pinyin = TextHelper.toPinyinInitial(bean.remark);
            }

            // TreeMap keeps its keys in natural String order, so the sections come out sorted. For
            // example, keys "Z", "A" and "#" iterate as "#", "A", "Z".
            ArrayList<FansBean> list = (ArrayList<FansBean>) hashMap.get(pinyin);
            if (list == null) {
                list = new ArrayList<FansBean>();
                hashMap.put(pinyin, list);
            }
            list.add(bean);
        }

        Set<String> set = hashMap.keySet();
        Iterator<String> iterator = set.iterator();

        List<FansBean> stockList = new ArrayList<>();
        Map mapIndex = new HashMap<>();
        int sectionIndex = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            ArrayList<FansBean> stockUserArrayList = (ArrayList<FansBean>) hashMap.get(key);

            titles.add(key);

            for (int i = 0; i < stockUserArrayList.size(); i++) {
                FansBean fansBean = stockUserArrayList.get(i);
                // Only the first entry of each group is marked isFirst and carries the group key.
                if (i == 0) {
                    fansBean.isFirst = true;
                    fansBean.indexKeyStr = key;

                    // The stored value is the list row of the group's first entry, counting the
                    // header rows, so the index bar can scroll the list to it.
                    mapIndex.put(key, stockList.size() + listView.getHeaderViewsCount());
                }

                // stockList joins the groups in key order. For example, with group A holding 2
                // entries, group B holding 1, and one header row, A maps to row 1 and B maps to
                // row 1+2=3.
                stockList.add(fansBean);
            }

            sectionIndex++;
        }

        // The loop has a local int with the same name, so "this." is needed to set the field.
        this.sectionIndex = mapIndex;

        // titles and stockList are both built from the same TreeMap pass, so each title matches a
        // key in sectionIndex.
        sectionAdapter.setData(titles);
        adapter.setData(stockList);
    }

    public void setNewFansCount(final String count) {
        // An empty or "0" count returns early and leaves the badge as it was. Hiding the badge
        // happens only in onRefreshData.
        if (StringUtils.isEmpty(count) || count.equals("0")) return;

        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(count) || count.equals("0")) {
                    newFansCountView.setVisibility(View.GONE);

                } else {
                    newFansCountView.setText(count);
                    newFansCountView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uses the same peer-id rule as deleteFriend. The chat name is the remark, or the nickname
     * when no remark is set. recId carries the friend record's id.
     */
    public void openChat(FansBean bean) {
        ChatInfo info = new ChatInfo();
        info.setType(1);
        if (UserSession.user.uid.equals(bean.uid)) {
            info.setId(bean.target_uid);
        } else {
            info.setId(bean.uid);
        }
        info.recId = bean.id;

        String remark = bean.remark;
        if (StringUtils.isEmpty(remark)) {
            remark = bean.user_nickname;
        }

        info.setChatName(remark);
        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("chatInfo", info);
        startActivity(intent);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=fans_list");
        // The current page value is sent and then incremented, so each later refresh sends the
        // next number. A page size of 1000 is meant to bring the whole list in one page.
        request.addParam("page", "" + adapter.page++);
        request.addParam("page_size", "1000");
        request.setDataClass(FansBean.class);
        request.addClass("shenqing_total", String.class);
        request.addClass("total", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String code) {
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();

                String total = (String) response.extras.get("total");
                // The no-data view is shown only when total is exactly "0". A missing or empty
                // total hides it.
                if (!StringUtils.isEmpty(total) && total.equals("0")) {
                    showNoData();
                } else {
                    hideNoData();
                }

                // The same pending count comes back with the list. Unlike setNewFansCount, this
                // path also hides the badge when the count is empty or "0".
                final String shenqingTotal = (String) response.extras.get("shenqing_total");

                List<FansBean> fansList = response.dataList;

                updateFansList(fansList);

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isEmpty(shenqingTotal) || shenqingTotal.equals("0")) {
                            newFansCountView.setVisibility(View.GONE);

                        } else {
                            newFansCountView.setText(shenqingTotal);
                            newFansCountView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        request.send();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle args) {
        return super.onCreateView(inflater, parent, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three loads run on every resume, not only the first one.
        loadMore();
        EventBus.getDefault().post(new LoadContactDataEvent());
        loadNewFansTotal();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle args) {
        super.onViewCreated(view, args);
        setTitleText("我的好友");


        fansListView = (ListView) view.findViewById(R.id.lv_index);
        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the titles list. The title must be a key in
                // sectionIndex, because unboxing a missing entry throws NullPointerException.
                String key = (String) sectionAdapter.list.get(position);
                LogUtils.printLog(key);
                final int index = (int) sectionIndex.get(key);
                LogUtils.printLog("" + index);

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The index already counts header rows, so it can be passed to
                        // setSelection unchanged.
                        listView.setSelection(index);
                    }
                });
            }
        });
        sectionAdapter = new IndexAdapter(getActivity());
        fansListView.setAdapter(sectionAdapter);

        emptyText = "未添加任何人，快去添加吧";
        adapter = new ContactsAdapter(getActivity());
        listView.setAdapter(adapter);

        // The header is inflated without a parent. Its buttons and badge are bound below before it
        // is added to the list.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_contacts_header, null);

        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage2(SearchContactsNameActivity.class);
            }
        });

        headerView.findViewById(R.id.btn_new_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage2(NewFansActivity.class);
            }
        });

        headerView.findViewById(R.id.btn_qunfa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage2(QunfaListActivity.class);
            }
        });

        headerView.findViewById(R.id.btn_contacts_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage2(ContactsFansAvtivity.class);
            }
        });

        newFansCountView = (TextView) headerView.findViewById(R.id.tv_new_fans);

        // Adding this header is what makes getHeaderViewsCount return 1 in the click listeners
        // below.
        listView.addHeaderView(headerView);

        // The header view takes position 0, so list items are shifted by one
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so subtracting one gives the adapter index; a tap
                // on the header itself is ignored.
                if (position < listView.getHeaderViewsCount()) return;
                FansBean bean = (FansBean) adapter.list.get(position-1);

                openChat(bean);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false on the header leaves the long press unconsumed, so no dialog
                // opens for it.
                if (position < listView.getHeaderViewsCount()) return false;
                FansBean bean = (FansBean) adapter.list.get(position-1);
                // The record is saved here because the dialog's delete handler gets no position of
                // its own.
                currentFans = bean;

                showDeleteConfirmDialog();

                return true;
            }
        });
    }
}
