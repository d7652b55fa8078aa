/*
 * Binds message search results to RecyclerView rows: each item's portrait URL, name and matched
 * text fill the row, and its sent time is shown as a conversation date. The constructor hands the
 * caller's list to the superclass and keeps its own copy of the elements in mList, which setData
 * can later repoint.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.ui.activity.rong.SearchMessageModelSearch;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.rong.imkit.utils.RongDateUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgSearchAdapter extends CommonAdapter<SearchMessageModelSearch> {

    private Context mContext;
    private List<SearchMessageModelSearch> mList = new ArrayList<>();

    public MsgSearchAdapter(Context context, int layoutId, List<SearchMessageModelSearch> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Replaces only the mList reference; the list given to the superclass constructor is left as
     * it was.
     */
    public void setData(List<SearchMessageModelSearch> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, SearchMessageModelSearch dataBean, final int position) {
        GlideUtils.loadImageView(mContext, dataBean.getPortiaitUrl(), holder.<ImageView>getView(R.id.item_iv_record_image));
        holder.setText(R.id.item_tv_chat_name, dataBean.getName());
        holder.setText(R.id.item_tv_chatting_records_detail, dataBean.getSearch());
        // Formats the sent time taken from getBean(), using the application instance as the
        // Context.
        String sendTime = RongDateUtils.getConversationFormatDate(dataBean.getBean().getSentTime(), MyApp.getInstance());
        holder.setText(R.id.item_tv_chatting_records_date, sendTime);
    }

}
