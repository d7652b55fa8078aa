/*
 * Shows one avatar per common-friend entry. Each row loads the entry's photo into the civ_head
 * image through GlideUtils, using the context passed to the constructor.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.OtherUserInfoBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends CommonAdapter<OtherUserInfoBean.DataBeanX.CommonFriendBean> {

    private Context mContext;
    /**
     * This is a copy of the constructor list made with addAll. Nothing in convert reads it, and
     * setData swaps it by reference.
     */
    private List<OtherUserInfoBean.DataBeanX.CommonFriendBean> mList = new ArrayList<>();

    public HeadAdapter(Context context, int layoutId, List<OtherUserInfoBean.DataBeanX.CommonFriendBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<OtherUserInfoBean.DataBeanX.CommonFriendBean> data) {
        this.mList = data;
    }


    @Override
    protected void convert(ViewHolder holder, OtherUserInfoBean.DataBeanX.CommonFriendBean dataBean, int position) {
        // The row shows only the photo, so the layout's other views keep whatever the layout gives
        // them.
        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), ((ImageView) holder.getView(R.id.civ_head)));

    }
}
