/*
 * Binds wallet recharge options to RecyclerView cells, each showing an amount and an optional
 * bonus coin label. Selection is not tracked in the adapter: convert styles every cell from its
 * bean's isCheck flag. A caller changes the highlighted option by updating those flags and
 * refreshing the adapter. The listener interface declares no methods.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.WalletRechargeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyMoneyRechargeAdapter extends CommonAdapter<WalletRechargeBean.DataBean> {
    private List<WalletRechargeBean.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public MyMoneyRechargeAdapter(Context context, int layoutId, List<WalletRechargeBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList.clear();
        this.mList.addAll(datas);
    }

    public void setData(List<WalletRechargeBean.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, WalletRechargeBean.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_money, dataBean.getMoney());
        holder.setText(R.id.tv_coin, "送" + dataBean.getCoin() + "积分");
        // The visibility is set after the text, and hides the bonus label when coin is exactly
        // "0".
        holder.setVisible(R.id.tv_coin, !dataBean.getCoin().equals("0"));
        // Both branches set the background and all three text colors. Cell views are reused, so a
        // cell last bound as checked would otherwise keep its theme background and white text.
        if (dataBean.isCheck()) {
            holder.setBackgroundRes(R.id.ll_root, R.drawable.bg_theme_6);
            holder.setTextColor(R.id.tv_fuhao, mContext.getResources().getColor(R.color.white));
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.white));
            holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.ll_root, R.drawable.bg_gray_e7_border_6);
            holder.setTextColor(R.id.tv_fuhao, mContext.getResources().getColor(R.color.theme));
            holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.theme));
            holder.setTextColor(R.id.tv_coin, mContext.getResources().getColor(R.color.theme));
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
    }
}
