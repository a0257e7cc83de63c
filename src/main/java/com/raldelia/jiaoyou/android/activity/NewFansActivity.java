/*
 * Lists friend applications page by page, with a search header above the rows. onCreate builds the
 * adapter and header, onResume calls reflash, and loadData fetches the next page, showing the
 * no-data view when the server total is "0". Tapping a row routes on its status: "200" opens the
 * user page, "100" opens NewFansMessageActivity for that application, and "300" does nothing.
 * NewFansAcceptEvent arrives over EventBus and goes through handleAcceptEvent to acceptFriend.
 * That method records the decision on the server, then adds the friend in Tencent IM and sends a
 * greeting before closing the page.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.adapter.NewFansAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.NewFansBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.NewFansAcceptEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class NewFansActivity extends BaseListActivity {

    /**
     * The search header is added as a list header, so it takes list position 0 and every data row
     * is shifted down by one.
     */
    private ViewGroup headerView;

    /**
     * 同意对方好友添加请求
     * @param applicationId 申请记录 id
     * @param targetUid 对方用户 id
     */
    private void acceptFriend(String applicationId, String targetUid) {
        // The order is server first, then IM: the IM friend add and the greeting run only after
        // friend_handle returns status 200, so a failed server call never touches IM.
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=friend_handle" );
        request.addParam("id", applicationId);
        // Type "1" means accept, the same code NewFansMessageActivity sends for its accept button.
        request.addParam("type", "1");
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();;
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                if (response.statusCode == 200) {
                    // 通知对方已同意
                    V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(targetUid);
                    // Tags the IM friend request with the add source "android".
                    application.setAddSource("android");

                    V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                        @Override
                        public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                            LogUtils.printLog("addFriend success");
                            // 添加好友后，自动发送一条消息到对方聊天框
                            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage("我通过了你的朋友验证请求，现在我们可以开始聊天了。");
                            // Sends a one-to-one message to targetUid with no group id and
                            // priority 0. onlineUserOnly is false and IMManager supplies the
                            // offline push info, so a receiver who is offline still gets it.
                            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    // The page closes only after the greeting is sent. If
                                    // addFriend or sendMessage fails, the error is only logged and
                                    // the page stays open.
                                    finish();
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    LogUtils.printLog("send  text  Message error error code =" + code + " desc = " + desc);
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        }

                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.printLog("addFriend err code = " + code + ", desc = " + desc);
                        }
                    });
                }
            }
        });
        request.send();
    }

    @Subscribe
    public void handleAcceptEvent(NewFansAcceptEvent event) {
        // event.data must be a NewFansBean; any other type throws ClassCastException here.
        NewFansBean bean = (NewFansBean)event.data;
        String targetUid = bean.uid;

        UserBean user = UserSession.user;
        // An application row can have the current user on either side. When uid is the user's own
        // id, the other party is target_uid: with user.uid "7", a row with uid "7" and target_uid
        // "9" gives targetUid "9".
        if (user.uid.equals(bean.uid)) {
            targetUid = bean.target_uid;
        }

        acceptFriend(bean.id, targetUid);

    }

    @Override
    public void loadData() {
        super.loadData();

        /**
         * 加载列表数据
         */
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=new_friend");
        // The post-increment sends the adapter's current page and then advances it, so each later
        // call asks for the following page.
        request.addParam("page", (adapter.page++) + "");
        // total is declared as a String so that the check below can compare it with "0".
        request.addClass("total", String.class);
        request.setDataClass(NewFansBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                // Only an explicit total of "0" shows the no-data view. A null, empty or other
                // total hides it.
                if (!StringUtils.isEmpty(response.total) && response.total.equals("0")) {
                    showNoDataView("还没有申请记录");
                } else {
                    hideNoDataView();
                }

                final List items = response.list;

                // Rows are appended on the UI thread. A null or empty list adds nothing and keeps
                // the rows already shown.
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (items != null && items.size() > 0) {
                            adapter.addData(items);
                        }
                    }
                });

            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitleText("新的朋友");
        emptyStr="未添加任何人，快去添加吧";
        adapter = new NewFansAdapter(this);
        listView.setAdapter(adapter);

        /**
         * 顶部搜索区域
         */
        headerView = (ViewGroup)View.inflate(this, R.layout.view_new_fans_header, null);
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanGoSearch();
            }
        });
        listView.addHeaderView(headerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 是顶部搜索区域
                if (position < 1) {
                    return;
                }
                NewFansBean bean = (NewFansBean)adapter.items.get(position-1);
                if (bean.status.equals("200")) {
                    // 跳转到用户详情

                    Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                    intent.putExtra("uid", bean.uid);
                    startActivity(intent);

                } else if (bean.status.equals("300")) {
                    // 不处理

                } else if (bean.status.equals("100")) {
                    // 好友申请的跳转

                    Intent intent = new Intent(getApplicationContext(), NewFansMessageActivity.class);
                    intent.putExtra("id", bean.id);
                    UserBean user = UserSession.user;
                    // Uses the same direction rule as handleAcceptEvent, so the next page always
                    // gets the other party's uid, never the user's own.
                    if (user.uid.equals(bean.uid)) {
                        intent.putExtra("uid", bean.target_uid);
                    } else {
                        intent.putExtra("uid", bean.uid);
                    }

                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // reflash runs on every resume, including the return from NewFansMessageActivity or
        // UserPageActivity.
        reflash();
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // Registers with the default EventBus so that handleAcceptEvent receives
        // NewFansAcceptEvent. It must stay paired with unregisterEventBus, because EventBus throws
        // when the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        EventBus.getDefault().unregister(this);
    }
}
