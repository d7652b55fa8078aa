/*
 * Binds coin transaction records to RecyclerView rows, showing each record's remark, creation time
 * and coin amount. The amount's color and sign prefix are chosen per row from the record's c_type.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MyIntegralRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralRecordAdapter extends CommonAdapter<MyIntegralRecordBean.DataBeanX.DataBean> {
    private List<MyIntegralRecordBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public MyIntegralRecordAdapter(Context context, int layoutId, List<MyIntegralRecordBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList.clear();
        this.mList.addAll(datas);
    }

    public void setData(List<MyIntegralRecordBean.DataBeanX.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, MyIntegralRecordBean.DataBeanX.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_title, dataBean.getRemark());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());
        // A c_type of "1" marks an incoming entry, shown in text_ed3b3b with a "+" prefix, so a
        // coin of "50" reads "+50"; any other value shows the coin string unchanged in black_0c.
        // Both branches set the color because recycled rows keep the last one applied.
        if (dataBean.getC_type().equals("1")) {
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.text_ed3b3b));
            holder.setText(R.id.tv_money, "+" + dataBean.getCoin());
        } else {
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.black_0c));
            holder.setText(R.id.tv_money, dataBean.getCoin());

        }
    }
}
