/*
 * Binds message-category rows on a message screen. Each item's c_type picks an icon and a title
 * string from two parallel arrays. The item itself supplies the latest message text and the unread
 * count. A bottom divider shows only on the last row, which is measured against mList; setData
 * points both mList and the base adapter's list at the same list.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.MessageFragmentBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgFragmentAdapter extends CommonAdapter<MessageFragmentBean.DataBean> {

    /**
     * Indexed by c_type, so its 17 entries allow c_type 0 to 16. It must keep the same length and
     * order as titleArray.
     */
    private int[] iconArray = new int[]{
            R.mipmap.msg_icon1,R.mipmap.msg_icon2,R.mipmap.msg_icon3,R.mipmap.msg_icon4,
            R.mipmap.msg_icon5,R.mipmap.msg_icon6,R.mipmap.msg_icon7,R.mipmap.msg_icon8,
            R.mipmap.msg_icon9,R.mipmap.msg_icon10,R.mipmap.msg_icon11,R.mipmap.msg_icon12,
            R.mipmap.msg_icon13,R.mipmap.msg_icon14,R.mipmap.msg_icon15,R.mipmap.msg_icon16,
            R.mipmap.msg_icon17};

    /**
     * Title string resources, parallel to iconArray: the same c_type index picks the title for a
     * row's icon.
     */
    private int[] titleArray = new int[]{
            R.string.msg_title1,R.string.msg_title2,R.string.msg_title3,R.string.msg_title4,
            R.string.msg_title5,R.string.msg_title6,R.string.msg_title7,R.string.msg_title8,
            R.string.msg_title9,R.string.msg_title10,R.string.msg_title11,R.string.msg_title12,
            R.string.msg_title13,R.string.msg_title14,R.string.msg_title15,R.string.msg_title16,
            R.string.msg_title17};

    private Context mContext;
    private List<MessageFragmentBean.DataBean> mList = new ArrayList<>();

    public MsgFragmentAdapter(Context context, int layoutId, List<MessageFragmentBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Points both mList and the base mDatas at the caller's list without copying it. The last-row
     * check and the bound rows therefore read the same list once the caller refreshes.
     */
    public void setData(List<MessageFragmentBean.DataBean> list) {
        this.mList = list;
        this.mDatas = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageFragmentBean.DataBean item, final int position) {
        // With 5 rows, only position 4 shows view_bottom.
        holder.setVisible(R.id.view_bottom,position == mList.size() - 1);
        // The unread badge is hidden for counts of zero or less, but its text is still set below.
        holder.setVisible(R.id.tv_count,item.getNoread() > 0);
        holder.setImageResource(R.id.iv_icon,iconArray[item.getC_type()]);
        holder.setText(R.id.iv_title,mContext.getResources().getString(titleArray[item.getC_type()]));
        holder.setText(R.id.tv_content,item.getTitle());
        holder.setText(R.id.tv_count,String.valueOf(item.getNoread()));
    }
}
