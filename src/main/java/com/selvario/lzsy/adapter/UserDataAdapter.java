/*
 * Shows a list of strings, one per row, each row inflated from adapter_user_data with its title
 * TextView set to the string at that position. The superclass receives the same list and supplies
 * mInflater, while this class only builds and fills the holders.
 */
package com.selvario.lzsy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.utils.RecyclerViewAdapterHelper;

import java.util.List;

public class UserDataAdapter extends RecyclerViewAdapterHelper {
    private List<String> mList;

    public UserDataAdapter(Context context, List mList) {
        super(context, mList);
        this.mList = mList;
        // Logs the list size on creation; a null list throws here.
        Log.e("TAG", "UserDataAdapter: =====>>>>>>>>>>>>>>>>>>>>>>" + this.mList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.adapter_user_data, parent, false);
        MyViewHodel myViewHodel = new MyViewHodel(v);
        return myViewHodel;
    }

    @Override
    public void onBindMyViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A holder of any other type is left as it is.
        if (holder instanceof MyViewHodel) {
            ((MyViewHodel) holder).tvTitle.setText(mList.get(position));
        }

    }

    private class MyViewHodel extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public MyViewHodel(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.adapter_user_data_title);
        }


    }
}
