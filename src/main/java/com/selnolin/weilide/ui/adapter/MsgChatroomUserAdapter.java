/*
 * Binds a row of member avatars from a list of strings. A non-empty string is loaded as an avatar
 * image through GlideUtils. An empty string renders a "more members" slot instead. Avatars get a
 * negative right margin so neighbours overlap, while the more slot has none.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgChatroomUserAdapter extends CommonAdapter<String> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();

    public MsgChatroomUserAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Only stores the reference; the list convert reads from is held by the base adapter and is
     * unchanged here.
     */
    public void setData(List<String> list) {
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {

        // The iv_user2 overlay shows only for empty entries. It is set on every bind because
        // holders are reused.
        holder.setVisible(R.id.iv_user2,TextUtils.isEmpty(item));

        FrameLayout llUser = (FrameLayout) holder.getView(R.id.ll_user);

        // The cast needs ll_user to be the item's root view, the one that carries
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llUser.getLayoutParams();
        if (!TextUtils.isEmpty(item)){

            // A -10dp right margin pulls the next avatar over this one.
            layoutParams.rightMargin = ScreenUtils.dip2px(mContext,-10f);
            GlideUtils.loadImageViewUser(mContext,item, ((ImageView) holder.getView(R.id.iv_user)));
        }else{

            layoutParams.rightMargin = ScreenUtils.dip2px(mContext,0f);
            holder.setImageResource(R.id.iv_user2,R.mipmap.msg_members_icon_more);
        }

        // Setting the params again makes the view request a new layout, so the changed margin
        // takes effect.
        llUser.setLayoutParams(layoutParams);
    }
}
