/*
 * Binds the user's saved address history as selectable rows. Each name is followed by an inline
 * icon that marks the default address; tapping the icon on a non-default row calls
 * defaultListener. The name line is built from two spans: the coloured name plus two spaces, and a
 * one-character placeholder covered by the icon and carrying a ClickableSpan. The check mark
 * follows the bean's isCheck flag, and a tap on ll_check reports the position; the host updates
 * the beans and refreshes.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.HistoryAddressBean;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PublishAddressSelect2HistoryAdapter extends CommonAdapter<HistoryAddressBean.DataBean> {
    private static final String TAG = "PublishAddressSelect2Hi";
    private Context mContext;
    private List<HistoryAddressBean.DataBean> mList = new ArrayList<>();
    public OnViewClickListener onViewClickListener;

    public PublishAddressSelect2HistoryAdapter(Context context, int layoutId, List<HistoryAddressBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<HistoryAddressBean.DataBean> datas) {
        this.mList = datas;
        this.mDatas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, final HistoryAddressBean.DataBean dataBean, final int position) {
        // The two trailing spaces separate the name from the icon that follows it.
        SpannableString spannableString = new SpannableString(dataBean.getAddrname() + "  ");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3e3a39")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable drawable;
        // The single character only gives the image span something to cover; the drawable is drawn
        // in its place.
        SpannableString spannableString2 = new SpannableString("图");
        if (dataBean.getIs_default().equals("1"))
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_default);
        else
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_default_no);
        // The span draws the drawable inside its bounds, so they are set to its natural size;
        // bounds left unset would draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableString2.setSpan(imageSpan, 0, spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#3e3a39")), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Only a row whose is_default is exactly "0" reports the tap, so tapping the
                // current default's icon does nothing.
                if (onViewClickListener != null && dataBean.getIs_default().equals("0")) {
                    onViewClickListener.defaultListener(position);
                }
            }
        }, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString).append(spannableString2);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it
        // defaultListener could never fire.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        tvName.setText(spannableStringBuilder);

        TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
        tvAddress.setText(dataBean.getAddress());

        // Both branches set an image, so a recycled row drops the previous row's check state.
        if (dataBean.isCheck)
            holder.setImageResource(R.id.iv_check, R.mipmap.group_icon_choose);
        else
            holder.setImageResource(R.id.iv_check, R.mipmap.group_icon_choose_no);

        // Only reports the position; isCheck is changed by the host, not here.
        holder.setOnClickListener(R.id.ll_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.checkListener(position);
                }
            }
        });
    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void checkListener(int position);

        void defaultListener(int position);
    }
}
