/*
 * Lets the user choose who can see a need: public (if_private 1), private (2), or a circle scope
 * (3) narrowed by one of four radio buttons stored in circle, with circle 4 also taking a list of
 * people picked in TongXunLuActivity. Values arrive as intent extras and resetView draws them. The
 * radio group listener keeps if_private, circle and the screen in step, and calls quanziLimit to
 * set the label limitString. On 完成, from_type 0 returns the choice as the activity result, while
 * from_type 1 posts it to the server through httpEditneed.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PublishSuccessBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;
import com.selnolin.weilide.ui.activity.my.MyIntegralRechargeActivity;
import com.selnolin.weilide.ui.dialog.ConfirmPublishDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;

public class LimitActivity extends BaseActivity {
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llCheck1;
    private ImageView ivCheck1;
    private LinearLayout llCheck3;
    private ImageView ivCheck3;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private TextView tvLimitName;
    private LinearLayout llCheck2;
    private ImageView ivCheck2;
    private Intent intent;

    /**
     * Visibility mode: 1 shows ivCheck1, 2 shows ivCheck2, 3 shows ivCheck3 and uses circle; set
     * from the intent, from the three rows, or by the radio listener.
     */
    private int if_private = 1;
    /**
     * Circle scope 1 to 4, matching rb_1, rb_2, rb_all and rb_4 in that order; only read when
     * if_private is 3.
     */
    private int circle = 1;
    /**
     * Label handed back to the caller; the default matches the default if_private of 1.
     */
    private String limitString = "公开";
    private String limitName = "";
    /**
     * Ids of the people chosen for circle 4, received from TongXunLuActivity and sent to the
     * server as invisible.
     */
    private String limitIdString = "";
    /**
     * Request code that lets onActivityResult recognise the TongXunLuActivity reply.
     */
    private int REQUEST_LIMIT_NAME = 1;
    private int from_type = 0;   //0--表示发布的时候限制权限          1--表示编辑的时候限制权限

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_limit;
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
        llCheck1 = (LinearLayout) findViewById(R.id.ll_check1);
        ivCheck1 = (ImageView) findViewById(R.id.iv_check1);
        llCheck3 = (LinearLayout) findViewById(R.id.ll_check3);
        ivCheck3 = (ImageView) findViewById(R.id.iv_check3);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_all);
        rb4 = (RadioButton) findViewById(R.id.rb_4);
        tvLimitName = (TextView) findViewById(R.id.tv_limit_name);
        llCheck2 = (LinearLayout) findViewById(R.id.ll_check2);
        ivCheck2 = (ImageView) findViewById(R.id.iv_check2);
        // Runs on user taps and also when resetView calls check or clearCheck, so it has to leave
        // the state consistent in both cases.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports an id matching none of these cases, so circle keeps its
                // previous value.
                switch (checkedId) {
                    case R.id.rb_1:
                        circle = 1;
                        break;
                    case R.id.rb_2:
                        circle = 2;
                        break;
                    case R.id.rb_all:
                        circle = 3;
                        break;
                    case R.id.rb_4:
                        circle = 4;
                        break;
                }
                ivCheck1.setVisibility(View.INVISIBLE);
                ivCheck2.setVisibility(View.INVISIBLE);
                ivCheck3.setVisibility(View.INVISIBLE);

                // Checking any radio button switches to circle mode, so tapping a scope is enough
                // without first tapping the third row.
                if (rb1.isChecked() || rb2.isChecked() || rb3.isChecked() || rb4.isChecked()) {
                    ivCheck3.setVisibility(View.VISIBLE);
                    if_private = 3;
                } else {
                    ivCheck3.setVisibility(View.INVISIBLE);
                }
                // Only the fourth scope uses picked names, so the name field is shown just for
                // rb_4.
                if (rb4.isChecked()) {
                    tvLimitName.setVisibility(View.VISIBLE);
                } else {
                    tvLimitName.setVisibility(View.GONE);
                }
                // Refreshes the label from the new circle; for example, checking rb_all sets
                // circle 3 and the label 圈子二度好友.
                quanziLimit();
            }
        });
        changeTitle("谁可以看");
        tvTitleRight.setText("完成");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llCheck1.setOnClickListener(this);
        llCheck2.setOnClickListener(this);
        llCheck3.setOnClickListener(this);
        tvLimitName.setOnClickListener(this);
        from_type = getIntent().getIntExtra("from_type", 0);
        // Missing int extras come back as -1 and are replaced by 1 below, giving public mode with
        // the first scope.
        if_private = getIntent().getIntExtra("if_private", -1);
        circle = getIntent().getIntExtra("circle", -1);
        limitName = getIntent().getStringExtra("limitName");
        limitIdString = getIntent().getStringExtra("limitIdString");

        if (if_private == -1) {
            if_private = 1;
        }
        if (circle == -1) {
            circle = 1;
        }
        // Draws the screen only after all intent values are in place.
        resetView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each row sets the mode and redraws; resetView clears or sets the radio group to
            // match.
            case R.id.ll_check1:
                if_private = 1;
                resetView();
                break;
            case R.id.ll_check2:
                if_private = 2;
                resetView();
                break;
            case R.id.ll_check3:
                if_private = 3;
                resetView();
                break;
            // Passes the current names and ids so the picker can show the existing selection; its
            // reply arrives in onActivityResult.
            case R.id.tv_limit_name:
                intent = new Intent(mContext, TongXunLuActivity.class);
                intent.putExtra("ID", "0");
                intent.putExtra("limitName", limitName);
                intent.putExtra("limitIdString", limitIdString);
                intent.putExtra("Type", 4);
                startActivityForResult(intent, REQUEST_LIMIT_NAME);
                break;
            case R.id.tv_title_right:
                // from_type 0 hands the choice back to the publishing screen, 1 saves it for an
                // existing need on the server, and any other value does nothing.
                if (from_type == 0) {
                    intent = new Intent();
                    intent.putExtra("if_private", if_private);
                    intent.putExtra("circle", circle);
                    intent.putExtra("limitString", limitString);
                    intent.putExtra("limitName", limitName);
                    intent.putExtra("limitIdString", limitIdString);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(from_type==1) {
                    httpEditneed();
                }
                break;
        }
    }

    /**
     * Redraws every indicator from if_private and circle: everything is hidden first, then only
     * the matching row is shown.
     */
    private void resetView() {
        ivCheck1.setVisibility(View.INVISIBLE);
        ivCheck2.setVisibility(View.INVISIBLE);
        ivCheck3.setVisibility(View.INVISIBLE);
        tvLimitName.setVisibility(View.GONE);
        // A value outside 1 to 3 leaves all indicators hidden and limitString unchanged.
        switch (if_private) {

            case 1:
                // clearCheck may run the group listener, which hides the indicators and calls
                // quanziLimit, so the indicator and label are set after it and not before.
                rgGroup.clearCheck();
                ivCheck1.setVisibility(View.VISIBLE);
                limitString = "公开";
                break;
            case 2:
                rgGroup.clearCheck();
                ivCheck2.setVisibility(View.VISIBLE);
                limitString = "私密";
                break;
            case 3:
                // check runs the listener for the new id, which sets if_private to 3, sets circle
                // and sets the name field's visibility; for example, circle 4 checks rb_4, shows
                // tvLimitName and fills it with limitName.
                ivCheck3.setVisibility(View.VISIBLE);
                switch (circle) {
                    case 1:
                        rgGroup.check(R.id.rb_1);
                        break;
                    case 2:
                        rgGroup.check(R.id.rb_2);
                        break;
                    case 3:
                        rgGroup.check(R.id.rb_all);
                        break;
                    case 4:
                        rgGroup.check(R.id.rb_4);
                        tvLimitName.setVisibility(View.VISIBLE);
                        tvLimitName.setText(limitName);
                        break;
                }
                // Called again because check on an id that is already checked may not run the
                // listener, which would leave limitString from the previous mode.
                quanziLimit();
                break;
        }
    }

    /**
     * Maps circle 1 to 4 to the label text; any other value keeps the previous label.
     */
    private void quanziLimit() {
        switch (circle) {
            case 1:
                limitString = "圈子全部";
                break;
            case 2:
                limitString = "圈子一度好友";
                break;
            case 3:
                limitString = "圈子二度好友";
                break;
            case 4:
                limitString = "圈子不给谁看";
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick replaces the names and ids; a cancelled picker keeps the earlier
        // selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LIMIT_NAME) {
                limitName = data.getStringExtra("limitName");
                limitIdString = data.getStringExtra("limitIdString");
                tvLimitName.setVisibility(View.VISIBLE);
                tvLimitName.setText(limitName);
            }
        }
    }


    //编辑时修改圈子权限
    private void httpEditneed() {
        // Sends the need id from the launching intent with the current mode, scope and hidden ids;
        // limitIdString is sent whatever the value of circle.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/editneed", Consts.POST);
        mRequest.add("need_id", getIntent().getStringExtra("need_id"));
        mRequest.add("if_private", if_private);
        mRequest.add("circle", circle);
        mRequest.add("invisible", limitIdString);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishSuccessBean>(true, PublishSuccessBean.class, true) {
            @Override
            public void doWork(PublishSuccessBean data, String code) {
                ToastUtil.showToast(LimitActivity.this.mContext, data.getMsg());
                EventBusUtil.sendEvent(new Event<>(43));
                LimitActivity.this.finish();
            }

            @Override
            public void doError(String code, String message) {
                // Only error code 10002 is handled here, with a confirm dialog whose confirm
                // button opens MyIntegralRechargeActivity; the screen stays open either way.
                if (code.equals("10002")) {
                    ConfirmPublishDialog confirmPublishDialog = new ConfirmPublishDialog(LimitActivity.this.mContext, R.style.dialog);
                    confirmPublishDialog.show();
                    confirmPublishDialog.setDialogViewListener(new ConfirmPublishDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            LimitActivity.this.startActivity(MyIntegralRechargeActivity.class);
                        }
                    });

                }
            }
        }, true, true);
    }
}
