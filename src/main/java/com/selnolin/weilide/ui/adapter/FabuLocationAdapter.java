/*
 * Lists publishing locations, one row per PublishAddresssBean, showing the title and a
 * service-range line. Rows have no selection or click handling.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FabuLocationAdapter extends CommonAdapter<PublishAddresssBean> {

    private Context mContext;
    private List<PublishAddresssBean> mList = new ArrayList<>();

    public FabuLocationAdapter(Context context, int layoutId, List<PublishAddresssBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<PublishAddresssBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final PublishAddresssBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getTitle());
        // The line starts with the label "服务范围：" (service range). Example: seekNum 5 renders
        // "服务范围：5km". seekNum is concatenated as it is, with no rounding or unit conversion.
        holder.setText(R.id.tv_range, "服务范围：" + dataBean.getSeekNum() + "km");
    }
}
