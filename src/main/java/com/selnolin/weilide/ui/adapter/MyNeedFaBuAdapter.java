/*
 * Binds the user's published requests to RecyclerView rows. Each row shows title, description, an
 * optional video cover and audio clip, money and coin rewards, a status line, counters and an
 * image grid. Every optional part has its visibility set both ways on each bind, since row views
 * are reused. Each tappable area reports its row position to a different OnViewClickListener
 * method. The audio icon follows the bean's audioing flag, so playback state lives in the data and
 * a rebind is needed to change the icon.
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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyNeedFaBuAdapter extends CommonAdapter<MyNeedListBean.DataBeanX.DataBean> {
    private OnViewClickListener onViewClickListener;
    /**
     * The constructor copies the given rows here, and setData replaces the reference; convert
     * reads only its size to find the last row.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public MyNeedFaBuAdapter(Context context, int layoutId, List<MyNeedListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mList.clear();
        this.mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<MyNeedListBean.DataBeanX.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, MyNeedListBean.DataBeanX.DataBean dataBean, final int position) {
        // The bottom view appears only on the final row; with 10 rows that is position 9.
        holder.setVisible(R.id.view_bottom, position == (mList.size() - 1));
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(dataBean.getDescript()));
        holder.setText(R.id.tv_content, dataBean.getDescript());
        // A non-empty video URL shows the video block with the fengmian image loaded into
        // iv_video_pic through GlideUtils; otherwise the whole block is hidden.
        if (!TextUtils.isEmpty(dataBean.getVideo())) {
            GlideUtils.loadImageView(mContext, dataBean.getFengmian(), (ImageView) holder.getView(R.id.iv_video_pic));
            holder.setVisible(R.id.rl_video, true);
        } else
            holder.setVisible(R.id.rl_video, false);

        // The audio block appears only when an audio URL is present, and its length is shown as
        // duration plus "s", such as "15s".
        if (!TextUtils.isEmpty(dataBean.getAudio())) {
            holder.setText(R.id.tv_audio_time, dataBean.getDuration() + "s");
            holder.setVisible(R.id.ll_audio, true);
        } else
            holder.setVisible(R.id.ll_audio, false);

        // The icon is chosen from the audioing flag alone, whether or not the audio block is
        // visible.
        if (dataBean.isAudioing()) {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.audioing);
        } else {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.request_voice_play);
        }
        // Each reward label's visibility follows BigDecimalUtils.compare of the amount against
        // "0".
        holder.setVisible(R.id.tv_money, BigDecimalUtils.compare(dataBean.getMoney(), "0"));
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");
        holder.setVisible(R.id.tv_jifen, BigDecimalUtils.compare(dataBean.getCoin(), "0"));
        holder.setText(R.id.tv_jifen, dataBean.getCoin() + "积分");
        holder.setText(R.id.tv_fabu_time, "发布时间：" + dataBean.getCreate_time());
        // When compare is false for both money and coin, neither reward label is visible, so the
        // prefix reads "悬赏：无" instead of a bare "悬赏：".
        if (!BigDecimalUtils.compare(dataBean.getMoney(), "0") && !BigDecimalUtils.compare(dataBean.getCoin(), "0")) {
            holder.setText(R.id.tv_xuanshang, "悬赏：无");
        } else {
            holder.setText(R.id.tv_xuanshang, "悬赏：");
        }
        // Status "2" shows "剩余" plus leave_time, with the extend button visible only when
        // countdown is "0". Statuses "1" and "3" show fixed texts. Any other value, including an
        // unknown one, falls through to "已关闭". Every branch sets the button's visibility so reused
        // rows do not keep a stale button.
        if (dataBean.getOrder_status().equals("2")) {
            holder.setText(R.id.tv_surplus_time, "剩余" + dataBean.getLeave_time());
            holder.setVisible(R.id.ll_add_youxiaoqi, dataBean.getCountdown().equals("0"));
        } else if (dataBean.getOrder_status().equals("1")) {
            holder.setText(R.id.tv_surplus_time, "未审核");
            holder.setVisible(R.id.ll_add_youxiaoqi, false);
        } else if (dataBean.getOrder_status().equals("3")) {
            holder.setText(R.id.tv_surplus_time, "已过期");
            holder.setVisible(R.id.ll_add_youxiaoqi, false);
        } else {
            holder.setText(R.id.tv_surplus_time, "已关闭");
            holder.setVisible(R.id.ll_add_youxiaoqi, false);
        }
        holder.setText(R.id.tv_hot_count, dataBean.getHot());
        holder.setText(R.id.tv_pinglun_count, dataBean.getAnswer());
        holder.setText(R.id.tv_share_count, dataBean.getShare());
        //已点赞
        LinearLayout llZan = (LinearLayout) holder.getView(R.id.ll_zan);
        // An if_click of "1" disables ll_zan so its click listener below cannot fire and shows the
        // liked icon. The else branch re-enables it because the layout may have been disabled for
        // an earlier row.
        if (dataBean.getIf_click().equals("1")) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_yi_like_inactive);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.request_icon_zan);
        }
        holder.setText(R.id.tv_zan, dataBean.getClick());
        NineGridView nineGridLayout = (NineGridView) holder.getView(R.id.nineGrid);
        // The grid is shown and given a fresh adapter only when there is at least one picture;
        // otherwise it is hidden.
        if (dataBean.getPics().size() > 0) {
            nineGridLayout.setVisibility(View.VISIBLE);
            initNineGridView(nineGridLayout, dataBean.getPics());
        } else {
            nineGridLayout.setVisibility(View.GONE);

        }
        // Each of these listeners reports the position captured at bind time to its own callback,
        // and does nothing while no listener is set.
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });
        holder.setOnClickListener(R.id.rl_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onVideo(position);
                }
            }
        });
        holder.setOnClickListener(R.id.ll_audio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onAudio(position);
                }
            }
        });
        holder.setOnClickListener(R.id.ll_add_youxiaoqi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.surplusTimeClick(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_pinglun_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onPingLun(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_share_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onShare(position);
                }
            }
        });
        holder.setOnClickListener(R.id.ll_zan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onZan(position);
                }
            }
        });
    }

    /**
     * Builds one ImageInfo per URL, using the same URL for thumbnail and large image. A null list
     * yields an adapter with no images.
     */
    private void initNineGridView(NineGridView nineGridLayout, List<String> imagesList) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (imagesList != null) {
            for (String imageString : imagesList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imageString);
                info.setBigImageUrl(imageString);
                imageInfo.add(info);
            }
        }
        NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
        nineGridLayout.setAdapter(nineGridViewClickAdapter);
    }

    /**
     * Callbacks for the tappable areas of a row. Each receives the adapter position of the row
     * that was bound.
     */
    public interface OnViewClickListener {

        void onItemClick(int position);

        void onShare(int position);

        void onPingLun(int position);

        void onZan(int position);

        void onVideo(int position);

        void onAudio(int position);

        void surplusTimeClick(int position);
    }
}
