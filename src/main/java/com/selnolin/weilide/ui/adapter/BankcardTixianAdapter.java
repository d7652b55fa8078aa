/*
 * Binds bank cards for a list where the user picks a card. Each row shows the logo, the bank name
 * followed by the last four card digits in parentheses, and a check mark. The check mark is shown
 * only when the bean's isCheck flag is true. The adapter never changes isCheck itself, so moving
 * the mark means updating the beans and then refreshing the adapter.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ABankListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankcardTixianAdapter extends CommonAdapter<ABankListBean.DataBean> {

    private Context mContext;
    private List<ABankListBean.DataBean> mList = new ArrayList<>();

    public BankcardTixianAdapter(Context context, int layoutId, List<ABankListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<ABankListBean.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final ABankListBean.DataBean dataBean, final int position) {
        GlideUtils.loadImageView(mContext, dataBean.getBanklogo(), (ImageView) holder.getView(R.id.iv_bank_logo));

       // Show the last four digits of the card number, or "0000" if it is too short
       String numStr = "(";
       // Example: card number "6222020200112233" gives tail "2233", and the row reads "<bank
       // name>(2233)". A number shorter than four characters shows "(0000)".
       String tail = dataBean.getCard_num().length() >= 4 ? dataBean.getCard_num().substring(dataBean.getCard_num().length() - 4, dataBean.getCard_num().length()) : "0000";
       numStr += tail + ")";
        holder.setText(R.id.tv_bank_name, dataBean.getBankname()+numStr);

        // The mark follows isCheck on every bind, so a recycled row never keeps the mark from its
        // previous card.
        holder.setVisible(R.id.iv_check, dataBean.isCheck());
    }
}
