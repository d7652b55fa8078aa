/*
 * Binds each coin recharge package to a RecyclerView row through CommonAdapter. convert shows the
 * coin amount, an optional bonus line and the price on the pay button, and hands pay taps to the
 * listener given to setOnViewClickListener. A private copy of the rows, mList, is read only to
 * decide which row gets the bottom view.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.CoinListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralRechargeAdapter extends CommonAdapter<CoinListBean.DataBean> {
    /**
     * The constructor copies the given rows into this list, and setData swaps in another
     * reference; convert reads only its size.
     */
    private List<CoinListBean.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public MyIntegralRechargeAdapter(Context context, int layoutId, List<CoinListBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList.clear();
        this.mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<CoinListBean.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, CoinListBean.DataBean dataBean, final int position) {
        // The bottom view shows only on the row whose position equals mList.size() - 1; with 4
        // rows, only position 3 shows it.
        holder.setVisible(R.id.view_bottom, position == (mList.size() - 1));
        holder.setText(R.id.tv_integral, dataBean.getCoin() + "积分");
        // The bonus label is hidden when send_coin is exactly the string "0", so "送0积分" is never
        // shown.
        holder.setVisible(R.id.tv_song_integral, !dataBean.getSend_coin().equals("0"));
        holder.setText(R.id.tv_song_integral, "送" + dataBean.getSend_coin() + "积分");
        holder.setText(R.id.tv_pay, "立即充值¥" + dataBean.getMoney());
        holder.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored; the position passed is the one
                // captured when this row was bound.
                if (onViewClickListener != null) {
                    onViewClickListener.payClick(position);
                }
            }
        });
    }

    public interface OnViewClickListener {
        void payClick(int position);
    }
}
