/*
 * Binds chatroom ranking rows, deriving each rank from the row position rather than from the item.
 * The first three positions show medal images and hide the number text, while later rows hide the
 * medals and show a two-digit rank. Every row also shows the avatar through GlideUtils, nickname,
 * sex icon, level, like count and gift count. setData replaces the base adapter's contents with a
 * copy of the given list.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ChatInfoListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgChatroomRankAdapter extends CommonAdapter<ChatInfoListBean.DataBeanX.DataBean> {

    private Context mContext;
    /**
     * Copy of the constructor's rows; convert draws from the base adapter's list instead.
     */
    private List<ChatInfoListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgChatroomRankAdapter(Context context, int layoutId, List<ChatInfoListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Copying before the clear lets a caller pass getDatas() itself without emptying it. The
     * caller must trigger the refresh.
     */
    public void setData(List<ChatInfoListBean.DataBeanX.DataBean> list) {
        this.mList = list;
        List<ChatInfoListBean.DataBeanX.DataBean> copy = new ArrayList<>(list);
        getDatas().clear();
        getDatas().addAll(copy);
    }

    @Override
    protected void convert(ViewHolder holder, ChatInfoListBean.DataBeanX.DataBean item, int position) {

        // The list must already be in rank order. Each branch sets iv_number, tv_number and
        // iv_rank visibility because holders are reused across positions.
        if (position == 0){
            holder.setVisible(R.id.iv_number,true);
            holder.setVisible(R.id.tv_number,false);
            holder.setVisible(R.id.iv_rank,true);
            holder.setImageResource(R.id.iv_number,R.mipmap.rank_icon_one);
            holder.setImageResource(R.id.iv_rank,R.mipmap.comment_icon_one);
        }else if (position == 1){
            holder.setVisible(R.id.iv_number,true);
            holder.setVisible(R.id.tv_number,false);
            holder.setVisible(R.id.iv_rank,true);
            holder.setImageResource(R.id.iv_number,R.mipmap.rank_icon_two);
            holder.setImageResource(R.id.iv_rank,R.mipmap.comment_icon_two);
        }else if (position == 2){
            holder.setVisible(R.id.iv_number,true);
            holder.setVisible(R.id.tv_number,false);
            holder.setVisible(R.id.iv_rank,true);
            holder.setImageResource(R.id.iv_number,R.mipmap.rank_icon_three);
            holder.setImageResource(R.id.iv_rank,R.mipmap.comment_icon_three);
        }else {
            holder.setVisible(R.id.iv_number,false);
            holder.setVisible(R.id.tv_number,true);
            holder.setVisible(R.id.iv_rank,false);

            String mingci;
            // Zero-pads single-digit ranks: position 3 gives "04", position 9 gives "10", and
            // position 120 gives "121".
            if ((position + 1) < 10){
                mingci = "0" + (position + 1);
            }else{
                mingci = String.valueOf(position + 1);
            }
            holder.setText(R.id.tv_number,mingci);

        }

        GlideUtils.loadImageViewUser(mContext, item.getPhoto(), ((ImageView) holder.getView(R.id.civ_head)));

        holder.setText(R.id.tv_name,item.getNick_name());

        // Only "1" selects the male icon; every other value shows the female icon.
        if (item.getSex().equals("1")){
            holder.setImageResource(R.id.iv_sex,R.mipmap.sex_icon_male);
        }else{
            holder.setImageResource(R.id.iv_sex,R.mipmap.sex_icon_female);
        }

        holder.setText(R.id.tv_level,item.getLevel());
        // The counts get text labels in front, e.g. a click value of 12 shows "点赞：12".
        holder.setText(R.id.tv_zan,"点赞：" + item.getClick());
        holder.setText(R.id.tv_gift,"礼物：" + item.getPresent_num());
    }
}
