/*
 * Lists the user's friends under a header that holds a search entry, a new-friends entry and the
 * new-friend count. Each `onResume` calls `reflash`, and `loadData` fetches up to 1000 entries,
 * updating the empty view, the count and the adapter. Tapping a row opens the other person's page.
 * A long press stores the row in `selectedFans` and shows a confirm dialog; confirming sends
 * `delete_haoyou` with that record's id and reloads on success. Because the header is list
 * position 0, both row handlers subtract 1 to index `adapter.dataList`.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.FansAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_fans)
public class MyFansActivity extends BaseListActivity {

    private ViewGroup headerView;
    private TextView newFansCountView;
    /**
     * Set by the long-press handler and read by `deleteFansRequest` after the user confirms.
     */
    private FansBean selectedFans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("我的好友");

        emptyStr = "未添加任何人，快去添加吧";
        adapter = new FansAdapter(this);
        listView.setAdapter(adapter);


        // 搜索好友头布局
        headerView = (ViewGroup) View.inflate(this, R.layout.view_fans_header, null);
        View searchBtn = headerView.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanGoSearch();
            }
        });
        View newFansBtn = headerView.findViewById(R.id.btn_new_fans);
        newFansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(NewFansActivity.class);
            }
        });
        //新朋友数量
        newFansCountView = headerView.findViewById(R.id.tv_new_fans);
        // The header takes list position 0, shifting every row's position by one.
        listView.addHeaderView(headerView);

        //点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. Data index is position - 1, so tapping position 3
                // opens `dataList[2]`.
                if (position < 1) {
                    return;
                }
                FansBean bean = (FansBean) adapter.dataList.get(position - 1);
                Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);

                //判断自己
                if (UserSession.user.uid.equals(bean.uid)) {
                    intent.putExtra("uid", bean.target_uid);
                } else {
                    intent.putExtra("uid", bean.uid);
                }
                startActivity(intent);
            }
        });

        //长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for the header leaves the long press unhandled. Returning true
                // for a row consumes it, so no item click follows.
                if (position < 1) {
                    return false;
                }
                FansBean bean = (FansBean) adapter.dataList.get(position - 1);
                selectedFans = bean;
                showDeleteConfirmDialog();
                return true;
            }
        });
    }

    /**
     * The top-right button leads to the same search check as the header button.
     */
    @Event(R.id.btn_right)
    private void right(View v) {
        checkCanGoSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        reflash();
    }

    @Override
    public void loadData() {
        super.loadData();

        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=user&extra=fans_list");
        // Page is incremented after use.
        apiRequest.addParam("page", (adapter.page++) + "");
        // A page size of 1000 lets one request cover the whole list in the usual case.
        apiRequest.addParam("page_size", "1000");
        apiRequest.setDataClass(FansBean.class);
        apiRequest.addClass("shenqing_total",String.class);
        apiRequest.addClass("total",String.class);

        apiRequest.setCallback(new ApiRequest.Callback() {

            @Override
            public void onSuccess(HttpResponse response) {
                // The refresh indicator is stopped on both success and error.
                stopReflash();
                String total = (String) response.extraData.get("total");
                // Only the literal "0" shows the empty view. A missing or empty total hides it.
                if (!StringUtils.isEmpty(total) && total.equals("0")){
                    showNoDataView();       //没有数据
                } else {
                    hideNoDataView();
                }

                String newFansTotal = (String) response.extraData.get("shenqing_total");

                List<Object> fansList = response.dataList;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The count is shown only when it is non-empty and not "0"; otherwise the
                        // count view is hidden.
                        if (!StringUtils.isEmpty(newFansTotal) && !newFansTotal.equals("0")) {
                            newFansCountView.setText(newFansTotal);
                        } else {
                            newFansCountView.setVisibility(View.GONE);
                        }

                        // A null or empty list leaves the adapter untouched.
                        if (fansList != null && fansList.size() > 0) {
                            adapter.addData(fansList);
                        }
                    }
                });


            }

            @Override
            public void onError(String error) {
                stopReflash();

            }
        });
        apiRequest.send();
    }

    //展示删除确认弹窗
    private void showDeleteConfirmDialog() {
        // The dialog is shown before its buttons are looked up, because `Dialog.findViewById`
        // needs the content view that is created on `show`.
        DeleteTieziAlertView dialog = new DeleteTieziAlertView(MyFansActivity.this);
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request, so a slow network does not leave it open.
                dialog.dismiss();
                deleteFansRequest();
            }
        });
    }


    //删除好友
    private void deleteFansRequest() {
        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=user&extra=delete_haoyou");
        apiRequest.addParam("id", selectedFans.id);     //id：记录id
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                // A successful delete reloads the whole list through `reflash`. On error, only the
                // refresh indicator stops and the list stays as it was.
                reflash();
            }
        });
        apiRequest.send();
    }
}
