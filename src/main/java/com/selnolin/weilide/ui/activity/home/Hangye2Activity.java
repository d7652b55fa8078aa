/*
 * Second step of the industry picker. It reads the parent industry's name, id and tags from the
 * launch Bundle, shows the name, and shows a horizontal tag row only when tags exist. It then
 * POSTs the parent id to v1/system/industrychild and lists the children for single selection. On
 * confirm, it posts an Event with code 6 carrying a ChooseHangYeBean with the chosen child's name
 * and id, then finishes; Hangye1Activity's onEventBusCome finishes on that same code.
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
import com.selnolin.weilide.bean.ChooseHangYeBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.HangYe2ListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.HangYeJieShaoAdapter;
import com.selnolin.weilide.ui.adapter.HangYeType2Adapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class Hangye2Activity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTypeName;
    private RecyclerView rvJieshao;
    private RecyclerView rvInfo;
    private TextView tvSure;
    private List<HangYe2ListBean.DataBean> mList = new ArrayList<>();
    private HangYeType2Adapter hangYeType2Adapter;
    /**
     * typeName and typeId hold the tapped child; both stay empty until a tap, which the confirm
     * check relies on.
     */
    private String typeName = "";
    private String typeId = "";
    private Bundle bundle;
    private HangYeJieShaoAdapter hangYeJieShaoAdapter;
    /**
     * Parent industry values from the launch Bundle; id is sent as the request parameter.
     */
    private String name;
    private String id;
    private ArrayList<String> tagList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hangye2;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        rvJieshao = (RecyclerView) findViewById(R.id.rv_jieshao);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        // The screen expects the three keys Hangye1Activity puts, and tagList is dereferenced
        // right below.
        bundle = getBundle();
        name = bundle.getString("Name");
        id = bundle.getString("Id");
        tagList = bundle.getStringArrayList("TagList");
        changeTitle("行业选择");
        tvTypeName.setText(name);

        // The tag row is shown only when the parent had at least one tag; otherwise it is GONE and
        // takes no space.
        if (tagList.size() > 0) {
            rvJieshao.setVisibility(View.VISIBLE);
            initJieShaoAdapter();
        } else {
            rvJieshao.setVisibility(View.GONE);
        }

        initTypeAdapter();
        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void initJieShaoAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Tags are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvJieshao.setLayoutManager(layoutManager);

        hangYeJieShaoAdapter = new HangYeJieShaoAdapter(mContext, R.layout.item_hangye_jieshao,
                tagList);
        hangYeJieShaoAdapter.setData(tagList);
        rvJieshao.setAdapter(hangYeJieShaoAdapter);
        rvJieshao.setItemAnimator(null);
        rvJieshao.setNestedScrollingEnabled(false);
    }

    private void initTypeAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInfo.setLayoutManager(layoutManager);

        hangYeType2Adapter = new HangYeType2Adapter(mContext, R.layout.item_hangye2, mList);
        hangYeType2Adapter.setData(mList);
        rvInfo.setAdapter(hangYeType2Adapter);
        rvInfo.setItemAnimator(null);
        rvInfo.setNestedScrollingEnabled(false);

        hangYeType2Adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Enforces a single selection: every flag is cleared, then the tapped child is
                // marked and its name and id are stored.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setCheck(false);
                }
                mList.get(position).setCheck(true);

                typeName = mList.get(position).getName();
                typeId = mList.get(position).getId();
                hangYeType2Adapter.setData(mList);
                hangYeType2Adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/industrychild", Consts.POST);
        // The children returned depend on this parent id.
        mRequest.add("id", id);

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<HangYe2ListBean>(true, HangYe2ListBean.class) {
                    @Override
                    public void doWork(HangYe2ListBean data, String code) {
                        // Contents are replaced in place so the adapter's list reference stays
                        // valid.
                        mList.clear();
                        mList.addAll(data.getData());
                        hangYeType2Adapter.setData(mList);
                        hangYeType2Adapter.notifyDataSetChanged();
                    }

                    // Errors are ignored, leaving the list as it was, which is empty on the first
                    // load.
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
                // Confirm only shows a toast until a child has been tapped.
                if (TextUtils.isEmpty(typeName) || TextUtils.isEmpty(typeId)) {
                    showToast("请选择行业");
                    return;
                }
                // Code 6 delivers the chosen child's name and id, and it is also the code on which
                // Hangye1Activity finishes.
                EventBusUtil.sendEvent(new Event<>(6,
                        new ChooseHangYeBean(typeName, typeId)));
                // This screen closes itself after posting, so both picker steps end together.
                finish();
                break;
        }
    }
}
