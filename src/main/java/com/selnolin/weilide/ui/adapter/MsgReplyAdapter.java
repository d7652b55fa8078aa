/*
 * Shows a list of plain strings, one per row, and reports a tap on a row's details view through
 * OnViewClickListener with that row's position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.weilide.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgReplyAdapter extends CommonAdapter<String> {
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MsgReplyAdapter(Context context, int layoutId, List<String> list) {
        super(context, layoutId, list);
        this.mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<String> list) {
        this.mList = list;
        // The caller's list becomes the rendered list by reference, so the adapter must be
        // notified after this call for the rows to change.
        this.mDatas = list;
    }

    @Override
    protected void convert(ViewHolder holder, String s, final int position) {
        holder.setText(R.id.tv_name,s);

        // The listener is read at tap time; taps are dropped while none is set, and position is
        // the one this row was last bound with.
        holder.setOnClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.detailsClick(position);
                }
            }
        });
    }

    public interface OnViewClickListener {
        void detailsClick(int pos);
    }
}
