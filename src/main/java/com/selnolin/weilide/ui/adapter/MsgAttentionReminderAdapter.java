/*
 * Binds one message per row, showing only the avatar and nickname taken from the item's extra
 * content. It sets no click handling, so taps are left to the layout or the host.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgAttentionReminderAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgAttentionReminderAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean dataBean, int position) {
        // Both values come from getExtra_content(), which must be non-null for every item. The
        // avatar is loaded through loadImageViewUser into iv_icon.
        GlideUtils.loadImageViewUser(mContext, dataBean.getExtra_content().getPhoto(), holder.<ImageView>getView(R.id.iv_icon));
        holder.setText(R.id.tv_name, dataBean.getExtra_content().getNick_name());
    }
}
