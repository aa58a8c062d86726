/*
 * Adapts a list of server address strings into a dropdown, one text row per string.
 */
package com.selvario.lzsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 服务器地址列表
 */
public class ConfigAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public ConfigAdapter(Context context, List<String> list) {
        mContext = context;
        // The list is kept by reference, so changes to it show only after the adapter is notified.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the platform dropdown row, whose root is a TextView, only when no recycled
            // row is given; the cast below relies on that root.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
