/*
 * Lists IM conversations as HiConsBean rows and hides the ones with blacklisted users.
 * onRefreshData fetches up to 5000 conversations from seq 0 and puts them in the adapter. It then
 * calls loadBlacklist, which removes rows whose user id is blocked and refreshes the adapter. A
 * long press stores the row in pendingConversation and shows a confirm dialog. Confirming deletes
 * that conversation through the SDK and calls loadMore on success. An ImConverUpdateEvent,
 * received while registered after onResumeLoad, refreshes the list.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.MessageListActivity;
import com.raldelia.jiaoyou.android.activity.SearchNickNameActivity;
import com.raldelia.jiaoyou.android.adapter.HiAdaterNew;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.BlockBean;
import com.raldelia.jiaoyou.android.bean.HiConsBean;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.raldelia.jiaoyou.android.view.MoreMenuPopup;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hi)
public class HiFragment extends BaseFragment {

    /**
     * Static copy of the most recent raw conversation list. It is replaced on every successful
     * load and shared across instances.
     */
    public static List<V2TIMConversation> conversations;
    @ViewInject(R.id.btn_more)
    private View moreButton;
    /**
     * True while a conversation request is in flight. It is cleared on both success and error, so
     * a failed load does not block later refreshes.
     */
    private boolean loading;
    private void deleteSelectedConversation(){
        // Nothing is deleted if no row has been long-pressed yet.
        if(pendingConversation == null){
            return;
        }
        V2TIMConversation conversation = pendingConversation.conversation;
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationID(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                loadMore();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    private void loadBlacklist(){
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=blacklist&extra=my_blacklist");
        request.addParam("page_szie", "5000");
        request.setShowErrorToastAndLoading(false);
        request.setDataClass(BlockBean.class);
        // Both outcomes end the pull-to-refresh. Only success changes the rows.
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                List<BlockBean> blockBeans = (List<BlockBean>) response.data;
                List<String> pendingUids = new ArrayList<>();
                for(BlockBean blockBean: blockBeans){
                    pendingUids.add(blockBean.target_uid);
                }
                //hide conversations with blocked users
                for(int i = 0; i < adapter.items.size(); i++){
                    HiConsBean hiConsBean = (HiConsBean) adapter.items.get(i);
                    if(pendingUids.contains(hiConsBean.conversation.getUserID())){
                        adapter.items.remove(hiConsBean);
                        i--;
                    }
                }
                // The list is changed before this point, and the adapter is told afterward through
                // runOnUi.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        request.send();
    }

    private HiConsBean pendingConversation;
    private void showDeleteDialog(){
        DeleteTieziAlertView deleteTieziAlertView = new DeleteTieziAlertView(getActivity());
        deleteTieziAlertView.show();
        deleteTieziAlertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTieziAlertView.dismiss();
            }
        });
        deleteTieziAlertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTieziAlertView.dismiss();
                deleteSelectedConversation();
            }
        });
    }

    @Event(R.id.btn_more)
    private void more(View view){
        new MoreMenuPopup(getContext()).showAt(moreButton);
    }

    @Event(R.id.btn_search)
    private void search(View view){
        startActivity(new Intent(getActivity(), SearchNickNameActivity.class));
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // A refresh that arrives while a load is running is dropped rather than queued.
        if(loading){
            return;
        }
        loading = true;
        V2TIMManager.getConversationManager().getConversationList(0, 5000, new V2TIMSendCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                refreshComplete();
                loading=false;
                conversations = result.getConversationList();
                List<HiConsBean> hiConsBeans = new ArrayList<>();
                List<String> userIds =new ArrayList<>();
                // Builds one HiConsBean per conversation, in SDK order, and collects each
                // conversation's user id.
                for(int i = 0; i < result.getConversationList().size(); i++){
                    HiConsBean hiConsBean = new HiConsBean();
                    hiConsBean.conversation = result.getConversationList().get(i);
                    hiConsBeans.add(hiConsBean);
                    V2TIMConversation conversation = result.getConversationList().get(i);
                    userIds.add(conversation.getUserID());
                }
                V2TIMManager.getInstance().getUsersInfo(userIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                        for (V2TIMUserFullInfo v2TIMUserFullInfo : v2TIMUserFullInfos) {
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
                if(adapter!=null){
                    // Rows are set before the blacklist request, so blocked users can appear
                    // briefly until loadBlacklist removes them.
                    adapter.setItems(hiConsBeans);
                }
                loadBlacklist();

            }

            @Override
            public void onError(int code, String desc) {
                refreshComplete();
                loading=false;

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls loadMore, so the list is reloaded whenever the fragment returns to the
        // foreground.
        loadMore();
    }

    @Override
    public void onViewCreated(View view, @NonNull Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after the view exists. Callbacks that arrive earlier find
        // adapter null, which is why onRefreshData checks it.
        adapter = new HiAdaterNew(getActivity());
        listView.setAdapter((HiAdaterNew) adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HiConsBean hiConsBean = (HiConsBean) adapter.items.get(position);
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                // Opens the message list for the row's conversation partner, passed as the "uid"
                // extra.
                intent.putExtra("uid", hiConsBean.conversation.getUserID());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is shown before pendingConversation is set. This works because the
                // delete button reads the field only when tapped, after this method has returned.
                showDeleteDialog();
                HiConsBean hiConsBean = (HiConsBean) adapter.items.get(position);
                pendingConversation = hiConsBean;
                return true;
            }
        });

    }

    @Override
    public void onResumeLoad() {
        // Registers only once, however often the fragment resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void xxx(){
    }

    @Subscribe
    public void updateList(ImConverUpdateEvent event) {
        LogUtils.printLog("sdsds");
        // Reuses the normal refresh path, so the loading guard also drops updates that arrive
        // during a load.
        onRefreshData();
    }

}
