/*
 * Binds bank-card rows for a RecyclerView through the CommonAdapter base class, which inflates the
 * given layout id and calls convert for each row it shows. Each row shows the bank logo loaded
 * through GlideUtils, the bank name, and the card number as formatted by
 * StringUtils.formatBlankNum. The adapter has no click handling.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ABankListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankcardManagerAdapter extends CommonAdapter<ABankListBean.DataBean> {

    private Context mContext;
    private List<ABankListBean.DataBean> mList = new ArrayList<>();

    public BankcardManagerAdapter(Context context, int layoutId, List<ABankListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        // mList is a separate ArrayList holding the same row objects as datas. The base class
        // renders from the datas list passed to super, and convert reads only the bean that the
        // base class hands in.
        mList.addAll(datas);
    }

    public void setData(List<ABankListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final ABankListBean.DataBean dataBean, final int position) {
        GlideUtils.loadImageView(mContext, dataBean.getBanklogo(), (ImageView) holder.getView(R.id.iv_bank_logo));
        holder.setText(R.id.tv_name, dataBean.getBankname());
        holder.setText(R.id.tv_num, StringUtils.formatBlankNum(dataBean.getCard_num()));
    }
}
