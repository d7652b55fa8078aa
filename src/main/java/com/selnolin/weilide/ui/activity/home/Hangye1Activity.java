/*
 * First step of an industry picker. It loads the top-level industries from the
 * v1/system/industrylist endpoint into a single-selection list and remembers the tapped item's
 * name, id and tag list. On confirm, it passes those values in a Bundle to Hangye2Activity while
 * staying open itself. It finishes when an EventBus event with code 6 arrives, which
 * Hangye2Activity sends once a sub-industry is confirmed.
 */
package com.selnolin.weilide.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.HangYe1ListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.HangYeType1Adapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class Hangye1Activity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvInfo;
    private TextView tvSure;
    /**
     * Shared by the adapter and the response handler; it is mutated in place so the adapter's
     * reference stays valid.
     */
    private List<HangYe1ListBean.DataBean> mList = new ArrayList<>();
    private HangYeType1Adapter hangYeType1Adapter;
    /**
     * name and id stay empty until an item is tapped, which is what the confirm check relies on.
     */
    private String name = "";
    private String id = "";
    /**
     * Reused across taps and cleared before each refill, so it only holds the current selection's
     * tags.
     */
    private ArrayList<String> tagList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_hangye1;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        changeTitle("行业选择");

        initTypeAdapter();

        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void initTypeAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager);

        hangYeType1Adapter = new HangYeType1Adapter(mContext, R.layout.item_hangye2, mList);
        hangYeType1Adapter.setData(mList);
        rvInfo.setAdapter(hangYeType1Adapter);
        rvInfo.setItemAnimator(null);
        rvInfo.setNestedScrollingEnabled(false);

        hangYeType1Adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Enforces a single selection by clearing every flag and then setting the tapped
                // one. For example, tapping position 2 after position 0 leaves only item 2
                // checked.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setCheck(false);
                }
                mList.get(position).setCheck(true);

                name = mList.get(position).getName();
                id = mList.get(position).getId();
                tagList.clear();
                // Copies the tapped item's tags into tagList; these tags are handed to
                // Hangye2Activity as "TagList".
                tagList.addAll(mList.get(position).getTagarr());
                hangYeType1Adapter.setData(mList);
                hangYeType1Adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // POST request with no parameters.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/industrylist", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<HangYe1ListBean>(true, HangYe1ListBean.class) {
                    @Override
                    public void doWork(HangYe1ListBean data, String code) {
                        // Contents are replaced rather than the list reassigned, keeping the
                        // adapter and click handler pointed at the same list.
                        mList.clear();
                        mList.addAll(data.getData());
                        hangYeType1Adapter.setData(mList);
                        hangYeType1Adapter.notifyDataSetChanged();
                    }

                    // Errors are ignored, so the list keeps its previous contents, which are empty
                    // on the first load.
                    @Override
                    public void doError(String code, String msg) {

                    }
                }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_sure:
                // Confirm does nothing but show a toast until an item has been tapped.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                    showToast("请选择行业");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Name", name);
                bundle.putString("Id", id);
                bundle.putStringArrayList("TagList", tagList);
                // Hangye2Activity reads exactly these keys: "Name", "Id" and "TagList".
                startBundleActivity(Hangye2Activity.class, bundle);
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Code 6 is the event Hangye2Activity posts on confirmation, so this screen closes
            // along with it.
            case 6:
                finish();
                break;
        }
    }
}
