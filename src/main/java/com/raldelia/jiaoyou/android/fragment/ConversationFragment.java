/*
 * Shows the IM conversation list and keeps its single chats limited to users found in the fans
 * list. Each load, started from onResume or an ImConverUpdateEvent, goes through loadCallback.
 * That callback drops single chats whose id is not in MyApplication.pendingIds. After the last
 * page it posts LoadFansDataEvent. loadFansData then fetches the fans list, rebuilds pendingIds,
 * deletes non-matching single chats and reloads if new ids appeared. EventBus delivery only works
 * between onResumeLoad, which registers, and onStopLoad, which unregisters. A long press opens a
 * pin or delete menu built from popMenuActions.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.SearchNickNameActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.activity.search.SearchMainActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.DeleteConversationEvent;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.MoreMenuPopup;
import com.raldelia.jiaoyou.android.view.menu.TopRightPopMenu;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.custom.LoadFansDataEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView. It is the lookup root in initView and the anchor for pop
     * menus and their delayed dismiss, so it must be set before initView runs.
     */
    private View rootView3;
    public ConversationLayout conversationLayout;
    private PopupWindow popupWindow;

    private List<PopMenuAction> popMenuActions =  new ArrayList<>();
    private ListView popMenuList;
    private PopDialogAdapter popDialogAdapter;
    /**
     * Shared load callback. It is handed to conversationLayout and passed to every
     * loadConversationNew call here, so all loads, first and repeated, apply the same filtering.
     */
    public ILoadConversationCallback loadCallback;
    private TopRightPopMenu titleMenu;
    private List<FansBean> fansList;

    private void removeNonFriendConversations(){
        List<String> pendingRemoveIds = new ArrayList<>();
        if(conversationLayout != null){
            if(conversationLayout.mConversationList != null){
                int len = ((ConversationListAdapter) conversationLayout.mConversationList.mAdapter).mDataSource.size();
                if(len == 0){
                    return;
                }
                List<ConversationInfo> conversations = ((ConversationListAdapter) conversationLayout.mConversationList.mAdapter).mDataSource;
                for(int index = 0; index < conversations.size(); index++){
                    ConversationInfo conversation = conversations.get(index);
                    if(conversation.isGroup()){
                        continue;
                    }
                    pendingRemoveIds.add(conversation.getId());
                }
                UserBean me = UserSession.user;
                for(FansBean fansBean: fansList){
                    //the other side of the fans relation
                    String uid = me.uid.equals(fansBean.uid) ? fansBean.target_uid : fansBean.uid;
                    if(!pendingRemoveIds.contains(uid)){
                        deleteConversationByUid(uid);
                    }
                }
            }
        }
    }

    /**
     * Builds the long-press menu once. The pin action comes first and delete second, and this
     * order is the row order that onItemClick in showPopMenu indexes into. Clearing before addAll
     * replaces any earlier actions rather than appending duplicates.
     */
    private void initPopMenuActions() {
        List<PopMenuAction> actions = new ArrayList<>();
        PopMenuAction pinAction = new PopMenuAction();
        pinAction.setActionName(getResources().getString(R.string.chat_top));
        pinAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationLayout layout = conversationLayout;
                ConversationInfo conversation = (ConversationInfo)data;
                // Pins the conversation through the layout. Success needs no handling here; on
                // failure the module, error code and description are shown in a long toast.
                layout.setConversationTop(conversation, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.toastLongMessage(module + ", Error code = " + errCode + ", desc = " + errMsg);
                    }
                });
            }
        });
        actions.add(pinAction);

        PopMenuAction delAction = new PopMenuAction();
        delAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo conversation = (ConversationInfo)data;
                // Position is the one passed by showPopMenu, which the long-press handler has
                // already shifted down by one.
                conversationLayout.deleteConversation(position, conversation);
            }
        });
        delAction.setActionName(getResources().getString(R.string.chat_delete));
        actions.add(delAction);
        popMenuActions.clear();
        popMenuActions.addAll(actions);
    }

    /**
     * Builds a fresh list view and adapter on each call and shows them at (x, y) relative to
     * rootView3. An empty or null action list shows nothing.
     */
    private void showPopMenu(int position, final ConversationInfo conversation, float x, float y){
        if(popMenuActions == null || popMenuActions.size() == 0){
            return;
        }
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        popMenuList = (ListView) popView.findViewById(R.id.pop_menu_list);
        popMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int actionPosition, long id) {
                // actionPosition indexes popMenuActions directly, because the same list is the
                // adapter's data source set below. The menu is dismissed after any row is tapped,
                // even one without a listener.
                PopMenuAction action = popMenuActions.get(actionPosition);
                if(action.getActionClickListener() != null){
                    action.getActionClickListener().onActionClick(position, conversation);
                }
                popupWindow.dismiss();
            }
        });

        //toggle the pin action label to match the conversation's pinned state
        for(int i = 0; i < popMenuActions.size(); ++i){
            PopMenuAction action = popMenuActions.get(i);
            // The pin action's label is itself the state. Because the names are compared against
            // the current resource strings, the same action object switches between pin and unpin
            // each time the menu opens for a differently pinned conversation.
            if(conversation.isTop()){
                if(action.getActionName().equals(getResources().getString(R.string.chat_top))){
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if(action.getActionName().equals(getResources().getString(R.string.quit_chat_top))){
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }

        popDialogAdapter = new PopDialogAdapter();
        popMenuList.setAdapter(popDialogAdapter);
        popDialogAdapter.setDataSource(popMenuActions);
        popupWindow = PopWindowUtil.popupWindow(popView, rootView3, (int)x, (int)y);

        // Closes the menu automatically 10 * 1000 ms, that is 10 seconds, after it opens, even if
        // the user never taps it.
        rootView3.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10 * 1000);
    }

    private void showPopMenuAt(View tv, int position, final ConversationInfo conversation){
        // Anchors the menu at the row's left edge and vertical middle. For example, a row at y =
        // 200 with height 120 gives y = 200 + 60 = 260.
        showPopMenu(position, conversation, tv.getX() , tv.getY() + tv.getHeight()/2);
    }

    private void initTitleAction() {
        conversationLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoreMenuPopup(getContext()).showAt(conversationLayout.getTitleBar().getRightIcon());
            }
        });
    }

    private void initView() {
        // initDefault must run before the callback and title bar are configured below, because it
        // sets up the layout's own list and title bar first.
        conversationLayout = (ConversationLayout) rootView3.findViewById(R.id.conversation_layout);
        titleMenu = new TopRightPopMenu(getActivity(), conversationLayout.getTitleBar(), 2);
        conversationLayout.initDefault();
        loadCallback = new ILoadConversationCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(getContext().getString(R.string.load_msg_error));
                // On a load error the adapter's loading flag is cleared so a later load can start.
                // The null check covers an adapter that was never created.
                ConversationListAdapter adapter = ((ConversationListLayout) conversationLayout.mConversationList).mAdapter;
                if(adapter != null){
                    adapter.setIsLoading(false);
                }
            }
            @Override
            public void onSuccess(ConversationProvider provider, boolean isFinished, long nextSeq) {
                if(((ConversationListLayout) conversationLayout.mConversationList).mAdapter != null){
                    LogUtils.printLog(provider.getDataSource().size() + "-----");
                    List<ConversationInfo> pendingRemoveInfos = new ArrayList<>();

                    //keep only single chats whose user is in the pending id list
                    for(ConversationInfo conversation: provider.getDataSource()){
                        if(!conversation.isGroup()){
                            if(!MyApplication.pendingIds.contains(conversation.getId())){
                                pendingRemoveInfos.add(conversation);
                            }
                        }
                    }
                    if(pendingRemoveInfos.size() > 0){
                        // Removal happens before the provider is handed to the adapter, so
                        // filtered chats are never displayed.
                        provider.getDataSource().removeAll(pendingRemoveInfos);
                    }


                    ((ConversationListLayout) conversationLayout.mConversationList).mAdapter.setDataProvider(provider);
                    ((ConversationListLayout) conversationLayout.mConversationList).mAdapter.setIsLoading(false);
                }
                ConversationListLayout listLayout = conversationLayout.mConversationList;
                // Paging state lives on the list layout. nextSeq is stored only while more pages
                // remain, so the next page continues from there.
                listLayout.isLoadFinished = isFinished;
                if(!isFinished){
                    listLayout.mNextSeq = nextSeq;
                } else {
                    // After the last page has loaded, the fans list is requested. That response
                    // filters the chats again and refreshes pendingIds, reloading if it gained ids.
                    EventBus.getDefault().post(new LoadFansDataEvent());
                }
            }
        };
        conversationLayout.loadConversationCallback = this.loadCallback;
        conversationLayout.getTitleBar().setRightIcon(R.mipmap.icon_add);
        conversationLayout.getTitleBar().setTitle("陌鱼", ITitleBarLayout.POSITION.MIDDLE);
        conversationLayout.getTitleBar().setBackgroundColor(this.getResources().getColor(R.color.white));
        conversationLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
        // Row 0 is handled as an entry point rather than a conversation. A tap there opens
        // nickname search, and any other row opens its chat.
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversation) {
                if(position == 0){
                    Intent intent = new Intent(getContext(), SearchNickNameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    openChat(conversation);
                }
            }
        });
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversation) {
                //还可以根据会话的不同，弹出不同的弹窗，这里没有加以区分
                if(position ==0){
                    Intent intent = new Intent(getContext(), SearchMainActivity.class);
                    startActivity(intent);
                } else {
                    // Row 0 opens search instead of the menu. Other rows pass position - 1, so the
                    // index given to deleteConversation leaves out that first row.
                    showPopMenuAt(view, position - 1, conversation);
                }
            }
        });

        initTitleAction();
        initPopMenuActions();
    }

    /**
     * Deletes every single chat whose id equals uid from the adapter's data source. Group chats
     * are skipped, and a null or empty uid returns at once.
     */
    public void deleteConversationByUid(String uid){
        if(StringUtils.isEmpty(uid)){
            return;
        }
        List<ConversationInfo> conversations = ((ConversationListAdapter) conversationLayout.mConversationList.mAdapter).mDataSource;
        for(int index = 0; index < conversations.size(); index++){
            ConversationInfo conversation = conversations.get(index);
            if(conversation.isGroup()){
                continue;
            }
            if(conversation.getId().equals(uid)){
                conversationLayout.deleteConversation(index, conversation);
            }
        }
    }

    /**
     * Builds ChatInfo from the conversation and puts it in the "chatInfo" extra. Group type is
     * copied only for groups and is an empty string for C2C chats. Any draft is passed along.
     */
    public void openChat(ConversationInfo conversation) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversation.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setGroupType(conversation.isGroup() ? conversation.getGroupType() : "");
        chatInfo.setId(conversation.getId());
        chatInfo.setChatName(conversation.getTitle());
        chatInfo.setDraft(conversation.getDraft());
        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStopLoad() {
        super.onStopLoad();
        // Checked first so that a second stop call does not unregister an object that is no longer
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void handDeleteConvEvent(DeleteConversationEvent event){
        String uid = event.uid;
        LogUtils.printLog("ssssssbbb");
        if(StringUtils.isEmpty(uid)){
            return;
        }
        LogUtils.printLog("bbbbb");
        deleteConversationByUid(uid);
    }

    @Subscribe
    public void loadFansData(LoadFansDataEvent event) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=fans_list");
        request.addParam("page_size", "1000");
        request.setShowErrorToastAndLoading(false);
        request.setShowLoading(false);
        request.setDataClass(FansBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                refreshComplete();
                LogUtils.printLog("-------3333");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                List<FansBean> fansBeans = (List<FansBean>) response.data;
                List<String> pendingUids = new ArrayList<>();
                if(fansBeans != null && fansBeans.size() != 0){
                    UserBean me = UserSession.user;
                    for(FansBean fansBean: fansBeans){
                        // Each entry links two users. The one that is not the current user is
                        // kept: uid when target_uid is me, target_uid otherwise.
                        if(me.uid.equals(fansBean.target_uid)){
                            pendingUids.add(fansBean.uid);
                        }else {
                            pendingUids.add(fansBean.target_uid);
                        }
                    }
                }
                // pendingIds is replaced even by an empty or null response. In that case every
                // single chat is hidden on the next load. A friend new to it is shown by a reload.
                boolean added = !MyApplication.pendingIds.containsAll(pendingUids);
                MyApplication.getInstance().updatePendingIds(pendingUids);
                List<ConversationInfo> conversations = ((ConversationListAdapter) conversationLayout.mConversationList.mAdapter).mDataSource;
                // The list is walked backward, so removing the item at i skips none after it.
                for (int i = conversations.size() - 1; i >= 0; i--) {
                    ConversationInfo conversationInfo = conversations.get(i);
                    if(conversationInfo.isGroup()){
                        continue;
                    }
                    if(!pendingUids.contains(conversationInfo.getId())){
                        conversationLayout.deleteConversation(i, conversationInfo);
                        LogUtils.printLog("-------3333");
                    }
                }
                if (added) {
                    // The reload starts from seq 0 and ends in another fans request. Once no new
                    // ids are added, added stays false and the cycle stops.
                    conversationLayout.mConversationList.loadConversationNew(0, loadCallback);
                }
            }
        });
        request.send();
    }

    @Override
    public @NonNull View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        // rootView3 must be assigned before initView, which looks up the conversation layout
        // inside it.
        rootView3 = inflater.inflate(R.layout.fragment_conversation, container, false);
        initView();
        return rootView3;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationLayout != null && conversationLayout.getConversationList() != null) {
            // Every resume reloads from seq 0 through loadCallback, so filtering is reapplied to
            // the fresh list.
            conversationLayout.getConversationList().loadConversationNew(0, loadCallback);
        }
    }

    @Override
    public void onResumeLoad() {
        // The registration check keeps repeated resumes from registering the fragment more than
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void updateList(ImConverUpdateEvent event) {
        // Any ImConverUpdateEvent triggers a full reload from seq 0 with the same filtering
        // callback.
        conversationLayout.mConversationList.loadConversationNew(0, loadCallback);
    }
}
