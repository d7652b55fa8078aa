/*
 * Lets the user set a radius and a per-address range for the chosen publish locations, and totals
 * their point cost. The list comes from the starting intent, and further addresses are added from
 * AddressSelect2Activity. The seek bar thumb picks a cap of 10, 20 or 50, which every item takes
 * as its max, and any item range above the cap is clamped to it. After each change to the list or
 * a range, setValueIntegral recomputes every item's cost, and the adapter is refreshed from the
 * same list instance. On "done", the summed cost is compared with the stored coin balance: if too
 * high, a dialog offers recharging; otherwise the list is sent as event 45 (type 1) or returned as
 * the activity result.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.ui.activity.my.MyIntegralRechargeActivity;
import com.selnolin.weilide.ui.adapter.PublishAddressSelect1Adapter;
import com.selnolin.weilide.ui.dialog.ConfirmPublishDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.SpUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/****
 * 发布位置选择页
 */

public class AddressSelect1Activity extends BaseActivity {

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llAddressAdd;
    private FrameLayout flScaleSetting;
    private IndicatorSeekBar seekbar;
    private RecyclerView rclView;

    private PublishAddressSelect1Adapter commonAdapter;

    /**
     * The same instance is handed to the adapter, so every change here shows up after a notify
     * call without passing the list again.
     */
    private List<PublishAddresssBean> mList = new ArrayList<>();
    /**
     * Cap applied to each item's max; starts at 10 and changes only through the thumb positions
     * handled in onSeeking.
     */
    private int destence = 10;
    /**
     * Read from the intent; 1 means the result goes out on the event bus instead of through
     * setResult.
     */
    private int type = 0;
    private LinearLayout llScale;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_address_select;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llAddressAdd = (LinearLayout) findViewById(R.id.ll_address_add);
        flScaleSetting = (FrameLayout) findViewById(R.id.fl_scale_setting);
        seekbar = (IndicatorSeekBar) findViewById(R.id.seekbar);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        llScale = (LinearLayout) findViewById(R.id.ll_scale);

        // 24 of 255 leaves the panel background almost transparent, and mutate() keeps the change
        // local to this view.
        flScaleSetting.getBackground().mutate().setAlpha(24);

        changeTitle("发布位置");
        tvTitleRight.setText("完成");

        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);
        llAddressAdd.setOnClickListener(this);

        initRclAdapter();

        // A non-empty serializable list under selectAddress2 has its costs recomputed at once;
        // otherwise the parcelable list under selectAddress is used as it came.
        List<PublishAddresssBean> list = (List<PublishAddresssBean>) getIntent().getSerializableExtra("selectAddress2");
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            setValueIntegral();
        } else {
            mList.addAll(getIntent().<PublishAddresssBean>getParcelableArrayListExtra("selectAddress"));
        }

        if (mList.size() > 0) {
            llScale.setVisibility(View.VISIBLE);
        } else {
            llScale.setVisibility(View.GONE);
        }

        commonAdapter.notifyDataSetChanged();
        if (mList.size()>0){
            // The first item's max is taken as the bar's starting progress for the whole list.
            seekbar.setProgress(mList.get(0).getMax());
        }

        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.e("AddressSelect1Activity", "onSeeking: " + seekParams.thumbPosition);
                // Thumb positions outside 0 to 2 leave destence unchanged.
                switch (seekParams.thumbPosition) {
                    case 0:
                        destence = 10;
                        break;
                    case 1:
                        destence = 20;
                        break;
                    case 2:
                        destence = 50;
                        break;
                }

                // Example: moving to position 1 makes destence 20, so an item at 35 drops to 20
                // while one at 12 stays.
                for (PublishAddresssBean bean : mList) {
                    bean.setMax(destence);

                    if (bean.getSeekNum() > destence)
                        bean.setSeekNum(destence);
                }

                setValueIntegral();
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new PublishAddressSelect1Adapter(mContext, R.layout.item_publish_address1, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        // A null animator disables change animations, so notifyItemChanged while dragging an
        // item's range does not flash the row.
        rclView.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new PublishAddressSelect1Adapter.OnViewClickListener() {
            @Override
            public void deleteListener(int position) {
                // Costs depend on position, so removing an item re-prices every item after it
                // through setValueIntegral.
                mList.remove(position);
                commonAdapter.notifyDataSetChanged();

                setValueIntegral();
            }

            @Override
            public void seekChangeListener(int seekNum, int position) {
                mList.get(position).setSeekNum(seekNum);
                commonAdapter.notifyItemChanged(position);
                setValueIntegral();
            }
        });

    }

    /**
     * The first item is free up to 3 and costs 7 per unit above that; the item at index i costs
     * seekNum × 7 × (i+1). Example: ranges 10, 10 and 5 cost 49, 140 and 105. An empty list
     * changes nothing.
     */
    private void setValueIntegral() {
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (i == 0) {
                    if (mList.get(i).getSeekNum() <= 3)
                        mList.get(i).setIntegral(0);
                    else
                        mList.get(i).setIntegral((int) ((mList.get(i).getSeekNum() - 3) * 7f));
                } else
                    mList.get(i).setIntegral((int) (mList.get(i).getSeekNum() * (7f * (i + 1))));
            }

            commonAdapter.notifyDataSetChanged();
        }

    }

    private void subSelectIntegral() {

        // The balance is stored as a string, default "0", and parsed with Integer.parseInt.
        String myIntegral = (String) SpUtils.getData(mContext, "coin", "0");
        int sumIntegral = 0;

        for (PublishAddresssBean bean : mList)
            sumIntegral += bean.getIntegral();

        // Only a total strictly above the balance opens the dialog; an equal total goes through.
        if (sumIntegral > Integer.parseInt(myIntegral)) {
            ConfirmPublishDialog dialog = new ConfirmPublishDialog(mContext, R.style.dialog);
            dialog.show();

            dialog.setDialogViewListener(new ConfirmPublishDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    startActivity(MyIntegralRechargeActivity.class);
                }
            });
        } else {
            if (type == 1) {
                // Event code 45 carries mList itself, not a copy.
                EventBusUtil.sendEvent(new Event<List>(45, mList));
            } else {
                Intent intent = new Intent();
                intent.putExtra("selectAddress", (Serializable) mList);
                setResult(RESULT_OK, intent);
            }
            // Reached only when the balance is enough; the dialog path keeps the screen open.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_address_add:
                Intent intentAdd = new Intent(mContext, AddressSelect2Activity.class);
                intentAdd.putExtra("type", 1);
                // Request code 1 is the one onActivityResult checks before appending the returned
                // addresses.
                startActivityForResult(intentAdd, 1);
                break;
            case R.id.ll_title_right:
                hideSoftKeyBoard();
                subSelectIntegral();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1) {
            // New addresses are appended, and every item's max is reset to the current cap; ranges
            // are not clamped on this path.
            List<PublishAddresssBean> list = (List<PublishAddresssBean>) data.getSerializableExtra("selectAddress");
            mList.addAll(list);

            for (PublishAddresssBean bean : mList) {
                bean.setMax(destence);
            }

            if (mList.size() > 0) {
                llScale.setVisibility(View.VISIBLE);
            } else {
                llScale.setVisibility(View.GONE);
            }

            commonAdapter.notifyDataSetChanged();

            setValueIntegral();
        }
    }
}
