/*
 * Shows app entries from PremissionBean.DataBean items, each row showing the app name plus either
 * its icon or a progress ring. When isOnClick is true, Glide loads getAppIcon into the image and
 * the name is placed below it. Otherwise a DonutProgress shows getProgress and the name is placed
 * below the ring. Each row's click calls the JumpInterFace given to setOnItemOnClick with the
 * bound position. That listener must be set before any row is clicked, because the handler calls
 * it without a null check.
 */
package com.selvario.lzsy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.selvario.lzsy.R;
import com.selvario.lzsy.bean.PremissionBean;
import com.selvario.lzsy.utils.RecyclerViewAdapterHelper;

import java.util.List;

public class UserPermissionAdapter extends RecyclerViewAdapterHelper {
    private Context context;
    private List<PremissionBean.DataBean> mList;
    private JumpInterFace jumpInterFace;

    /**
     * The same list is passed to the superclass and kept here typed as DataBean items, so it must
     * hold only those.
     */
    public UserPermissionAdapter(Context context, List mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.adapter_user_premission, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindMyViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tvName.setText(mList.get(position).getAppName());
            // Both branches set clickability, visibility and the name's anchor explicitly, because
            // a recycled holder still carries the previous item's state.
            if (mList.get(position).isOnClick()) {
                ((MyViewHolder) holder).relativeLayout.setClickable(true);

                ((MyViewHolder) holder).progress.setVisibility(View.GONE);
                ((MyViewHolder) holder).ivBg.setVisibility(View.VISIBLE);

                Glide.with(context).load(mList.get(position).getAppIcon()).into(((MyViewHolder) holder).ivBg);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((MyViewHolder) holder).tvName.getLayoutParams();
                // addRule with BELOW replaces any earlier BELOW anchor, so a holder moving between
                // states switches the name between the icon and the progress ring.
                params.addRule(RelativeLayout.BELOW, R.id.adapter_user_premission_img);
            } else {
                ((MyViewHolder) holder).relativeLayout.setClickable(false);

                ((MyViewHolder) holder).progress.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).ivBg.setVisibility(View.GONE);

                ((MyViewHolder) holder).progress.setProgress(mList.get(position).getProgress());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((MyViewHolder) holder).tvName.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.donut_progress);
            }

            ((MyViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    jumpInterFace.onClick(position);
                }
            });
        }

    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private DonutProgress progress;
        private ImageView ivBg;
        private TextView tvName;
        private RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.adapter_user_premission_name);
            ivBg = (ImageView) itemView.findViewById(R.id.adapter_user_premission_img);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_user_premission_item);
            progress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Supplies the callback that every row click uses; it is read at click time, not at bind time.
     */
    public void setOnItemOnClick(JumpInterFace jumpInterFace) {
        this.jumpInterFace = jumpInterFace;
    }

    public interface JumpInterFace {
        void onClick(int position);
    }

}
