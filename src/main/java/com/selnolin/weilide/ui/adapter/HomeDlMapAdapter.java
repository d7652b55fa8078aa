/*
 * Lists map entries as numbered rows. Each row shows a two-digit index, the poster's avatar, the
 * title, and an iv_hongbao icon shown only when show_redbag is "1". mList is a copy of the
 * constructor list, which setData replaces, and convert does not read it.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MapNeedListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeDlMapAdapter extends CommonAdapter<MapNeedListBean.DataBean> {

    private Context mContext;
    private List<MapNeedListBean.DataBean> mList = new ArrayList<>();

    public HomeDlMapAdapter(Context context, int layoutId, List<MapNeedListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MapNeedListBean.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, MapNeedListBean.DataBean dataBean, int position) {

        // Positions 0 to 8 get a leading zero, so position 0 shows "01" and position 8 shows "09".
        // From position 9 on, the plain number is shown, starting with "10".
        if (position < 9) {
            holder.setText(R.id.tv_number, "0" + (position + 1));
        } else {
            holder.setText(R.id.tv_number, "" + (position + 1));
        }
        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));
        // The icon is set to shown or hidden on every bind, so a recycled row drops an icon from
        // an earlier entry.
        holder.setVisible(R.id.iv_hongbao,dataBean.getShow_redbag().equals("1"));
        holder.setText(R.id.tv_title, dataBean.getTitle());
    }
}
