/*
 * Shows each item's name in a row and marks the checked item. The colour of tv_type and the
 * visibility of iv_check both follow the item's isCheck flag, so changing that flag and rebinding
 * the row switches its look.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.HangYe2ListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HangYeType2Adapter extends CommonAdapter<HangYe2ListBean.DataBean> {

    private Context mContext;
    /**
     * This is a copy of the constructor list made with addAll, so later changes to the caller's
     * list do not reach it. It is only reassigned by setData.
     */
    private List<HangYe2ListBean.DataBean> mList = new ArrayList<>();

    public HangYeType2Adapter(Context context, int layoutId, List<HangYe2ListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<HangYe2ListBean.DataBean> data) {
        this.mList = data;
    }


    @Override
    protected void convert(ViewHolder holder, HangYe2ListBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_type, dataBean.getName());
        // Both branches set a colour, because a recycled row may still carry the checked colour
        // from an earlier item.
        if (dataBean.isCheck()){
            holder.setTextColor(R.id.tv_type,mContext.getResources().getColor(R.color.text_0079ff));
        }else{
            holder.setTextColor(R.id.tv_type,mContext.getResources().getColor(R.color.text_444));
        }

        holder.setVisible(R.id.iv_check,dataBean.isCheck());

    }
}
