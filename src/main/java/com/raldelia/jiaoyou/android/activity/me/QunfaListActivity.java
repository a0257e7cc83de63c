/*
 * Lists the user's broadcast records page by page from the server, deletes one after a long press
 * and confirmation, and opens SelectContactsActivity to add a new one. onResume calls reflash
 * every time the screen comes back. loadData bumps adapter.page and appends each page's items on
 * the UI thread. The long-pressed row is kept in selectedItem, which is shared by the confirmation
 * dialog and sendDeleteRequest and is cleared after a successful delete.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.QunfaAdapter;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.QunfaItemBean;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_qunfa_list)
public class QunfaListActivity extends BaseListActivity {

    @Event(R.id.ll_add)
    private  void  addBtn(View view){
        goPage(SelectContactsActivity.class);
    }
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("群发助手");
        adapter = new QunfaAdapter(this);
        listView.setAdapter((QunfaAdapter) adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes adapter.dataList directly. Returning true consumes
                // the long press.
                QunfaItemBean qunfaItemBean = (QunfaItemBean) adapter.dataList.get(i);
                selectedItem = qunfaItemBean;
                showOperationDialog();
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads each time the screen becomes visible, including on return from creating
        // a broadcast.
        reflash();
    }

    private QunfaItemBean selectedItem;


    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=qunfa_list");
        // The counter is incremented before it is sent, so a counter at 0 requests page 1.
        request.addParam("page", (++adapter.page) + "");
        request.addParam("page_szie", "10" + "");
        request.setDataClass(QunfaItemBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                try {
                    String total = (String) response.total;
                    // A null or empty total hides the no-data view, and so does "5". Only exactly
                    // "0" shows it. If total is not a String, the cast throws inside the try and
                    // the view stays as it was.
                    if (StringUtils.isEmpty(total) || !total.equals("0")) {
                        hideNoDataView();
                    } else {
                        showNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<QunfaItemBean> items = (List) response.list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page adds nothing, so the rows already shown are kept.
                        if (items != null && items.size() > 0) {
                            adapter.addItems(items);
                        }
                    }
                });


            }

            @Override
            public void onError(String erromsg) {
                // On error only the refresh indicator stops. adapter.page has already been
                // incremented.
                stopReflash();
            }
        });
        request.send();

    }

    private void sendDeleteRequest() {
        // Nothing is sent unless a row was long-pressed first.
        if (selectedItem == null) {
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=del_qunfa");
        request.addParam("id", selectedItem.id);
        request.setDataClass(QunfaItemBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                // After a delete the list is reloaded and the selection is cleared. On error
                // selectedItem keeps the old row.
                reflash();
                selectedItem = null;
            }

            @Override
            public void onError(String erromsg) {
                stopReflash();
            }
        });
        request.send();
    }


    private void showOperationDialog() {
        final DeleteTieziAlertView dialog = new DeleteTieziAlertView(QunfaListActivity.this);
        dialog.show();
        // The dialog layout must contain btn_cancel and btn_delete. Both are looked up after
        // show().
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request, so it closes whatever the outcome.
                dialog.dismiss();
                sendDeleteRequest();
            }
        });
    }


}
