/*
 * Binds a month's individual business entries, each row showing the remark, the time, a signed and
 * colored amount, and an icon picked from the entry's type.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BusinessRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessRecordChileAdapter extends CommonAdapter<BusinessRecordBean.DataBean.ListBean> {

    private Context mContext;
    private List<BusinessRecordBean.DataBean.ListBean> mList = new ArrayList<>();

    public MyBusinessRecordChileAdapter(Context context, int layoutId, List<BusinessRecordBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }


    /**
     * Repoints only mList; the superclass keeps the list it received in the constructor.
     */
    public void setData(List<BusinessRecordBean.DataBean.ListBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, BusinessRecordBean.DataBean.ListBean dataBean, final int position) {

        holder.setText(R.id.tv_name, dataBean.getRemark());
        holder.setText(R.id.tv_time, dataBean.getTime());

        // C_type "1" shows the amount with "+" in the theme color; any other value shows "-" in
        // black, so an amount of "50" with c_type "2" reads "-50".
        if (dataBean.getC_type().equals("1")) {
            holder.setText(R.id.tv_money, "+" + dataBean.getAmount());
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.theme));
        } else {
            holder.setText(R.id.tv_money, "-" + dataBean.getAmount());
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.black));
        }

        // details_icon1 is the starting value, kept by types "1", "8" and "9" and set again by
        // "10"; "2" picks icon2, "3" picks icon4, and "5" as well as any unlisted type, such as
        // "4", picks icon3.
        int resourceIcon = R.mipmap.details_icon1;
        switch (dataBean.getType()){
            case "1":
                break;
            case "2":
                resourceIcon = R.mipmap.details_icon2;
                break;
            case "3":
                resourceIcon = R.mipmap.details_icon4;
                break;
            case "5":
                resourceIcon = R.mipmap.details_icon3;
                break;
            case "8":
                break;
            case "9":
                break;
            case "10":
                resourceIcon = R.mipmap.details_icon1;
                break;
            default:
                resourceIcon = R.mipmap.details_icon3;
                break;
        }
        holder.setImageResource(R.id.iv_image, resourceIcon);

    }

}
