/*
 * Shows a list of plain title strings and reveals a bottom view only under the last one.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGift2Adapter extends CommonAdapter<String> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();

    public MyGift2Adapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<String> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, String dataBean, final int position) {
        // Visibility compares position with mList's last index, so mList must match the shown
        // list; with four titles, only position 3 shows view_bottom.
        holder.setVisible(R.id.view_bottom, position == mList.size() - 1);
        holder.setText(R.id.tv_title, dataBean);
    }

}
