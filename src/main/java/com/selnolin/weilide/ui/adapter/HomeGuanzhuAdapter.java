/*
 * Binds one feed item per row: author avatar, name and badges, title and optional description, an
 * optional video cover and audio clip, money and coin labels, and counts for collecting, comments,
 * shares and likes, plus an image grid. Each row's taps go to an OnViewClickListener as a callback
 * carrying the row position captured when the row was bound. No tap does anything until that
 * listener is set. The private mList is read only for its size, to tell which row is last.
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
import com.selnolin.weilide.bean.HomeGuanZhuListBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeGuanzhuAdapter extends CommonAdapter<HomeGuanZhuListBean.DataBeanX.DataBean> {
    private Context mContext;
    /**
     * The constructor fills this with a copy of the initial rows. convert reads only its size, to
     * find the last row; setData later replaces it with the caller's list itself.
     */
    private List<HomeGuanZhuListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Stays null until setOnViewClickListener is called, and each click handler checks it first,
     * so taps before then are ignored.
     */
    private OnViewClickListener onViewClickListener;

    public HomeGuanzhuAdapter(Context context, int layoutId, List<HomeGuanZhuListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Swaps only the list used for the last-row check and calls no notify method, so rows show the
     * change only after the caller triggers a rebind.
     */
    public void setData(List<HomeGuanZhuListBean.DataBeanX.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(final ViewHolder holder, HomeGuanZhuListBean.DataBeanX.DataBean dataBean, final int position) {
        // The top divider is hidden on the first row, and the bottom view shows only on the last
        // index of mList; with five items, position 0 has no divider and only position 4 shows the
        // bottom view.
        holder.setVisible(R.id.view_line_top, (position != 0));
        holder.setVisible(R.id.view_bottom, (position == mList.size() - 1));
        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), holder.<ImageView>getView(R.id.civ_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // The verified badge shows only for status "2". The sex icon is male for "1" and female
        // for any other value.
        holder.setVisible(R.id.iv_auth, dataBean.getAuth_status().equals("2"));
        if (dataBean.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }
        holder.setText(R.id.tv_dengji, dataBean.getLevel());
        holder.setText(R.id.tv_renqi, dataBean.getFocus());
        holder.setText(R.id.tv_juli, dataBean.getNeedrange());
        holder.setText(R.id.tv_title, dataBean.getTitle());
        // The description view is hidden when the text is null or empty, but the text is still
        // set, so a reused row never keeps old content.
        holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(dataBean.getDescript()));
        holder.setText(R.id.tv_content, dataBean.getDescript());
        // The video block and its cover (from getFengmian) appear only when a video URL is
        // present. The audio block likewise needs an audio URL and shows the duration with an "s"
        // suffix, e.g. "15s".
        if (!TextUtils.isEmpty(dataBean.getVideo())) {
            GlideUtils.loadImageView(mContext, dataBean.getFengmian(), holder.<ImageView>getView(R.id.iv_video_pic));
            holder.setVisible(R.id.rl_video, true);
        } else {
            holder.setVisible(R.id.rl_video, false);
        }
        if (!TextUtils.isEmpty(dataBean.getAudio())) {
            holder.setText(R.id.tv_audio_time, dataBean.getDuration() + "s");
            holder.setVisible(R.id.ll_audio, true);
        } else {
            holder.setVisible(R.id.ll_audio, false);
        }
        // The icon follows the bean's isAudioing flag, so flipping that flag and rebinding the row
        // switches between the playing and idle images.
        if (dataBean.isAudioing()) {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.audioing);
        } else {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.request_voice_play);
        }
        // Money and coin labels are each shown when BigDecimalUtils.compare against "0" returns
        // true. Their text gets the 元 and 积分 suffixes.
        holder.setVisible(R.id.tv_money, BigDecimalUtils.compare(dataBean.getMoney(), "0"));
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");
        holder.setVisible(R.id.tv_jifen, BigDecimalUtils.compare(dataBean.getCoin(), "0"));
        holder.setText(R.id.tv_jifen, dataBean.getCoin() + "积分");
        holder.setText(R.id.tv_fabu_time, dataBean.getCreate_time());
        holder.setText(R.id.tv_surplus_time, "剩余" + dataBean.getLeave_time());
        // The reward container shows when either check is true. If only the coin check passes, the
        // container shows with just the coin label inside.
        if (BigDecimalUtils.compare(dataBean.getMoney(), "0") || BigDecimalUtils.compare(dataBean.getCoin(), "0")) {
            holder.setVisible(R.id.ll_xuanshang, true);
        } else {
            holder.setVisible(R.id.ll_xuanshang, false);
        }
        // Collect state "1" picks the filled icon; any other value picks the outline icon.
        if (dataBean.getIf_collect().equals("1")) {
            holder.setImageResource(R.id.iv_collect, R.mipmap.content_icon_yi_collect);
        } else {
            holder.setImageResource(R.id.iv_collect, R.mipmap.content_icon_collect);
        }
        holder.setText(R.id.tv_collect_count, dataBean.getCollect());
        holder.setText(R.id.tv_pinglun_count, dataBean.getAnswer());
        holder.setText(R.id.tv_share_count, dataBean.getShare());
        final LinearLayout llZan = holder.getView(R.id.ll_zan);
        // An item already liked ("1") gets its like layout disabled, so the click listener set
        // below never fires and onZan is reached only for items not yet liked. Re-enabling in the
        // else branch keeps recycled rows from staying disabled.
        if (dataBean.getIf_click().equals("1")) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_yi_like_inactive);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.request_icon_zan);
        }
        holder.setText(R.id.tv_zan, dataBean.getClick());
        // getPics() is dereferenced here, so it must be non-null. An empty list hides the grid
        // instead of building an empty adapter.
        NineGridView nineGridLayout = holder.getView(R.id.nineGrid);
        if (dataBean.getPics().size() > 0) {
            nineGridLayout.setVisibility(View.VISIBLE);
            initNineGridView(nineGridLayout, dataBean.getPics());
        } else {
            nineGridLayout.setVisibility(View.GONE);
        }
        // Each handler captures the bound position and forwards it with no other data. The
        // listener looks up the item itself.
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_guanzhu_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onGuanZhu(position);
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
        holder.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onCollect(position);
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
        // Besides the position, this passes the distance TextView itself, so the listener can act
        // on that exact view.
        holder.setOnClickListener(R.id.tv_juli, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.distance(holder.getView(R.id.tv_juli),position);
                }
            }
        });
    }

    /**
     * Builds one ImageInfo per URL, using the same URL for thumbnail and full image. A null list
     * yields an empty grid adapter, and NineGridViewClickAdapter handles taps on the images.
     */
    private void initNineGridView(NineGridView nineGridLayout, List<String> imagesList) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (imagesList != null)
            for (String imageString : imagesList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imageString);
                info.setBigImageUrl(imageString);
                imageInfo.add(info);
            }
        nineGridLayout.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
    }

    /**
     * One callback per tappable region of a row; each gets the position the row had when it was
     * last bound.
     */
    public interface OnViewClickListener {
        void onGuanZhu(int position);

        void distance(View view, int position);

        void onPingLun(int position);

        void onShare(int position);

        void onItemClick(int position);

        void onZan(int position);

        void onVideo(int position);

        void onAudio(int position);

        void onCollect(int position);
    }
}
