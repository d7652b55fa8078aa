/*
 * Binds a list of publish addresses, filling just each row's title and address, with no click
 * handling; setData swaps in the caller's list for both fields without notifying.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublishAddressSelect3Adapter extends CommonAdapter<PublishAddresssBean> {
    private Context mContext;
    /**
     * Starts as a copy of the constructor's list; setData replaces it with the caller's list
     * itself.
     */
    private List<PublishAddresssBean> mList = new ArrayList<>();

    public PublishAddressSelect3Adapter(Context context, int layoutId, List<PublishAddresssBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<PublishAddresssBean> datas) {
        this.mList = datas;
        this.mDatas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, final PublishAddresssBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getTitle());
        holder.setText(R.id.tv_address, dataBean.getAddress());
    }
}
