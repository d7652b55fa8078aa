/*
 * RecyclerView adapter that shows one video post per item from a list of beans. Binding queues the
 * post's video for preloading, loads the cover and avatar, fills text fields, and sets the reward,
 * follow, like and collect views from the bean's flags. Taps go to one optional listener, which
 * receives the bound position and the views it may update in place. When an item view leaves the
 * window, the preload task queued at bind is removed, using the position saved in the holder.
 */
package com.selnolin.weilide.view.videoplay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.bean.FoundListBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.videoplay.cache.PreloadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TikTokAdapter extends RecyclerView.Adapter<TikTokAdapter.VideoHolder> {
    /**
     * Kept as passed, not copied; item count and binding read it directly, so the caller must
     * notify the adapter after changing it.
     */
    private List<FoundListBean.DataBean> videos;
    /**
     * Optional; every click handler checks it for null, so taps before setOnViewOnClickListener do
     * nothing.
     */
    private OnViewOnClickListener onViewOnClickListener;

    public TikTokAdapter(List<FoundListBean.DataBean> videos) {
        this.videos = videos;
    }

    /**
     * Each callback gets the position captured at bind time; the view arguments let the receiver
     * update icons and counts without rebinding.
     */
    public interface OnViewOnClickListener {
        void title(int position);

        void head(int position);

        void comment(int position, TextView commentCount);

        void zan(int position, ImageView zan, TextView zanCount);

        void guanzhu(int position, ImageView iv_guanzhu_add);

        void share(int position, ImageView fenxiang, TextView tvFenxiangCount);

        void collect(int position, ImageView collect, TextView tvCollectCount);
    }

    public void setOnViewOnClickListener(OnViewOnClickListener onViewOnClickListener) {
        this.onViewOnClickListener = onViewOnClickListener;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no items.
        return videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tik_tok, parent, false);
        return new VideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoHolder viewHolder, final int position) {
        FoundListBean.DataBean videoBean = videos.get(position);
        // Saved so onViewDetachedFromWindow can find this item's bean later.
        viewHolder.mPosition = position;

        // Paired with removePreloadTask in onViewDetachedFromWindow for the same video URL; the
        // black placeholder shows until the cover loads.
        PreloadManager.getInstance(viewHolder.itemView.getContext())
                .addPreloadTask(videoBean.getVideo(), position);
        ((RequestBuilder) Glide.with(viewHolder.itemView.getContext())
                .load(videoBean.getFengmian())
                .placeholder(android.R.color.black))
                .into(viewHolder.thumb);

        viewHolder.tvNickName.setText(videoBean.getNick_name());
        viewHolder.tvName.setText(videoBean.getTitle());
        //性别
        if (videoBean.getSex().equals("1")) {
            viewHolder.ivSex.setImageResource(R.mipmap.sex_icon_male);
        } else {
            viewHolder.ivSex.setImageResource(R.mipmap.sex_icon_female);
        }
        //头像
        GlideUtils.loadImageViewUser(viewHolder.itemView.getContext(), videoBean.getPhoto(), viewHolder.ivHead);
        //等级
        viewHolder.tvLevel.setText(videoBean.getLevel());
        //距离
        viewHolder.tvJuli.setText(videoBean.getNeedrange());
        //描述
        if (!TextUtils.isEmpty(videoBean.getDescript())) {
            // Visibility is set in both branches because recycled holders may carry the previous
            // item's state.
            viewHolder.tvContent.setText(videoBean.getDescript());
            viewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        // Money and coin labels are visible only when BigDecimalUtils.compare with "0" returns
        // true; their text is set either way.
        viewHolder.tvMoney.setVisibility(BigDecimalUtils.compare(videoBean.getMoney(), "0") ? View.VISIBLE : View.GONE);
        viewHolder.tvMoney.setText(videoBean.getMoney() + "元");
        viewHolder.tvJifen.setVisibility(BigDecimalUtils.compare(videoBean.getCoin(), "0") ? View.VISIBLE : View.GONE);
        viewHolder.tvJifen.setText(videoBean.getCoin() + "积分");
        viewHolder.tvFabuTime.setText("发布时间：" + videoBean.getCreate_time());

        //悬赏：有金额或积分时显示
        if (BigDecimalUtils.compare(videoBean.getMoney(), "0") || BigDecimalUtils.compare(videoBean.getCoin(), "0")) {
            viewHolder.tvXuanshang.setText("悬赏：");
            viewHolder.llXuanshang.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvXuanshang.setText("悬赏：无");
            viewHolder.llXuanshang.setVisibility(View.GONE);
        }

        viewHolder.tvSurplusTime.setText("剩余" + videoBean.getShengyu());

        //关注状态
        if (videoBean.getIf_focus() == 1) { //是否关注（1 是 0 否）
            viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add2);
        } else {
            viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add);
        }
        // Hides the follow button on the user's own posts by matching uid against the saved
        // "userId", read with an empty default; a null uid throws.
        if (videoBean.getUid().equals(SpUtils.getString(MyApp.getInstance(), "userId", ""))) {
            viewHolder.ivGuanzhuAdd.setVisibility(View.GONE);
        } else {
            viewHolder.ivGuanzhuAdd.setVisibility(View.VISIBLE);
        }
        //收藏状态
        if (videoBean.getIf_collect() == 1) { //是否收藏（1 是 0 否）
            viewHolder.ivCollect.setImageResource(R.mipmap.content_icon_yi_collect);
        } else {
            viewHolder.ivCollect.setImageResource(R.mipmap.found_icon_collect_white);
        }
        viewHolder.tvCollectCount.setText(videoBean.getCollect());
         //点赞状态
        if (videoBean.getIf_click() == 1) {//是否点赞（1 是 0 否）
            // A disabled view delivers no clicks, so zan is not called again for a liked post; the
            // else branch re-enables recycled holders.
            viewHolder.ivZan.setEnabled(false);
            viewHolder.ivZan.setImageResource(R.mipmap.content_icon_yi_like_inactive);
        } else {
            viewHolder.ivZan.setEnabled(true);
            viewHolder.ivZan.setImageResource(R.mipmap.found_icon_collect_white_inactive);
        }
        viewHolder.tvZanCount.setText(videoBean.getClick());
        //评论数
        viewHolder.tvCommentCount.setText(videoBean.getAnswer());
        //分享数
        viewHolder.tvFenxiangCount.setText(videoBean.getShare());
        //点击事件
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.head(position);
                }
            }
        });

        // The count view is passed so the receiver can update the number after commenting.
        viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.comment(position, viewHolder.tvCommentCount);
                }
            }
        });
        // Passes the like icon and count so the receiver can mark the like without a rebind.
        viewHolder.ivZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.zan(position, viewHolder.ivZan, viewHolder.tvZanCount);
                }
            }
        });
        // Passes the share icon and count for an in-place update.
        viewHolder.ivFenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.share(position, viewHolder.ivFenxiang, viewHolder.tvFenxiangCount);
                }
            }
        });
        // Passes the collect icon and count for an in-place update.
        viewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.collect(position, viewHolder.ivCollect, viewHolder.tvCollectCount);
                }
            }
        });
        // Passes the follow icon so its image can be switched after a follow change.
        viewHolder.ivGuanzhuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.guanzhu(position, viewHolder.ivGuanzhuAdd);
                }
            }
        });
        // Tapping the title reports only the position.
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.title(position);
                }
            }
        });
    }

    /**
     * Called when a view created by this adapter has been detached from its window.
     * <p>
     * <p>Becoming detached from the window is not necessarily a permanent condition;
     * the consumer of an Adapter's views may choose to cache views offscreen while they
     * are not visible, attaching an detaching them as appropriate.</p>
     *
     * @param holder Holder of the view being detached
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Requires the list to still hold an item at the bind-time position; if the list has
        // shrunk, get throws.
        FoundListBean.DataBean videoBean = videos.get(holder.mPosition);
        // Removes the task that onBindViewHolder queued for this video URL.
        PreloadManager.getInstance(holder.itemView.getContext())
                .removePreloadTask(videoBean.getVideo());
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Bind-time adapter position, written in onBindViewHolder.
         */
        public int mPosition;
        /**
         * mPlayerContainer and container look up the same id, as do mTikTokView and tiktokView, so
         * each pair refers to the same view.
         */
        public FrameLayout mPlayerContainer;
        public TikTokView mTikTokView;
        public FrameLayout container;
        public ImageView thumb;
        public TikTokView tiktokView;

        public TextView tvNickName;
        public ImageView ivSex;
        public TextView tvLevel;
        public TextView tvName;
        public RelativeLayout rlStatues;
        public TextView tvContent;
        public TextView tvMoney;
        public TextView tvJifen;
        public TextView tvFabuTime;
        public TextView tvSurplusTime;
        public TextView tvJuli;
        public CircleImageView ivHead;
        public ImageView ivGuanzhuAdd;
        public ImageView ivZan;
        public TextView tvZanCount;
        public ImageView ivComment;
        public TextView tvCommentCount;
        public ImageView ivCollect;
        public TextView tvCollectCount;
        public ImageView ivFenxiang;
        public TextView tvFenxiangCount;
        public TextView tvXuanshang;

        public RelativeLayout loading;
        public DyProgressBar dyProgress;
        public LinearLayout llXuanshang;



        VideoHolder(View itemView) {
            super(itemView);
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            mPlayerContainer = itemView.findViewById(R.id.container);
            // The cover image is looked up inside the TikTokView, so tiktok_View must exist and
            // contain iv_thumb, or construction fails here.
            thumb = mTikTokView.findViewById(R.id.iv_thumb);

            container = itemView.findViewById(R.id.container);
            tiktokView = itemView.findViewById(R.id.tiktok_View);

            tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            ivSex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            rlStatues = (RelativeLayout) itemView.findViewById(R.id.rl_statues);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvJifen = (TextView) itemView.findViewById(R.id.tv_jifen);
            tvFabuTime = (TextView) itemView.findViewById(R.id.tv_fabu_time);
            tvSurplusTime = (TextView) itemView.findViewById(R.id.tv_surplus_time);
            tvJuli = (TextView) itemView.findViewById(R.id.tv_juli);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            ivGuanzhuAdd = (ImageView) itemView.findViewById(R.id.iv_guanzhu_add);
            ivZan = (ImageView) itemView.findViewById(R.id.iv_zan);
            tvZanCount = (TextView) itemView.findViewById(R.id.tv_zan_count);
            ivComment = (ImageView) itemView.findViewById(R.id.iv_comment);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            ivCollect = (ImageView) itemView.findViewById(R.id.iv_collect);
            tvCollectCount = (TextView) itemView.findViewById(R.id.tv_collect_count);
            ivFenxiang = (ImageView) itemView.findViewById(R.id.iv_fenxiang);
            tvFenxiangCount = (TextView) itemView.findViewById(R.id.tv_fenxiang_count);
            tvXuanshang = itemView.findViewById(R.id.tv_xuanshang);


            loading = itemView.findViewById(R.id.loading);
            dyProgress = itemView.findViewById(R.id.dyProgress);
            llXuanshang = (LinearLayout) itemView.findViewById(R.id.ll_xuanshang);






            // Tags the item view with its holder so code holding only the view can get the holder
            // back through getTag.
            itemView.setTag(this);

        }
    }

}
