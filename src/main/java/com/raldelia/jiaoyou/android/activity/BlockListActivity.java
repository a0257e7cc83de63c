/*
 * Lists the users on the current account's blacklist, fetched from the server one page at a time
 * into BlockListAdapter. Tapping a row opens that user's page; the adapter's unblock callback
 * removes the user on the server and then from the IM blacklist. Each resume triggers reflash, so
 * the list is reloaded after returning from a user page. The no-data view follows the count field
 * in the list reply.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.BlockListAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.BlockBean;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class BlockListActivity extends BaseListActivity {
    @Override
    public void initViews() {
        super.initViews();
        
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("黑名单");
        // Text the base list activity shows when the list is empty.
        emptyStr = "暂无数据";
        adapter = new BlockListAdapter(this);
        listView.setAdapter((BlockListAdapter)adapter);
        ((BlockListAdapter) adapter).setListener(new BlockListAdapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(BlockBean blockBean) {
                unblockUser(blockBean);
            }
        });
        // The row position indexes adapter.items directly, and the blocked user's uid is passed as
        // the uid extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BlockBean blockBean = (BlockBean) adapter.items.get(i);
                Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                intent.putExtra("uid", blockBean.target_uid);
                startActivity(intent);
            }
        });
    }


    /**
     * The server is asked first, and the IM blacklist entry is removed only after a 200. The list
     * is reloaded before the IM call returns, and an IM failure only shows a toast and does not
     * restore the row.
     */
    private void unblockUser(BlockBean blockBean) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=blacklist&extra=cancel_blacklist");
        request.addParam("target_uid", blockBean.target_uid);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    reflash();

                    List<String> userIDList = new ArrayList<>();
                    userIDList.add(blockBean.target_uid);
                    //解除黑名单
                    V2TIMManager.getFriendshipManager().deleteFromBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResult) {
                            LogUtils.printLog("DeleteBlackList success");
                        }

                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.printLog("deleteFromBlackList err code = " + code + ", desc = " + desc);
                            ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);

                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        request.send();
    }

    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=blacklist&extra=my_blacklist");
        // Post-increment sends the current page and then advances it, e.g. page 1 is sent and
        // adapter.page becomes 2 for the next load.
        request.addParam("page", "" + adapter.page ++);
        // A very large page size so that the whole blacklist normally arrives in one page.
        request.addParam("page_szie", "5000");
        request.setDataClass(BlockBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                try {
                    String size = response.count;
                    // Only a count of exactly "0" shows the empty view; a null, empty or other
                    // count hides it.
                    if (!StringUtils.isEmpty(size) && size.equals("0")) {
                        showNoDataView();
                    } else {
                        hideNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rows are added on the UI thread, and a null or empty list adds nothing, so a
                // later page with no rows leaves the current list unchanged.
                final List datas = response.dataList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(datas != null && datas.size() > 0){
                            adapter.addData(datas);
                        }
                    }
                });
            }
            @Override
            public void onError(String error) {
                stopReflash();
            }
        });
        request.send();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a user who was unblocked from the user page no longer shows
        // when the user comes back.
        reflash();
    }
}
