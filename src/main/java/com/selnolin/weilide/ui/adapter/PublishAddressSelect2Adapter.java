/*
 * Binds selectable addresses showing name, distance in kilometres and address, with a check mark
 * drawn from each bean's public isCheck flag. A tap on ll_check only reports the position through
 * OnViewClickListener. The adapter never toggles isCheck itself, so the host changes the beans and
 * refreshes.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.utils.DecimalUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublishAddressSelect2Adapter extends CommonAdapter<PublishAddresssBean> {
    private Context mContext;
    private List<PublishAddresssBean> mList = new ArrayList<>();
    public OnViewClickListener onViewClickListener;

    public PublishAddressSelect2Adapter(Context context, int layoutId, List<PublishAddresssBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Points both fields at the caller's list without notifying; the host must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<PublishAddresssBean> datas) {
        this.mList = datas;
        this.mDatas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, final PublishAddresssBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getTitle());
        // getDistance is divided by 1000 as a float, e.g. 2350 gives "2.35". DecimalUtil then
        // formats it, and the row shows "<value>km|<address>".
        String format = DecimalUtil.decimalFloatDouble(String.valueOf(dataBean.getDistance() / 1000.0F));
        holder.setText(R.id.tv_address, format + "km" + "|" + dataBean.getAddress());

        if (dataBean.isCheck)
            holder.setImageResource(R.id.iv_check, R.mipmap.group_icon_choose);
        else
            holder.setImageResource(R.id.iv_check, R.mipmap.group_icon_choose_no);

        // Set again on every bind so the recycled row reports its current position.
        holder.setOnClickListener(R.id.ll_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.checkListener(position);
                }
            }
        });
    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void checkListener(int position);
    }
}
