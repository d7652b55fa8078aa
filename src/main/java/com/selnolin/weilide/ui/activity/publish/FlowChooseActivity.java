/*
 * Lets the user choose tags for a post by moving them between a selected row and a row of hot
 * keywords fetched from the server, then returns the choice as one comma-joined string.
 * httpGetHotKeyword runs on start and on pull-to-refresh, and it rebuilds both lists from the
 * response and the "tags" extra. Two TagAdapters draw publishFlowBeanList (selected) and
 * publishFlowHotBeanList (available). Tapping a hot tag moves it across, the delete icon removes a
 * selected tag, and a dialog adds a custom tag. Taps and custom additions stop at three selected
 * tags, but preloaded tags are not capped.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.PublishFlowHotBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.dialog.FlowAddDialog;
import com.selnolin.weilide.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowChooseActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;

    private TextView tvFlagsNum;
    private TextView tvFlowAdd;
    private TagFlowLayout flowTag;
    private TagFlowLayout flowTagHot;

    private TagAdapter publishFlowAdapter;
    private TagAdapter publishFlowHotAdapter;
    /**
     * Selected tags, kept in the order they were added, which is also their order in the returned
     * string.
     */
    private List<PublishFlowHotBean.DataBean> publishFlowBeanList = new ArrayList<>();
    /**
     * Hot keywords that are not currently selected.
     */
    private List<PublishFlowHotBean.DataBean> publishFlowHotBeanList = new ArrayList<>();

    /**
     * Passed as the last argument of CallServer.add. It stays true until the first successful
     * response, so only requests made before that pass true.
     */
    private boolean isLoading = true;

    /**
     * Comma-separated names from the caller. They are applied again every time the hot list loads.
     */
    private String tags;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flow_choose;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        tvFlagsNum = (TextView) findViewById(R.id.tv_flags_num);
        tvFlowAdd = (TextView) findViewById(R.id.tv_flow_add);
        flowTag = (TagFlowLayout) findViewById(R.id.flow_tag);
        flowTagHot = (TagFlowLayout) findViewById(R.id.flow_tag_search);

        tags = getIntent().getStringExtra("tags");

        changeTitle("标签选择");
        tvTitleRight.setText("完成");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvFlowAdd.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        // Load-more is switched off because the keyword list arrives in a single response.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.setNoMoreData(false);
                httpGetHotKeyword();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // Both adapters must exist before the first request, because its response notifies them.
        initTagChoose();
        initTagChooseHot();

        httpGetHotKeyword();
    }

    /**
     * 初始化选择的标签
     */
    private void initTagChoose() {
        //数据初始化
        publishFlowAdapter = new TagAdapter<PublishFlowHotBean.DataBean>(publishFlowBeanList) {
            @Override
            public View getView(FlowLayout parent, final int position, final PublishFlowHotBean.DataBean textCheckBean) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.flowlayout_publish_choose3, parent, false);

                TextView tv = (TextView) view.findViewById(R.id.tv_flayout);
                tv.setText(textCheckBean.getKeyname());

                ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a tag with a non-empty id goes back to the hot list, appended at
                        // the end. A tag without an id is simply dropped.
                        if (!TextUtils.isEmpty(textCheckBean.getId())) {
                            publishFlowHotBeanList.add(textCheckBean);
                            publishFlowHotAdapter.notifyDataChanged();
                        }

                        // position is the index captured when this view was bound.
                        // notifyDataChanged rebinds the views, so later clicks see fresh indexes.
                        publishFlowBeanList.remove(position);
                        publishFlowAdapter.notifyDataChanged();

                        tvFlagsNum.setText("已添加标签(" + publishFlowBeanList.size() + "）");
                    }
                });

                return view;
            }
        };

        flowTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                switch (view.getId()) {
                    case R.id.tv_flayout:
                        break;
                }
                // Taps on selected tags do nothing, and returning true consumes them.
                return true;
            }
        });

        flowTag.setAdapter(publishFlowAdapter);
    }

    /**
     * 初始化未选择的标签
     */
    private void initTagChooseHot() {
        //数据初始化
        publishFlowHotAdapter = new TagAdapter<PublishFlowHotBean.DataBean>(publishFlowHotBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, PublishFlowHotBean.DataBean textCheckBean) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.flowlayout_publish_choose2, parent, false);

                tv.setText(textCheckBean.getKeyname());
                return tv;
            }
        };

        //flowTagHot点击事件
        flowTagHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Once three tags are selected, a hot-tag tap is ignored without any message,
                // unlike the add button, which shows a toast.
                if (publishFlowBeanList.size() < 3) {
                    // The tag is added to the selected list before it is removed from the hot
                    // list, because position is an index into the hot list.
                    publishFlowBeanList.add(publishFlowHotBeanList.get(position));
                    publishFlowAdapter.notifyDataChanged();

                    publishFlowHotBeanList.remove(position);
                    publishFlowHotAdapter.notifyDataChanged();

                    tvFlagsNum.setText("已添加标签(" + publishFlowBeanList.size() + "）");
                }
                return true;
            }
        });

        flowTagHot.setAdapter(publishFlowHotAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_title_right:
                // Appends each name followed by a comma and then drops the last comma, so tags a
                // and b give "a,b". With nothing selected, the result is an empty string.
                StringBuffer stringBuffer = new StringBuffer();
                String tagsString = "";
                if (publishFlowBeanList.size() > 0) {
                    for (PublishFlowHotBean.DataBean publishFlowBean : publishFlowBeanList) {
                        stringBuffer.append(publishFlowBean.getKeyname()).append(",");
                    }

                    tagsString = stringBuffer.substring(0, stringBuffer.length() - 1);
                }

                Intent intent = new Intent();
                intent.putExtra("tags", tagsString);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.tv_flow_add:
                // At three or more selected tags, the button only shows a toast. Otherwise the
                // dialog's confirm callback appends a tag built from the typed text.
                if (publishFlowBeanList.size() >= 3) {
                    ToastUtil.showToast(mContext, "至多可添加3个标签");
                } else {
                    FlowAddDialog flowAddDialog = new FlowAddDialog(mContext, R.style.dialog);
                    flowAddDialog.show();
                    flowAddDialog.setDialogViewListener(new FlowAddDialog.DialogViewListener() {
                        @Override
                        public void setSureClick(String content) {
                            // The new tag is built from the typed name alone and is not checked
                            // against the hot list.
                            PublishFlowHotBean.DataBean tagsBean = new PublishFlowHotBean.DataBean(content);

                            publishFlowBeanList.add(tagsBean);
                            publishFlowAdapter.notifyDataChanged();

                            tvFlagsNum.setText("已添加标签(" + publishFlowBeanList.size() + "）");
                        }
                    });
                }
                break;
        }
    }

    /**
     * 获取标签
     */
    private void httpGetHotKeyword() {
        // POSTs type 1 to v1/system/keyword, and the response supplies the hot keywords.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/keyword", Consts.POST);
        mRequest.add("type", 1);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishFlowHotBean>(true, PublishFlowHotBean.class) {

            @Override
            public void doWork(PublishFlowHotBean data, String code) {
                isLoading = false;
                refreshLayout.finishRefresh();
                // Both lists are cleared, so a pull-to-refresh discards any selection made on
                // screen and applies the caller's tags again.
                publishFlowHotBeanList.clear();
                publishFlowBeanList.clear();

                publishFlowHotBeanList.addAll(data.getData());

                if (!TextUtils.isEmpty(tags)) {
                    // split drops trailing empty strings, so a value made only of commas, such as
                    // ",,", yields an empty array. That case falls to the else branch, which
                    // matches the whole string instead.
                    String[] tagsArray = tags.split(",");

                    if (tagsArray.length > 0) {
                        // For each name, every hot keyword with exactly that name moves to the
                        // selected list. If none matches, a tag with only the name is added. For
                        // example, "a,x" with hot keywords a and b selects a and a new x, and
                        // leaves b available.
                        for (String key : tagsArray) {
                            boolean isHaveTags = false;

                            for (PublishFlowHotBean.DataBean dataBean : data.getData()) {
                                if (key.equals(dataBean.getKeyname())) {
                                    publishFlowBeanList.add(dataBean);

                                    // dataBean is the same instance that addAll put in the hot
                                    // list, so the removal finds it.
                                    publishFlowHotBeanList.remove(dataBean);

                                    isHaveTags = true;
                                }
                            }

                            if (!isHaveTags) {
                                publishFlowBeanList.add(new PublishFlowHotBean.DataBean(key));
                            }
                        }
                    } else {
                        boolean isHaveTags = false;
                        for (PublishFlowHotBean.DataBean dataBean : data.getData()) {
                            if (tags.equals(dataBean.getKeyname())) {
                                publishFlowBeanList.add(dataBean);

                                publishFlowHotBeanList.remove(dataBean);

                                isHaveTags = true;
                            }
                        }

                        if (!isHaveTags) {
                            publishFlowBeanList.add(new PublishFlowHotBean.DataBean(tags));
                        }
                    }
                }

                publishFlowHotAdapter.notifyDataChanged();
                publishFlowAdapter.notifyDataChanged();

                tvFlagsNum.setText("已添加标签(" + publishFlowBeanList.size() + "）");
            }

            @Override
            public void doError(String code, String message) {
                // On error only the spinner stops. Both lists keep their contents, and isLoading
                // keeps its value.
                refreshLayout.finishRefresh();
            }
        }, true, isLoading);
    }

}
