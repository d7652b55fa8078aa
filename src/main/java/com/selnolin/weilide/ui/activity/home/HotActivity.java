/*
 * Lets the user pick up to three keyword tags from a server-supplied list and returns them to the
 * calling screen as one comma-joined string. initData posts the request; on success the response
 * fills mList, and initTagChooseHot builds the adapter and click listener over that same list.
 * Each tag's selected state lives on its list item, and chooseNum counts the selected items so
 * clicks can enforce the limit. The confirm button scans the list and finishes with result code 2.
 */
package com.selnolin.weilide.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.HotWordListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HotActivity extends BaseActivity {

    private TagFlowLayout flowTagHot;
    private ImageView ivBack;
    private TextView tvSure;

    private TagAdapter hotAdapter;
    private List<HotWordListBean.DataBean> mList = new ArrayList<>();

    private String hot = "";
    /**
     * Tracks how many items in mList are currently checked; only the tag click handler changes it.
     */
    private int chooseNum = 0;
    private final int maxNum = 3;
    /**
     * 布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_hot;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        flowTagHot = (TagFlowLayout) findViewById(R.id.flow_tag_search);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        changeTitle("标签选择");

        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/keyword", Consts.POST);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HotWordListBean>
                (true, HotWordListBean.class) {
            @Override
            public void doWork(HotWordListBean data, String code) {
                // Clearing before addAll replaces the old items rather than appending to them, so
                // a repeated response cannot duplicate tags.
                mList.clear();
                mList.addAll(data.getData());
                initTagChooseHot();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    // 初始化热词标签
    private void initTagChooseHot() {
        // The adapter wraps mList itself, so flags changed by setCheck show up after
        // notifyDataChanged without copying any data.
        hotAdapter = new TagAdapter<HotWordListBean.DataBean>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, HotWordListBean.DataBean textCheckBean) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_publish_choose,
                        parent, false);
                tv.setText(textCheckBean.getKeyname());

                // The look depends only on the item's flag: checked tags get the theme background
                // with white text, unchecked ones a gray background with dark text.
                if (textCheckBean.isCheck()) {
                    tv.setBackgroundResource(R.drawable.bg_theme_20);
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_gray_f6_20);
                    tv.setTextColor(getResources().getColor(R.color.text_444));
                }

                return tv;
            }
        };

        // 点击标签切换选中状态，最多选 maxNum 个
        flowTagHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // For example, with chooseNum at 3, clicking an unchecked tag leaves it unchecked
                // and shows the toast. Clicking a checked tag drops chooseNum to 2 and unchecks
                // it.
                boolean isCheck = mList.get(position).isCheck();

                if (isCheck) {
                    if (chooseNum > 0) {
                        chooseNum--;
                        mList.get(position).setCheck(false);
                    }
                } else {
                    if (chooseNum < maxNum) {
                        chooseNum++;
                        mList.get(position).setCheck(true);
                    } else {
                        showToast("最多可选三个标签");
                    }
                }

                // Redraws the tags so the toggled item's colors update; returning true marks the
                // click as handled.
                hotAdapter.notifyDataChanged();
                return true;
            }
        });

        flowTagHot.setAdapter(hotAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.tv_sure:
                hot = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck()) {
                        // Selected names are joined in list order, each followed by a comma, e.g.
                        // "a," then "a,b,".
                        hot = hot + mList.get(i).getKeyname() + ",";
                    }
                }

                // An empty string means no tag is checked, so the screen stays open and nothing is
                // returned.
                if (TextUtils.isEmpty(hot)) {
                    showToast("请选择最多三个热词");
                    return;
                }

                // Drops only the final trailing comma, so "a,b," becomes "a,b".
                hot = hot.substring(0, hot.length() - 1);

                Intent intent = new Intent();
                intent.putExtra("Hot", hot);
                // The caller receives result code 2, with the joined names under the extra key
                // "Hot".
                setResult(2, intent);
                finish();

                break;
        }
    }

}
