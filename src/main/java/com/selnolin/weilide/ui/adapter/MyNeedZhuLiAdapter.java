/*
 * Binds each of the current user's own posted requests into a RecyclerView row. The CommonAdapter
 * superclass calls convert once per bound item. convert fills in the author block, media blocks,
 * reward, status text and counters, then connects the row's widgets to an optional
 * OnViewClickListener. The separate list mList is read only to find the last row, and picture URLs
 * go through initNineGridView. Every tap reports the position captured when the row was bound, and
 * with no listener set a tap does nothing.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MyNeedListBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的需求列表 --- 主力
 */

public class MyNeedZhuLiAdapter extends CommonAdapter<MyNeedListBean.DataBeanX.DataBean> {

    /**
     * Holds a copy of the constructor's list until setData replaces it with the caller's own list.
     * convert reads only its size, to decide which row is last.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Copies datas into mList element by element, so later adds or removes on the caller's list do
     * not change mList's size. datas must not be null, since ArrayList.addAll throws on null.
     */
    public MyNeedZhuLiAdapter(Context context, int layoutId, List<MyNeedListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Callbacks for taps inside a row. Each method receives the adapter position the row had when
     * convert last bound it, not a position looked up at tap time.
     */
    public interface OnViewClickListener {
        void onItemClick(int position);

        void onItemAddFriend(int position);      // 添加好友

        void onVideo(int position);

        void onAudio(int position);

        void onPingLun(int position);

        void onShare(int position);

        void onZan(int position);
    }

    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Only swaps the reference used for the last-row check. It neither copies the list nor
     * notifies the RecyclerView.
     */
    public void setData(List<MyNeedListBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final MyNeedListBean.DataBeanX.DataBean dataBean, final int position) {
        // Shows the bottom spacer on the final row only. With three items, positions 0 and 1 hide
        // it and position 2 shows it. Both branches set visibility because recycled holders keep
        // whatever the previous bind left.
        if (position == mList.size() - 1)
            holder.setVisible(R.id.view_bottom, true);
        else
            holder.setVisible(R.id.view_bottom, false);

        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));

        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // The auth badge appears only when auth_status is exactly "2". This field, like sex,
        // if_friend, uid, if_click and order_status below, must be non-null or equals throws.
        holder.setVisible(R.id.iv_auth, dataBean.getAuth_status().equals("2"));

        // Any sex value other than "1", including an empty string, shows the female icon.
        if (dataBean.getSex().equals("1"))
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        else
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);

        holder.setText(R.id.tv_renqi, "人气：" + dataBean.getFocus());

        holder.setText(R.id.tv_juli, dataBean.getNeedrange());
        // The add-friend button is hidden for existing friends (if_friend "1") and for the
        // viewer's own posts. Own posts are matched by comparing uid with the id stored under
        // "userId" in preferences, which defaults to "" when nothing is stored.
        holder.setVisible(R.id.tv_add_friend, !dataBean.getIf_friend().equals("1") && !SpUtils.getString(mContext, "userId", "").equals(dataBean.getUid()));

        holder.setText(R.id.tv_title, dataBean.getTitle());

        // The description view collapses when the text is null or empty. The text is still set, so
        // a recycled holder never shows stale content.
        holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(dataBean.getDescript()));
        holder.setText(R.id.tv_content, dataBean.getDescript());

        // The cover image is requested only when a video URL exists, so rows without video skip
        // that image load and hide the whole video block.
        if (!TextUtils.isEmpty(dataBean.getVideo())) {
            GlideUtils.loadImageView(mContext, dataBean.getFengmian(), (ImageView) holder.getView(R.id.iv_video_pic));
            holder.setVisible(R.id.rl_video, true);
        } else
            holder.setVisible(R.id.rl_video, false);

        if (!TextUtils.isEmpty(dataBean.getAudio())) {
            // Duration gets an "s" suffix, e.g. a duration of 12 displays as "12s".
            holder.setText(R.id.tv_audio_time, dataBean.getDuration() + "s");   // 语音时间
            holder.setVisible(R.id.ll_audio, true);
        } else
            holder.setVisible(R.id.ll_audio, false);

        // The play-state icon follows the item's isAudioing flag, so a row shows the playing icon
        // only while that flag is true at bind time.
        if (dataBean.isAudioing())
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.audioing);
        else
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.request_voice_play);

        // Money and coin labels are each shown only when BigDecimalUtils.compare of the value
        // against "0" returns true. The text is set either way, e.g. money "5" gives "5元".
        holder.setVisible(R.id.tv_money, BigDecimalUtils.compare(dataBean.getMoney(), "0"));
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");
        holder.setVisible(R.id.tv_jifen, BigDecimalUtils.compare(dataBean.getCoin(), "0"));
        holder.setText(R.id.tv_jifen, dataBean.getCoin() + "积分");
        holder.setText(R.id.tv_fabu_time, "发布时间：" + dataBean.getCreate_time());

        // The reward caption reads "悬赏：" when either money or coin passes the same check, and
        // "悬赏：无" otherwise.
        if (BigDecimalUtils.compare(dataBean.getMoney(), "0") || BigDecimalUtils.compare(dataBean.getCoin(), "0"))
            holder.setText(R.id.tv_xuanshang, "悬赏：");
        else
            holder.setText(R.id.tv_xuanshang, "悬赏：无");

        // Status mapping: "2" shows "剩余" plus leave_time, "1" shows unreviewed, "3" shows expired,
        // and any other value, including unknown ones, reads as closed.
        if (dataBean.getOrder_status().equals("2"))
            holder.setText(R.id.tv_surplus_time, "剩余" + dataBean.getLeave_time());
        else if (dataBean.getOrder_status().equals("1"))
            holder.setText(R.id.tv_surplus_time, "未审核");
        else if (dataBean.getOrder_status().equals("3"))
            holder.setText(R.id.tv_surplus_time, "已过期");
        else
            holder.setText(R.id.tv_surplus_time, "已关闭");

        // 续期按钮是否显示
        holder.setVisible(R.id.ll_add_youxiaoqi, false);

        holder.setText(R.id.tv_hot_count, dataBean.getHot());
        holder.setText(R.id.tv_pinglun_count, dataBean.getAnswer());
        holder.setText(R.id.tv_share_count, dataBean.getShare());

        LinearLayout llZan = holder.getView(R.id.ll_zan);
        // An already-liked item (if_click "1") disables the like container. A disabled view does
        // not fire its click listener, so this row cannot send onZan again until it is rebound as
        // not liked.
        if (dataBean.getIf_click().equals("1")) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_yi_like_inactive);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.request_icon_zan);
        }

        holder.setText(R.id.tv_zan, dataBean.getClick());

        NineGridView nineGridLayout = holder.getView(R.id.nineGrid);
        // getPics must be non-null here. An empty list hides the grid instead of building an empty
        // adapter.
        if (dataBean.getPics().size() > 0) {
            nineGridLayout.setVisibility(View.VISIBLE);                 //显示图片控件
            initNineGridView(nineGridLayout, dataBean.getPics());
        } else
            nineGridLayout.setVisibility(View.GONE);                    //没有图片数据隐藏图片控件

        // Listeners are set again on every bind so a recycled holder reports the position it now
        // shows.
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onItemClick(position);
            }
        });
        holder.setOnClickListener(R.id.tv_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewClickListener != null)
                    onViewClickListener.onItemAddFriend(position);
            }
        });
        holder.setOnClickListener(R.id.rl_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onVideo(position);
            }
        });
        holder.setOnClickListener(R.id.ll_audio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onAudio(position);
            }
        });
        // The comment and share counters themselves act as the buttons for onPingLun and onShare.
        holder.setOnClickListener(R.id.tv_pinglun_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onPingLun(position);
            }
        });
        holder.setOnClickListener(R.id.tv_share_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onShare(position);
            }
        });
        holder.setOnClickListener(R.id.ll_zan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onZan(position);
            }
        });
    }

    /**
     * 初始化NineGridView
     *
     * @param nineGridLayout
     * @param imagesList
     */
    private void initNineGridView(NineGridView nineGridLayout, List<String> imagesList) {
        // Each URL becomes both the thumbnail and the large image, so the grid and its preview
        // load the same file. A null list yields an empty grid. A new NineGridViewClickAdapter is
        // built on every bind, replacing the one from the holder's previous item.
        ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        if (imagesList != null) {
            for (String imageString : imagesList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imageString);
                info.setBigImageUrl(imageString);
                imageInfo.add(info);
            }
        }
        NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(mContext, imageInfo);
        nineGridLayout.setAdapter(adapter);
    }

}
