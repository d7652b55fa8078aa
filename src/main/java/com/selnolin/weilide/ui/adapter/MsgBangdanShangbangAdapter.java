/*
 * Binds ranking notices from MessageZhiliListBean entries into list rows, showing title, time and
 * rank number on each. When the extra type is "1" the row shows a demand-ranking message and a
 * details line. That line is built as styled text: the need title in grey, followed by an inline
 * voice, video or picture icon. Any other type shows a popularity-ranking message and hides the
 * details line. Taps on the details view go to an optional OnViewClickListener with the row
 * position, and setData refills the base adapter's list that convert reads from.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgBangdanShangbangAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {

    /**
     * Callback for taps on a row's details line; it receives the position the row had when it was
     * last bound.
     */
    public interface OnViewClickListener {
        void detailsClick(int position);
    }

    private Context mContext;
    /**
     * Copy of the rows passed to the constructor; convert gets its items from the base adapter's
     * list, not from this one.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * Null until setOnViewClickListener is called; taps are ignored while it is null.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * The base adapter keeps datas as the list it draws from, while mList gets its own copy of the
     * entries.
     */
    public MsgBangdanShangbangAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Takes the copy before clearing, so passing the adapter's own getDatas() list back in does
     * not empty it. No change is signalled here, so the caller must trigger a refresh.
     */
    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> list) {
        this.mList = list;
        List<MessageZhiliListBean.DataBeanX.DataBean> datas = new ArrayList<>(list);
        getDatas().clear();
        getDatas().addAll(datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean item, final int position) {
        holder.setText(R.id.tv_name,item.getTitle());
        holder.setText(R.id.tv_time,item.getCreate_time());
        // px fills the rank number shown after the content text.
        holder.setText(R.id.tv_sortnum,item.getExtra_content().getPx());

        // Holders are reused for other rows, so each branch sets the icon, the content text and
        // tv_details visibility again.
        if (item.getExtra_content().getType().equals("1")){
            holder.setImageResource(R.id.iv_icon,R.mipmap.msg_rank_big);
            holder.setText(R.id.tv_content,"恭喜！您的需求成功上榜第 ");

            holder.setVisible(R.id.tv_details,true);

            // Stays null when the need title is empty, so the details line then holds only the
            // media icon, if any.
            SpannableString spannableString = null;

            if (!TextUtils.isEmpty(item.getExtra_content().getNeed_title())){
                // The two trailing spaces separate the title from the icon, and the grey span
                // covers them as well.
                spannableString = new SpannableString(item.getExtra_content().getNeed_title() + "  ");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                        0,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            SpannableString spannableString2 = null;


            Drawable drawable;
            // Showtype "1", "2" and "3" select the voice, video and picture icons. Any other value
            // leaves spannableString2 null and adds no icon.
            switch (item.getExtra_content().getShowtype()){
                case "1":
                    drawable = mContext.getResources().getDrawable(R.mipmap.need_voice);
                    // A freshly loaded drawable has empty bounds, so it is given its intrinsic
                    // size before the span uses it.
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    spannableString2 = new SpannableString("[语音]");
                    spannableString2.setSpan(new MyImageSpan(drawable),
                            0,
                            spannableString2.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;

                case "2":
                    drawable = mContext.getResources().getDrawable(R.mipmap.need_video);
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    spannableString2 = new SpannableString("[视频]");
                    spannableString2.setSpan(new MyImageSpan(drawable),
                            0,
                            spannableString2.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case "3":
                    drawable = mContext.getResources().getDrawable(R.mipmap.need_picture);
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    spannableString2 = new SpannableString("[图片]");
                    spannableString2.setSpan(new MyImageSpan(drawable),
                            0,
                            spannableString2.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }

            // Example: title "Bike" with showtype "2" gives "Bike  [视频]", with the first six
            // characters grey and the video span over the placeholder. If both parts are null the
            // details text is empty.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (spannableString != null){
                spannableStringBuilder.append(spannableString);
            }

            if (spannableString2 != null){
                spannableStringBuilder.append(spannableString2);
            }

            TextView tvDetails = ((TextView) holder.getView(R.id.tv_details));
            tvDetails.setText(spannableStringBuilder);

        }else{
            holder.setImageResource(R.id.iv_icon,R.mipmap.msg_renqi_big);
            holder.setVisible(R.id.tv_details,false);
            holder.setText(R.id.tv_content,"恭喜！您的人气成功上榜第 ");
        }
        // Attached on every bind, including popularity rows where tv_details is hidden; the
        // position is the one captured for this bind.
        holder.setOnClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.detailsClick(position);
            }
        });
    }
}
