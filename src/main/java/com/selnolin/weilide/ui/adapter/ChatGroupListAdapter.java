/*
 * Binds each group in the chosen list to a row showing the group name and the avatar of its first
 * photo. The status view is hidden on every row. The base adapter draws rows from its own data
 * list, which setData replaces.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ChatGroupListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists my chat rooms or discussion groups (share target picker): the group name and the first
 * member's avatar.
 */
public class ChatGroupListAdapter extends CommonAdapter<ChatGroupListBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<ChatGroupListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * Copies the initial items into mList; the base adapter keeps the list that was passed in.
     */
    public ChatGroupListAdapter(Context context, int layoutId, List<ChatGroupListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Swaps the list the rows are drawn from but does not refresh them, so the caller must notify
     * the adapter afterwards.
     */
    public void setData(List<ChatGroupListBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
        this.mDatas = dataBeen;
    }

    @Override
    protected void convert(ViewHolder holder, ChatGroupListBean.DataBeanX.DataBean dataBean, int position) {
        holder.setText(R.id.tv_name, dataBean.getGname());
        List<String> photos = dataBean.getPhotoimgs();
        // With no photos, an empty string is passed to the image loader.
        String photo = photos != null && photos.size() > 0 ? photos.get(0) : "";
        GlideUtils.loadImageViewUser(mContext, photo, holder.<ImageView>getView(R.id.iv_head));
        holder.setVisible(R.id.tv_status, false);
    }
}
