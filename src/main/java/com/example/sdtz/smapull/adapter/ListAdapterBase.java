/*
 * Holds the context and item list shared by the row adapters; count and item lookups read the list
 * directly.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list kept by reference; subclasses bind the rows.
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public ListAdapterBase(Context context, List<T> items) {
        this.context = context;
        this.items = items;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
