/*
 * Binds experience-point records into list rows. Each row shows the record's remark and creation
 * time, an icon chosen by type, and the signed point change.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ExpRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的排行榜
 */

public class MyRankAdapter extends CommonAdapter<ExpRecordBean.DataBeanX.DataBean> {

    private List<ExpRecordBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public MyRankAdapter(Context context, int layoutId, List<ExpRecordBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<ExpRecordBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final ExpRecordBean.DataBeanX.DataBean dataBean, final int position) {

        holder.setText(R.id.tv_name, dataBean.getRemark());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());
        // rank_icon1 is the starting value, so a type outside "1" to "7" keeps it. A null type
        // makes the string switch throw.
        int resourceIcon = R.mipmap.rank_icon1;
        switch (dataBean.getType()) {
            case "1":
                resourceIcon = R.mipmap.rank_icon1;
                break;
            case "2":
                resourceIcon = R.mipmap.rank_icon5;
                break;
            case "3":
                resourceIcon = R.mipmap.rank_icon3;
                break;
            case "4":
                resourceIcon = R.mipmap.rank_icon6;
                break;
            case "5":
                resourceIcon = R.mipmap.rank_icon8;
                break;
            case "6":
                resourceIcon = R.mipmap.rank_icon7;
                break;
            case "7":
                resourceIcon = R.mipmap.rank_icon9;
                break;
        }

        // Only type "7" is shown as a deduction. An exp_val of 10 gives "经验值-10" for type "7" and
        // "经验值+10" for every other type.
        if (dataBean.getType().equals("7"))
            holder.setText(R.id.tv_number, "经验值-" + dataBean.getExp_val());
        else
            holder.setText(R.id.tv_number, "经验值+" + dataBean.getExp_val());
        holder.setImageResource(R.id.iv_image, resourceIcon);
    }
}
