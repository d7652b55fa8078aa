/*
 * Binds selectable gift entries from BJSticker.DataBean, showing each gift's price, its image
 * loaded through GlideUtils, and a check mark when the item is marked as chosen.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.rongextension.sticker.BJSticker;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgDialogGiftAdapter extends CommonAdapter<BJSticker.DataBean> {

    private Context mContext;
    private List<BJSticker.DataBean> mList = new ArrayList<>();

    public MsgDialogGiftAdapter(Context context, int layoutId, List<BJSticker.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<BJSticker.DataBean> list) {
        // Stores the reference only; the base adapter's list that convert reads is not touched.
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, BJSticker.DataBean item, int position) {
        // Appends a suffix to the price, e.g. a coin value of 50 shows "50积分".
        holder.setText(R.id.tv_coin,item.getCoin() + "积分");
        GlideUtils.loadImageView(mContext, item.getImg(), ((ImageView) holder.getView(R.id.iv_image)));

        // Selection is read from the item, so changing isCheck shows only after the row is bound
        // again.
        if (item.isCheck()){
            holder.setImageResource(R.id.iv_check,R.mipmap.popup_icon_choose_green);
        }else{
            // A transparent colour resource clears a check mark left over from a reused holder.
            holder.setImageResource(R.id.iv_check,R.color.transparent);
        }
    }
}
