/*
 * Binds the public request feed into RecyclerView rows. For each item the CommonAdapter superclass
 * calls convert, which fills in the author block, media, reward, collect and like state, and the
 * shared-friends line, then routes taps to an optional OnViewClickListener. Position 0 alone
 * decides the top spacer, while the separate list mList decides which row gets the bottom spacer.
 * Picture URLs go through initNineGridView. Every tap reports the position captured when the row
 * was bound, and taps are ignored until a listener is set.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.NeedListBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求列表适配器
 */

public class NeedAdapter extends CommonAdapter<NeedListBean.DataBeanX.DataBean> {

    /**
     * Holds a copy of the constructor's list until setData replaces it. convert reads only its
     * size, to find the last row.
     */
    private List<NeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Copies datas into mList, so later size changes to the caller's list are not seen by the
     * last-row check. A null datas makes addAll throw.
     */
    public NeedAdapter(Context context, int layoutId, List<NeedListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Row tap callbacks. Each receives the position captured at bind time. onFriendsClick fires
     * only from rows that have at least one shared friend.
     */
    public interface OnViewClickListener {
        void onItemClick(int position);

        void onItemAddFriend(int position);      // 添加好友

        void onCollect(int position);

        void onVideo(int position);

        void onAudio(int position);

        void onPingLun(int position);

        void onShare(int position);

        void onZan(int position);

        void onFriendsClick(int position);
    }

    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Only replaces the reference used for the last-row check. It does not copy the list or notify
     * the RecyclerView.
     */
    public void setData(List<NeedListBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final NeedListBean.DataBeanX.DataBean dataBean, final int position) {

        // Top and bottom spacers frame the list. With four items, row 0 shows the top one, row 3
        // shows the bottom one, and a single item shows both. Both branches are set because
        // holders are recycled.
        if (position == 0)
            holder.setVisible(R.id.view_top, true);
        else
            holder.setVisible(R.id.view_top, false);
        if (position == mList.size() - 1)
            holder.setVisible(R.id.view_bottom, true);
        else
            holder.setVisible(R.id.view_bottom, false);

        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));

        holder.setText(R.id.tv_user_name, dataBean.getNick_name());

        // Any sex value other than "1" shows the female icon. A null sex, if_friend, if_collect,
        // if_click or uid throws on equals.
        if (dataBean.getSex().equals("1"))
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        else
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);

        holder.setText(R.id.tv_juli, dataBean.getNeedrange());
        // Unlike the own-posts list, this hides the add-friend button only for existing friends,
        // not for the viewer's own posts.
        holder.setVisible(R.id.tv_add_friend, !dataBean.getIf_friend().equals("1"));

        holder.setText(R.id.tv_title, dataBean.getTitle());

        // Hidden when the description is null or empty. The text is still set so recycled rows
        // drop the old description.
        holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(dataBean.getDescript()));
        holder.setText(R.id.tv_content, dataBean.getDescript());

        // The cover image is loaded only when a video URL is present. Otherwise the whole video
        // block is hidden.
        if (!TextUtils.isEmpty(dataBean.getVideo())) {
            GlideUtils.loadImageView(mContext, dataBean.getFengmian(), (ImageView) holder.getView(R.id.iv_video_pic));
            holder.setVisible(R.id.rl_video, true);
        } else
            holder.setVisible(R.id.rl_video, false);

        if (!TextUtils.isEmpty(dataBean.getAudio())) {
            // The duration label gets an "s" suffix, e.g. 8 becomes "8s".
            holder.setText(R.id.tv_audio_time, dataBean.getDuration() + "s");   // 语音时间
            holder.setVisible(R.id.ll_audio, true);
        } else
            holder.setVisible(R.id.ll_audio, false);

        // The playing icon is chosen from the item's isAudioing flag at bind time.
        if (dataBean.isAudioing())
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.audioing);
        else
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.request_voice_play);

        // Each reward label is visible only when BigDecimalUtils.compare against "0" is true. Its
        // text is set regardless, e.g. coin "20" gives "20积分".
        holder.setVisible(R.id.tv_money, BigDecimalUtils.compare(dataBean.getMoney(), "0"));
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");
        holder.setVisible(R.id.tv_jifen, BigDecimalUtils.compare(dataBean.getCoin(), "0"));
        holder.setText(R.id.tv_jifen, dataBean.getCoin() + "积分");
        holder.setText(R.id.tv_fabu_time, dataBean.getCreate_time());

        // The reward container is shown when at least one of money or coin passes that check, and
        // is hidden when both fail.
        if (BigDecimalUtils.compare(dataBean.getMoney(), "0") || BigDecimalUtils.compare(dataBean.getCoin(), "0"))
            holder.setVisible(R.id.ll_xuanshang, true);
        else
            holder.setVisible(R.id.ll_xuanshang, false);

        // A collected item (if_collect "1") gets the filled collect icon. The container stays
        // clickable in both states, so onCollect is sent either way.
        if (dataBean.getIf_collect().equals("1"))
            holder.setImageResource(R.id.iv_collect, R.mipmap.content_icon_yi_collect);
        else
            holder.setImageResource(R.id.iv_collect, R.mipmap.content_icon_collect);

        holder.setText(R.id.tv_collect_count, dataBean.getCollect());
        holder.setText(R.id.tv_pinglun_count, dataBean.getAnswer());
        holder.setText(R.id.tv_share_count, dataBean.getShare());

        LinearLayout llZan = holder.getView(R.id.ll_zan);
        // A liked item disables its like container, and disabled views do not deliver clicks, so
        // onZan is sent only for rows not yet liked.
        if (dataBean.getIf_click().equals("1")) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_yi_like_inactive);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.request_icon_zan);
        }

        holder.setText(R.id.tv_zan, dataBean.getClick());

        NineGridView nineGridLayout = holder.getView(R.id.nineGrid);
        // getPics must be non-null. An empty list hides the grid without building an adapter.
        if (dataBean.getPics().size() > 0) {
            nineGridLayout.setVisibility(View.VISIBLE);                 //显示图片控件
            initNineGridView(nineGridLayout, dataBean.getPics());
        } else
            nineGridLayout.setVisibility(View.GONE);                    //没有图片数据隐藏图片控件

        // The shared-friends bar is visible only when the list is non-empty and the post's uid
        // differs from the stored "userId", so the viewer never sees it on their own posts.
        holder.setVisible(R.id.ll_friends, dataBean.getCommon_friend().size() > 0 && !dataBean.getUid().equals(SpUtils.getString(mContext, "userId", "")));
        if (dataBean.getCommon_friend().size() > 0) {
            // Builds "有" plus the first friend's nickname plus "等N个共同好友", with the name in blue
            // and the rest grey. Three shared friends with first nickname "A" produce "有A等3个共同好友".
            SpannableString spannableString1 = new SpannableString("有");
            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spannableString2 = new SpannableString(dataBean.getCommon_friend().get(0).getNick_name());
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#3B53ED")), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spannableString3 = new SpannableString("等" + dataBean.getCommon_friend().size() + "个共同好友");
            spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(spannableString1).append(spannableString2).append(spannableString3);
            TextView tvFriends = holder.getView(R.id.tv_friends);
            tvFriends.setText(spannableStringBuilder);

            // This listener is registered only when shared friends exist. Rows without them have
            // the bar hidden, so it cannot be tapped.
            holder.setOnClickListener(R.id.ll_friends, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewClickListener != null)
                        onViewClickListener.onFriendsClick(position);
                }
            });
        }

        // The whole row background (ll_bg) opens the item, while child views below with their own
        // listeners report their own callbacks.
        holder.setOnClickListener(R.id.ll_bg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The collect container reports onCollect whether or not the item is already collected.
        holder.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onCollect(position);
            }
        });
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
        // Each URL serves as both thumbnail and large image. A null list results in an empty grid,
        // and a fresh NineGridViewClickAdapter replaces the holder's previous one on every bind.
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
