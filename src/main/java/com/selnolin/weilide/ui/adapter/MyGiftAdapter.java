/*
 * Binds gift records to rows showing the gift name, an image loaded through GlideUtils, the coin
 * count and the creation time.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MyGiftBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGiftAdapter extends CommonAdapter<MyGiftBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MyGiftBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
    }

    /**
     * The superclass gets the caller's list itself, while mList holds a copy of its elements taken
     * at construction time.
     */
    public MyGiftAdapter(Context context, int layoutId, List<MyGiftBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }


    /**
     * Repoints only mList, without touching the superclass's list.
     */
    public void setData(List<MyGiftBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, MyGiftBean.DataBeanX.DataBean dataBean, final int position) {

        holder.setText(R.id.tv_name, dataBean.getName());

        // The image URL comes from getImg() and is loaded into iv_image through GlideUtils.
        GlideUtils.loadImageView(mContext, dataBean.getImg(), holder.<ImageView>getView(R.id.iv_image));

        // The coin value is concatenated with a fixed suffix, so a coin of 30 shows "30积分".
        holder.setText(R.id.tv_coin, dataBean.getCoin() + "积分");

        holder.setText(R.id.tv_time, dataBean.getCreate_time());

    }

}
