/*
 * Shows the nearby-users list. Once the view is created, it sends the tongcheng index request with
 * the app's stored latitude and longitude and hands the returned list to a TongChengAdapter. The
 * EventBus subscription follows the base class's load hooks: it is registered in onResumeLoad and
 * removed in onStopLoad. While registered, a GoMessagePageEvent opens MessageListActivity for the
 * user id it carries, and a LoadTongchengDateEvent calls loadMore.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.MessageListActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.adapter.TongChengAdapter;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.TongChengBean;
import com.raldelia.jiaoyou.android.event.GoMessagePageEvent;
import com.raldelia.jiaoyou.android.event.LoadTongchengDateEvent;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_city)
public class CityFragment extends BaseFragment {
    @Override
    public void onStopLoad() {
        super.onStopLoad();
        // The check skips unregister when this fragment was never registered, for example when a
        // stop call has no matching resume call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void goMessagePage(GoMessagePageEvent event) {
        // The payload is cast to String, so any other payload type throws ClassCastException here.
        String user_id = (String) event.data;

        Intent intent = new Intent(getActivity(), MessageListActivity.class);
        // MessageListActivity always gets is_fans=false from this page, along with the uid.
        intent.putExtra("uid", user_id);
        intent.putExtra("is_fans", false);
        startActivity(intent);
    }

    @Event(R.id.add)
    private void add(View v) {
        goPage2(SearchActivity.class);
    }

    @Subscribe
    public void hanlLoadDateEvent(LoadTongchengDateEvent event) {
        loadMore();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("同城");
        // The adapter must exist before the first response arrives, because onSuccess calls
        // adapter.setData without a null check.
        adapter = new TongChengAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tongcheng&extra=index");
        // The coordinates are read when the request is built, so whatever MyApplication holds at
        // that moment is sent, including default values if no location has been stored yet.
        request.addParam("lat", "" + MyApplication.latitude);
        request.addParam("lng", "" + MyApplication.longitude);
        request.setDataClass(TongChengBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String code) {
                // refreshComplete runs on both the error path and the success path, so a failed
                // request still ends the refresh.
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                // The raw list holds whatever the response parsed against the TongChengBean data
                // class set above.
                List objs = response.dataList;
                adapter.setData(objs);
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
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle args) {
        super.onViewCreated(view, args);
        // Load-more is turned off on the refresh layout.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        // The first load starts here directly, without waiting for a pull gesture.
        onRefreshData();
    }

    @Override
    public void onResumeLoad() {
        super.onResumeLoad();

        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it is not already in place.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
