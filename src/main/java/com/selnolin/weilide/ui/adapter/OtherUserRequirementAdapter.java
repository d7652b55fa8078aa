/*
 * Binds each requirement entry from another user's profile into a row of the zhy CommonAdapter.
 * Each row gets text fields, an optional video cover, an optional audio chip, reward labels, like
 * state and an image grid. convert runs for every bound row and sets each widget's visibility from
 * whether its source field is empty, so a recycled row never keeps the previous row's media. Every
 * tappable area passes only the row position to the one OnViewClickListener given through
 * setOnViewClickListener. The audio icon follows the entry's isAudioing flag, so the host changes
 * that flag and rebinds to show play state.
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
import com.selnolin.weilide.bean.OtherUserInfoBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OtherUserRequirementAdapter extends CommonAdapter<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> {
    private Context mContext;
    /**
     * Starts as a copy of the constructor's list; setData later replaces it with the caller's list
     * itself instead of copying.
     */
    private List<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public OtherUserRequirementAdapter(Context context, int layoutId, List<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Points both this field and CommonAdapter's mDatas at the given list, so later changes the
     * caller makes to that list appear here; nothing is notified, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> datas) {
        this.mList = datas;
        this.mDatas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_check_time, dataBean.getCheck_time());
        holder.setText(R.id.tv_title, dataBean.getTitle());

        // The description view is hidden for an empty or null description, but its text is still
        // set in both cases.
        holder.setVisible(R.id.tv_content, !TextUtils.isEmpty(dataBean.getDescript()));
        holder.setText(R.id.tv_content, dataBean.getDescript());

        // A non-empty video field shows the cover from getFengmian; playback is left to the host
        // through onVideo.
        if (!TextUtils.isEmpty(dataBean.getVideo())) {
            GlideUtils.loadImageView(mContext, dataBean.getFengmian(), (ImageView) holder.getView(R.id.iv_video_pic));
            holder.setVisible(R.id.rl_video, true);
        } else {
            holder.setVisible(R.id.rl_video, false);
        }

        if (!TextUtils.isEmpty(dataBean.getAudio())) {
            // Duration gets an "s" suffix, e.g. 12 is shown as "12s".
            holder.setText(R.id.tv_audio_time, dataBean.getDuration() + "s");
            holder.setVisible(R.id.ll_audio, true);
        } else {
            holder.setVisible(R.id.ll_audio, false);
        }

        // Both branches set an image, so a recycled row never keeps the previous entry's playing
        // icon.
        if (dataBean.isAudioing()) {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.audioing);
        } else {
            holder.setImageResource(R.id.iv_audio_status, R.mipmap.request_voice_play);
        }

        // Each of the money and points labels shows only when BigDecimalUtils.compare against "0"
        // returns true; its text is set either way.
        holder.setVisible(R.id.tv_money, BigDecimalUtils.compare(dataBean.getMoney(), "0"));
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");

        holder.setVisible(R.id.tv_jifen, BigDecimalUtils.compare(dataBean.getCoin(), "0"));
        holder.setText(R.id.tv_jifen, dataBean.getCoin() + "积分");

        holder.setText(R.id.tv_time, "发布时间：" + dataBean.getCreate_time() + " - 结束时间：" + dataBean.getDeadline());
        // The reward container uses the same two tests joined by or, so it is visible exactly when
        // at least one of its labels is.
        if (BigDecimalUtils.compare(dataBean.getMoney(), "0") || BigDecimalUtils.compare(dataBean.getCoin(), "0")) {
            holder.setVisible(R.id.ll_xuanshang, true);
        } else {
            holder.setVisible(R.id.ll_xuanshang, false);
        }

        holder.setText(R.id.tv_pinglun_count, dataBean.getAnswer());
        holder.setText(R.id.tv_share_count, dataBean.getShare());

        LinearLayout llZan = ((LinearLayout) holder.getView(R.id.ll_zan));
        // If_click "1" marks an entry already liked: the like area is disabled so onZan cannot
        // fire again for it.
        if (dataBean.getIf_click().equals("1")) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_yi_like_inactive);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.request_icon_zan);
        }
        holder.setText(R.id.tv_zan, dataBean.getClick());

        // The grid is hidden for an empty picture list; otherwise it gets a fresh adapter on every
        // bind.
        NineGridView nineGridLayout = holder.getView(R.id.nineGrid);
        if (dataBean.getPics().size() > 0) {
            nineGridLayout.setVisibility(View.VISIBLE);
            initNineGridView(nineGridLayout, dataBean.getPics());
        } else
            nineGridLayout.setVisibility(View.GONE);

        // Listeners are set again on every bind so each carries the position of the entry now in
        // this recycled row; with no listener set, taps do nothing.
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
     * Each URL serves as both thumbnail and full-size image, so the preview opens the same file
     * the grid shows; a null list gives an empty grid adapter.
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
     * Callbacks receive only the adapter position; the host reads the matching entry from its own
     * list.
     */
    public interface OnViewClickListener {
        void onItemClick(int position);

        void onVideo(int position);

        void onAudio(int position);

        void onPingLun(int position);

        void onShare(int position);

        void onZan(int position);
    }
}
