/*
 * Binds each string to the tv_jieshao text of one row, and shows the iv_jieshao image on every row
 * except the one whose position is the last index of mList.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HangYeJieShaoAdapter extends CommonAdapter<String> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();

    public HangYeJieShaoAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<String> data) {
        this.mList = data;
    }


    @Override
    protected void convert(ViewHolder holder, String dataBean, int position) {
        holder.setText(R.id.tv_jieshao, dataBean);
        // With 4 items, positions 0 to 2 show the image and position 3 hides it.
        holder.setVisible(R.id.iv_jieshao, (position == mList.size() - 1) ? false : true);
    }
}
