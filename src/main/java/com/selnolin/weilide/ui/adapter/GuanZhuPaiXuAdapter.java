/*
 * Renders sort or filter options as chips, each showing its name. A chip whose isCheck is true
 * gets white text on the theme background, and the others get gray text on a light background.
 * Selection comes only from the beans, so changing it means updating isCheck and then refreshing
 * the adapter.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.GuanZhuPaiXuBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuPaiXuAdapter extends CommonAdapter<GuanZhuPaiXuBean> {

    private Context mContext;
    private List<GuanZhuPaiXuBean> mList = new ArrayList<>();

    public GuanZhuPaiXuAdapter(Context context, int layoutId, List<GuanZhuPaiXuBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<GuanZhuPaiXuBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final GuanZhuPaiXuBean dataBean, int position) {
        holder.setText(R.id.tv_type, dataBean.name);

        // Both branches set the text color and the background, so a recycled chip never keeps the
        // previous chip's highlight.
        if (dataBean.isCheck) {
            holder.setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.white));
            holder.setBackgroundRes(R.id.tv_type, R.drawable.bg_theme_18);
        } else {
            holder.setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.text_444));
            holder.setBackgroundRes(R.id.tv_type, R.drawable.bg_e7_white_18);
        }

    }
}
