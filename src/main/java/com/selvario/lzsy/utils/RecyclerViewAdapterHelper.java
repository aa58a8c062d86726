/*
 * Base RecyclerView adapter holding the list and an inflater built from the context. Subclasses
 * supply onCreateMyViewHolder and onBindMyViewHolder, which the standard adapter callbacks simply
 * forward to.
 */
package com.selvario.lzsy.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 适配器基类: one item per list element.
 */
public abstract class RecyclerViewAdapterHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater mInflater;
    /**
     * The caller's list reference is kept, so changes the caller makes to it show up after a
     * notify call.
     */
    private final List mList;

    public RecyclerViewAdapterHelper(Context context, List list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public abstract RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMyViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateMyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindMyViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of failing.
        return mList == null ? 0 : mList.size();
    }
}
