/*
 * Shows the user's friend list with a tappable header, opening a chat on item tap and offering
 * deletion on long press. Each resume calls reflash, and loadData posts a fans_list request
 * through HttpCenter, appends the returned rows to the adapter and shows the pending request count
 * on the header. A long press stores the pressed record in nowFans; the dialog's delete button
 * then posts that record's id to delete_haoyou and refreshes the list. newFansTv is assigned in
 * onViewCreated and written later by the load callback.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.ContactsFansAvtivity;
import com.raldelia.jiaoyou.android.activity.MessageListActivity;
import com.raldelia.jiaoyou.android.activity.NewFansActivity;
import com.raldelia.jiaoyou.android.adapter.MyFansAdapter;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;
import com.raldelia.jiaoyou.android.view.DeleteAlertView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * @description 我的好友界面
 */
@ContentView(R.layout.activity_fans)
public class ContactsFragment extends BaseFragment {

    private View headerView;
    /**
     * Header label that shows the pending request count from loadData; it is hidden when that
     * count is missing, empty or 0.
     */
    private TextView newFansTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText("我的好友");
        emptyStr = "未添加任何人，快去添加吧";
        adapter = new MyFansAdapter(getActivity());
        listView.setAdapter(adapter);
        // Once added as a list header, this view takes list position 0, so every item position
        // handled by the listeners below is one more than its adapter index.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_contacts_header, null);
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanGoSearch();
            }
        });
        headerView.findViewById(R.id.btn_new_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(NewFansActivity.class);
            }
        });

        headerView.findViewById(R.id.btn_contacts_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(ContactsFansAvtivity.class);
            }
        });
        newFansTv = (TextView) headerView.findViewById(R.id.tv_new_fans);//新粉丝的item
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which has no bean; for position 3 the bean comes from
                // dataList index 2.
                if (position < 1) {
                    return;
                }
                FansBean fansBean = (FansBean) adapter.dataList.get(position - 1);
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                // A record holds two uids, and the chat opens with the one that is not the
                // logged-in user: if the current user is uid, target_uid is passed.
                if (UserCenter.userBean.uid.equals(fansBean.uid)) {
                    intent.putExtra("uid", fansBean.target_uid);
                } else {
                    intent.putExtra("uid", fansBean.uid);
                }
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1) {
                    return false;
                }
                FansBean fansBean = (FansBean) adapter.dataList.get(position - 1);
                // Keeps the pressed record for doDeleteTieZiHttp, which runs only after the
                // dialog's delete button is pressed.
                nowFans = fansBean;
                showDelAlertView();
                // Returning true consumes the long press, so the item click listener does not also
                // open a chat.
                return true;
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    private void showDelAlertView() {
        DeleteAlertView alertView = new DeleteAlertView(getActivity());
        alertView.show();
        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertView.dismiss();
                doDeleteTieZiHttp();
            }
        });
    }

    private FansBean nowFans;

    private void doDeleteTieZiHttp() {
        HttpCenter center = HttpCenter.newInstence();
        center.setUri("/api.php?mod=user&extra=delete_haoyou");
        // Sends the record's own id, not either uid, taken from the record saved by the last long
        // press.
        center.addParam("id", nowFans.id);
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                stopReflash();
                // On success the list is refreshed so the removed friend disappears.
                reflash();
            }

            @Override
            public void onFaild(String errorMsg) {
                stopReflash();
            }
        });
        center.post();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so that changes made in the pages opened from the header or
        // the list show when the user comes back.
        reflash();
    }


    @Override
    public void loadData() {
        super.loadData();
        HttpCenter center = HttpCenter.newInstence();
        center.setUri("/api.php?mod=user&extra=fans_list");
        // Sends the adapter's current page and then increments it. If nowPage is 1, page 1 is
        // requested and 2 is left for the next call.
        center.addParam("page", adapter.nowPage++ + "");
        // A page size of 1000 lets up to 1000 friends arrive in one response.
        center.addParam("page_size", 1000 + "");
        center.setCls(FansBean.class);
        // Registers extra response fields, read back from bandDatas in the callback as Strings.
        center.bandData("shenqing_total", String.class);
        center.bandData("total", String.class);
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                stopReflash();
                String total = (String) baseResponse.bandDatas.get("total");
                // Only an explicit "0" total shows the empty view; a missing or empty total hides
                // it.
                if (!StringUtils.isEmpty(total) && total.equals("0")) {
                    showNoDataView();
                } else {
                    hideNoDataView();
                }
                final String fansSq = (String) baseResponse.bandDatas.get("shenqing_total");
                final List list = baseResponse.list;
                // Header and adapter changes run on the UI thread. The response values are first
                // copied into final locals so that the Runnable can use them.
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isEmpty(fansSq) || fansSq.equals("0")) {
                            newFansTv.setVisibility(View.GONE);
                        } else {
                            newFansTv.setText(fansSq);
                            newFansTv.setVisibility(View.VISIBLE);
                        }
                        // Rows are appended to the adapter's existing data; a null or empty list
                        // leaves the adapter unchanged.
                        if (list != null && list.size() > 0) {
                            adapter.addDatas(list);
                        }
                    }
                });
            }

            @Override
            public void onFaild(String errorMsg) {
                // A failed load only stops the refresh indicator, and the rows already shown stay
                // in place.
                stopReflash();
            }
        });
        center.post();
    }

    /**
     * The title bar's right button opens search the same way as the header's search button.
     */
    @Event(R.id.btn_right)
    private void clickRight(View view) {
        checkCanGoSearch();
    }

    @Subscribe
    public void xxx() {
    }

}
