/*
 * Lists monthly business records, each row showing the month, the income and expense totals, and a
 * nested RecyclerView of that month's entries rendered by MyBusinessRecordChileAdapter.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BusinessRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessRecordAdapter extends CommonAdapter<BusinessRecordBean.DataBean> {

    private Context mContext;
    private List<BusinessRecordBean.DataBean> mList = new ArrayList<>();

    public MyBusinessRecordAdapter(Context context, int layoutId, List<BusinessRecordBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<BusinessRecordBean.DataBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, BusinessRecordBean.DataBean dataBean, final int position) {

        holder.setText(R.id.tv_date, dataBean.getMonth());
        // Amounts are shown as text after a fixed prefix; for example, an income of "120.00" reads
        // "收入：¥120.00".
        holder.setText(R.id.tv_income, "收入：¥" + dataBean.getIncome());
        holder.setText(R.id.tv_expend, "支出：¥" + dataBean.getExpend());

        List<BusinessRecordBean.DataBean.ListBean> mListChild = dataBean.getList();

        RecyclerView rclView = holder.getView(R.id.rcl_view);

        // A layout manager and a fresh child adapter are attached only for non-empty lists. For an
        // empty list the nested RecyclerView's adapter is cleared.
        if (mListChild.size() > 0) {

            rclView.setLayoutManager(new LinearLayoutManager(mContext));

            // A new child adapter is built on every bind, so a recycled row shows this month's
            // entries rather than those of the month it was last bound to.
            final MyBusinessRecordChileAdapter commonAdapter = new MyBusinessRecordChileAdapter(mContext, R.layout.item_msg_business_record_child, mListChild);
            commonAdapter.setData(mListChild);
            rclView.setAdapter(commonAdapter);
            // With no item animator, the inner list runs no change animations, and it does not
            // take part in nested scrolling with its parent.
            rclView.setItemAnimator(null);
            rclView.setNestedScrollingEnabled(false);
            rclView.setFocusableInTouchMode(false);
            rclView.requestFocus();

        } else {
            // Clearing the adapter stops a recycled row from still showing entries from an earlier
            // month.
            rclView.setAdapter(null);
        }

    }

}
