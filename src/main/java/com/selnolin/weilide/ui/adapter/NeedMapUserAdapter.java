/*
 * Binds users as rows showing avatar, nickname, sex icon and level. Here setData replaces the list
 * the CommonAdapter superclass binds from, so new items appear after the caller notifies the
 * RecyclerView.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.NeedMapUserBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NeedMapUserAdapter extends CommonAdapter<NeedMapUserBean.DataBean> {

    private List<NeedMapUserBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public NeedMapUserAdapter(Context context, int layoutId, List<NeedMapUserBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Copies the incoming list before clearing mDatas, so passing mDatas itself does not wipe the
     * data being copied. No notify call is made here, so the caller must notify the RecyclerView
     * for rows to redraw.
     */
    public void setData(List<NeedMapUserBean.DataBean> mList) {
        this.mList = mList;
        List<NeedMapUserBean.DataBean> newData = new ArrayList<>(mList);
        mDatas.clear();
        mDatas.addAll(newData);
    }

    @Override
    protected void convert(ViewHolder holder, final NeedMapUserBean.DataBean dataBean, final int position) {
        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // Any sex other than "1" shows the female icon, and a null sex throws on equals.
        if (dataBean.getSex().equals("1"))
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        else
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);

        holder.setText(R.id.tv_level, dataBean.getLevel());
    }
}
