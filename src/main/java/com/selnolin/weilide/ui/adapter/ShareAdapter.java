/*
 * Shows share targets in a list, setting each row from one ShareBean's name and icon resource id.
 * The two arrays hold eight titles and eight icon ids in the same order, index for index. convert
 * reads the bean, not these arrays.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ShareBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends CommonAdapter<ShareBean> {

    private List<ShareBean> mList = new ArrayList<>();
    private Context mContext;
    private String[] titleArray = new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博", "聊天室", "好友", "复制链接"};
    private int[] iconsArray = new int[]{R.mipmap.share_icon_wechat, R.mipmap.share_icon_peng_you_quan, R.mipmap.share_icon_qq, R.mipmap.share_icon_qzone, R.mipmap.share_icon_weibo, R.mipmap.share_icon_room, R.mipmap.share_icon_friend, R.mipmap.share_icon_link};

    /**
     * CommonAdapter是一个抽象类 ，仔细看下
     * 构造函数 public CommonAdapter(Context context, int layoutId, List<T> datas)
     * 还有 protected abstract void convert(ViewHolder holder, T t, int position);抽象方法
     */
    public ShareAdapter(Context context, int layoutResId, List<ShareBean> data) {
        super(context, layoutResId, data);
        this.mContext = context;
        mList.clear();
        mList.addAll(data);
    }

    @Override
    protected void convert(ViewHolder holder, ShareBean item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        // getIcon must return a drawable resource id, because setImageResource takes an id rather
        // than a bitmap or URL.
        holder.setImageResource(R.id.iv_image, item.getIcon());
    }

    /**
     * Stores the callback whose detailsClick takes a row position.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Replaces mList with the caller's list; the bound rows still come from the constructor's
     * data.
     */
    public void setData(List<ShareBean> mList) {
        this.mList = mList;
    }

    private OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void detailsClick(int position);
    }
}
