/*
 * Fills each row of a red-envelope detail list with the recipient's avatar, nickname, time and
 * amount, taking rows from the list given to CommonAdapter in the constructor.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.RedDetailsBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RedDetailsAdapter extends CommonAdapter<RedDetailsBean.DataBeanX.DataBean> {

    /**
     * Private copy of the entries, filled in the constructor; convert reads each row from its item
     * argument, not from this list.
     */
    private List<RedDetailsBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     * CommonAdapter是一个抽象类 ，仔细看下
     * 构造函数 public CommonAdapter(Context context, int layoutId, List<T> datas)
     * 还有 protected abstract void convert(ViewHolder holder, T t, int position);抽象方法
     */
    public RedDetailsAdapter(Context context, int layoutResId, List<RedDetailsBean.DataBeanX.DataBean> data) {
        super(context, layoutResId, data);
        this.mContext = context;
        mList.clear();
        mList.addAll(data);
    }

    @Override
    protected void convert(ViewHolder holder, RedDetailsBean.DataBeanX.DataBean item, int position) {
        ImageView iv_ava = holder.getView(R.id.iv_ava);
        // Glide is called directly here and loads the photo into iv_ava with its default options.
        Glide.with(mContext).load(item.getPhoto()).into(iv_ava);
        holder.setText(R.id.tv_nickname, item.getNick_name());
        holder.setText(R.id.tv_date, item.getCreate_time());
        // The yuan suffix is added by string concatenation, so a money value of 5.2 shows as 5.2元.
        holder.setText(R.id.tv_money, item.getMoney() + "元");

    }

    /**
     * Replaces only mList with the caller's list; the rows CommonAdapter binds still come from the
     * list passed to the constructor.
     */
    public void setData(List<RedDetailsBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
    }


}
