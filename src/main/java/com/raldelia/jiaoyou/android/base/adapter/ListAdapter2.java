package com.raldelia.jiaoyou.android.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of the app's list screens. Its one list of items is also reachable as
 * dataList, list and data; page (also nowPage) is the next page to ask the server for, and is
 * reset to 0 with the items. Every method that appends goes through addData, and every method
 * that changes the items refreshes the views; call them on the UI thread.
 */
public abstract class ListAdapter2<T> extends android.widget.BaseAdapter {

    public Context context;

    public final List<T> items = new ArrayList<T>();

    /**
     * dataList, list and data are the same list object as items, so a change through any name
     * shows in all.
     */
    public final List<T> dataList = items;

    public final List<T> list = items;

    public final List<T> data = items;

    /**
     * page and nowPage are separate fields: clear resets both, but nothing here advances either.
     */
    public int page;

    public int nowPage;

    public ListAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when items shift.
        return position;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        add(item);
    }

    /** Appends the given items (none when null). */
    public void addData(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        // A null list still refreshes the views.
        notifyDataSetChanged();
    }

    public void addAll(List<T> newItems) {
        addData(newItems);
    }

    public void addDatas(List<T> newItems) {
        addData(newItems);
    }

    public void addItems(List<T> newItems) {
        addData(newItems);
    }

    /** Replaces the items with the given ones. */
    public void setData(List<T> newItems) {
        // Clearing first and reusing addData makes setData(null) leave the list empty.
        items.clear();
        addData(newItems);
    }

    /** Replaces the items with this one item. */
    public void setData(T item) {
        items.clear();
        add(item);
    }

    public void setItems(List<T> newItems) {
        setData(newItems);
    }

    /** Drops every item and starts again from page 0. */
    public void clear() {
        items.clear();
        page = 0;
        nowPage = 0;
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void resetDatas() {
        clear();
    }
}
