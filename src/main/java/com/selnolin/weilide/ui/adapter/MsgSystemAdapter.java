/*
 * Shows system messages in a RecyclerView, each row with a title, HTML-rendered content, creation
 * time, an indicator driven by the item's noread value and a details button. Taps on the button go
 * to an optional OnViewClickListener, set through the public field or its setter, along with the
 * row's bound position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageSystemBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemAdapter extends CommonAdapter<MessageSystemBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MessageSystemBean.DataBeanX.DataBean> mList = new ArrayList<>();
    public OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void detailsClick(int position);
    }

    public MsgSystemAdapter(Context context, int layoutId, List<MessageSystemBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }


    /**
     * Repoints both mList and the inherited mDatas field, so the superclass's data field also
     * refers to the new list; this method sends no change notification.
     */
    public void setData(List<MessageSystemBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
        this.mDatas = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageSystemBean.DataBeanX.DataBean dataBean, final int position) {

        holder.setText(R.id.tv_name, dataBean.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        // Content is parsed as HTML, so markup in it renders as styled text rather than as literal
        // tags.
        tvContent.setText(Html.fromHtml(dataBean.getContent()));

        holder.setText(R.id.tv_time, dataBean.getCreate_time());

        holder.setOnClickListener(R.id.tv_see_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.detailsClick(position);
                }
            }
        });

        // The view_is_read view is visible only when getNoread() returns 0; any other value hides
        // it.
        holder.setVisible(R.id.view_is_read, dataBean.getNoread() == 0);

    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
