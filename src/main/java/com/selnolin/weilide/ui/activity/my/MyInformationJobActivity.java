/*
 * Edits the work-history text. initView fills the input from the work_history intent extra, and
 * the sure button returns the edited text to the caller under the same key with result code 200,
 * then closes the screen. Empty input is rejected with a toast and the screen stays open.
 */
package com.selnolin.weilide.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.utils.ToastUtil;

/**
 * 个人信息修改——修改工作经历
 */
public class MyInformationJobActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private EditText etContent;
    private Button btnSure;

    /**
     * Holds the value passed in, then the text read from the input when sure is tapped.
     */
    private String work_history;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_job;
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
        etContent = (EditText) findViewById(R.id.et_content);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("工作经历");

        work_history = getIntent().getStringExtra("work_history");
        // If the extra is missing, getStringExtra gives null, which setText shows as an empty
        // field.
        etContent.setText(work_history);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                work_history = etContent.getText().toString();
                // TextUtils.isEmpty treats both null and "" as empty; text of only spaces passes
                // and is returned as it is.
                if (TextUtils.isEmpty(work_history)) {
                    ToastUtil.showToast(mContext, "请输入工作经历");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("work_history", work_history);
                    // The result code is 200 rather than RESULT_OK; leaving through iv_back sets
                    // no result, so the caller gets RESULT_CANCELED with no data.
                    setResult(200, intent);
                    finish();
                }
                break;
        }
    }

}
