/*
 * Fragment that inflates the gift panel, hands the gift list to GiftLayout, shows a coin amount
 * and posts a ChongZhiEvent to the default EventBus when the btn_chongzhi view is tapped.
 * setActions must be called before onCreateView, because the list reaches GiftLayout only during
 * view creation, and the pager adapter copies it, so later calls do not change the pages shown.
 */
package com.tencent.qcloud.tim.uikit.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftFragment extends BaseInputFragment {

    private View mBaseView;
    private IUIKitCallBack mCallback;
    /**
     * Starts empty, so a view created before setActions shows zero gift pages.
     */
    private List<LiwuBean> mInputMoreList = new ArrayList<>();

    public TextView coinTv;
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        mBaseView= inflater.inflate(R.layout.chat_gift_fragment, container, false);
        GiftLayout giftLayout = (GiftLayout) mBaseView.findViewById(R.id.input_extra_area);
        giftLayout.init(mInputMoreList);

        coinTv = (TextView) mBaseView.findViewById(R.id.tv_coin);

        mBaseView.findViewById(R.id.btn_chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChongZhiEvent());
            }
        });
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setActions(List<LiwuBean> liwuBeans) {
        mInputMoreList = liwuBeans;
    }

    public void setCallback(IUIKitCallBack callback) {
        mCallback = callback;
    }

    /**
     * Null or empty text is ignored. Before onCreateView has set coinTv the call does nothing, so
     * a value set before the view exists is dropped rather than kept for later.
     */
    public void setCoin(String sum){
        if (TextUtils.isEmpty(sum))
            return;
        if (coinTv!=null)
            coinTv.setText(sum);

    }
}
