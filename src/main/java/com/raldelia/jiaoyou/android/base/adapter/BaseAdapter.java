package com.raldelia.jiaoyou.android.base.adapter;

import android.content.Context;

/**
 * The list adapter of the older screens: the same adapter as ListAdapter2 (dataList, addDatas,
 * resetDatas, getCount = the number of items), with its context also named mContext.
 */
public abstract class BaseAdapter<T> extends ListAdapter2<T> {

    public Context mContext;

    public BaseAdapter(Context context) {
        super(context);
        // mContext and context start as the same object; assigning one later does not change the
        // other.
        this.mContext = context;
    }
}
