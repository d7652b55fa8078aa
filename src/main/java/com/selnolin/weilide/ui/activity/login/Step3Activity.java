/*
 * Third registration screen, where the user picks interest tags and submits them to the profile
 * edit endpoint. initData wires the click listeners, builds the tag adapter over
 * publishFlowHotBeanList, fetches hot keywords and starts the confirm button disabled.
 * publishFlowHotBeanList is shared by the adapter, the tag click listener and the fetch callback.
 * After a fetch, its last entry is the "+自定义" add item, which every index check treats specially.
 * setSelectCount rebuilds hotBeanListSelect from the checked entries; the confirm button sends
 * them as one comma-joined string before moving to MainActivity, while the skip text goes there
 * without saving.
 */
package com.selnolin.weilide.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.PublishFlowHotBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.dialog.FlowAddDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册三
 */
public class Step3Activity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;

    private TagAdapter publishFlowHotAdapter;
    private TagFlowLayout flowTagHot;
    private Button btnSure;

    /**
     * Backing list for the adapter; after a fetch the final element is the add entry, so real tags
     * occupy indices 0 to size-2.
     */
    private List<PublishFlowHotBean.DataBean> publishFlowHotBeanList = new ArrayList<>();
    /**
     * Checked tags without the add entry, rebuilt from scratch by setSelectCount and read by
     * checkEmptyEdittext and httpEditinfo.
     */
    private List<PublishFlowHotBean.DataBean> hotBeanListSelect = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_step3;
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
        flowTagHot = (TagFlowLayout) findViewById(R.id.flow_tag_search);
        btnSure = (Button) findViewById(R.id.btn_sure);

        tvTitleRight.setText("跳过");
    }

    @Override
    public void initData() {
        tvTitleRight.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        initTagChooseHot();
        httpGetHotkeyword();

        // Runs while no tag can be selected yet, so the confirm button starts disabled and dimmed.
        checkEmptyEdittext();
    }

    /**
     * 热词选择器
     */
    private void initTagChooseHot() {
        publishFlowHotAdapter = new TagAdapter<PublishFlowHotBean.DataBean>(publishFlowHotBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, PublishFlowHotBean.DataBean textCheckBean) {

                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_publish_choose, parent, false);
                tv.setText(textCheckBean.getKeyname());

                // The last position is the add entry: it keeps the gray background with
                // theme-colored text and never shows a checked state.
                if (position != publishFlowHotBeanList.size() - 1) {
                    if (textCheckBean.isCheck()) {
                        tv.setBackgroundResource(R.drawable.bg_theme_20);
                        tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv.setBackgroundResource(R.drawable.bg_gray_f6_20);
                        tv.setTextColor(getResources().getColor(R.color.text_444));
                    }
                } else {
                    tv.setBackgroundResource(R.drawable.bg_gray_f6_20);
                    tv.setTextColor(getResources().getColor(R.color.theme));
                }

                return tv;
            }
        };

        flowTagHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Tapping a regular tag flips its isCheck flag and redraws every tag through
                // notifyDataChanged.
                if (position != publishFlowHotBeanList.size() - 1) {
                    boolean isCheck = publishFlowHotBeanList.get(position).isCheck();
                    publishFlowHotBeanList.get(position).setCheck(!isCheck);
                    publishFlowHotAdapter.notifyDataChanged();
                } else {
                    FlowAddDialog flowAddDialog = new FlowAddDialog(mContext, R.style.dialog, "自定义感兴趣领域", "添加");
                    flowAddDialog.show();
                    flowAddDialog.setDialogViewListener(new FlowAddDialog.DialogViewListener() {
                        @Override
                        public void setSureClick(String content) {
                            // Inserting at size-1 puts the new, already checked tag just before
                            // the add entry, which stays last; with [A, B, +自定义], adding C gives
                            // [A, B, C, +自定义].
                            publishFlowHotBeanList.add(publishFlowHotBeanList.size() - 1, new PublishFlowHotBean.DataBean(content, true));
                            publishFlowHotAdapter.notifyDataChanged();
                            // Counted again here because the recount at the end of onTagClick ran
                            // before the dialog was confirmed.
                            setSelectCount();
                        }
                    });
                }

                setSelectCount();

                // Returning true reports the tap as handled by this listener.
                return true;
            }
        });

        flowTagHot.setAdapter(publishFlowHotAdapter);
    }

    /**
     * 设置选中个数
     */
    private void setSelectCount() {
        // Clearing first lets repeated calls rebuild the selection without duplicating entries.
        hotBeanListSelect.clear();
        for (int i = 0; i < publishFlowHotBeanList.size(); i++) {
            // The index test leaves out the add entry whatever its check flag holds.
            if (publishFlowHotBeanList.get(i).isCheck() && i != publishFlowHotBeanList.size() - 1) {
                hotBeanListSelect.add(publishFlowHotBeanList.get(i));
            }
        }
        checkEmptyEdittext();
        // Two checked tags, for example, give the label 已选中2个领域，开启体验.
        btnSure.setText("已选中" + hotBeanListSelect.size() + "个领域，开启体验");
    }

    private void checkEmptyEdittext() {
        if (hotBeanListSelect.size() > 0) {
            btnSure.setEnabled(true);
            // mutate gives this button its own drawable state, so the alpha change does not spread
            // to other views sharing the same background resource; 255 is fully opaque and 160
            // dims the disabled button.
            btnSure.getBackground().mutate().setAlpha(255);
        } else {
            btnSure.setEnabled(false);
            btnSure.getBackground().mutate().setAlpha(160);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Skip path: calls popAllActivitys on the screen manager, opens MainActivity and
                // finishes this screen without sending any tags.
                ActivityStack.getScreenManager().popAllActivitys();
                startActivity(MainActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                httpEditinfo();
                break;

        }
    }

    /**
     * 获取热词
     */
    public void httpGetHotkeyword() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/keyword", Consts.POST);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishFlowHotBean>(true, PublishFlowHotBean.class) {
            @Override
            public void doWork(PublishFlowHotBean data, String code) {
                // Clear then addAll replaces any earlier result, and the add entry is appended
                // after the server data so it sits last.
                publishFlowHotBeanList.clear();
                publishFlowHotBeanList.addAll(data.getData());
                publishFlowHotBeanList.add(new PublishFlowHotBean.DataBean("+自定义"));
                publishFlowHotAdapter.notifyDataChanged();
            }

            // On failure the list is left as it was, which on the first load means it stays empty.
            @Override
            public void doError(String code, String msg) {
            }
        }, true, true);
    }

    /**
     * 编辑资料
     */
    private void httpEditinfo() {
        // Joins the selected keynames with commas and then drops the final comma, so tags A and B
        // become "A,B," and then "A,B".
        StringBuffer stringBuffer = new StringBuffer();
        for (PublishFlowHotBean.DataBean dataBean : hotBeanListSelect) {
            stringBuffer.append(dataBean.getKeyname()).append(",");
        }
        String tags = stringBuffer.toString().substring(0,stringBuffer.length() - 1);

        // Every other profile field is sent as an empty string; only tags carries data.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editinfo", Consts.POST);
        mRequest.add("nick_name", "");
        mRequest.add("sex", "");
        mRequest.add("photo", "");
        mRequest.add("background", "");
        mRequest.add("prov", "");
        mRequest.add("city", "");
        mRequest.add("area", "");
        mRequest.add("address", "");
        mRequest.add("trade", "");
        mRequest.add("expertise", "");
        mRequest.add("work_history", "");
        mRequest.add("tags", tags);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {

            @Override
            public void doWork(EmptyBean data, String code) {
                // On success the same navigation as the skip path runs, now after the tags were
                // sent.
                ActivityStack.getScreenManager().popAllActivitys();
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }
}
