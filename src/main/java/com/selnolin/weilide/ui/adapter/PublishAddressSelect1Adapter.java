/*
 * Binds the list of chosen publish addresses, each with a delete button, a points cost and a seek
 * bar whose range is getMax and whose value is getSeekNum. convert fills the texts and seek bar
 * from the bean. A delete tap and a finished drag are both passed to the public
 * OnViewClickListener with the row position. The adapter never writes back to the bean, so the
 * host stores the new value and refreshes.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.utils.ScreenUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublishAddressSelect1Adapter extends CommonAdapter<PublishAddresssBean> {
    private Context mContext;
    private List<PublishAddresssBean> mList = new ArrayList<>();
    public OnViewClickListener onViewClickListener;
    private int seekbarWidth;

    public PublishAddressSelect1Adapter(Context context, int layoutId, List<PublishAddresssBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
        // Seek bar width is the screen width less 30 dp; if dip2px turns 30 dp into 90 px, a 1080
        // px screen gives 990 px.
        seekbarWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
    }

    /**
     * Copies the new rows into CommonAdapter's existing list rather than replacing it. The
     * identity check matters when the caller passes that same list: clearing it first would leave
     * addAll nothing to copy. Nothing is notified.
     */
    public void setData(List<PublishAddresssBean> datas) {
        this.mList = datas;
        List<PublishAddresssBean> rows = getDatas();
        if (rows != datas) {
            rows.clear();
            rows.addAll(datas);
        }
    }

    @Override
    protected void convert(ViewHolder holder, final PublishAddresssBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getTitle());
        holder.setText(R.id.tv_address, dataBean.getAddress());
        holder.setText(R.id.tv_coin, "消耗" + dataBean.getIntegral() + "积分");

        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.deleteListener(position);
                }
            }
        });

        holder.setText(R.id.tv_max, "" + dataBean.getMax());
        IndicatorSeekBar seekbar = holder.getView(R.id.seekbar);
        // Max is set before progress so the stored value is placed within this row's range, not a
        // range left over from a recycled row.
        seekbar.setMax(dataBean.getMax());
        seekbar.setProgress(dataBean.getSeekNum());

        // Only onStopTrackingTouch forwards, so the host gets one callback per drag, and the
        // setProgress call above never reaches it.
        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (onViewClickListener != null) {
                    onViewClickListener.seekChangeListener(seekBar.getProgress(), position);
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
        void deleteListener(int position);

        void seekChangeListener(int seekNum, int position);
    }
}
