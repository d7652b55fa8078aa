/*
 * Lets a new user pick a gender as the second profile step, sends it to the edit-info endpoint and
 * then opens Step3Activity. The two option layouts share one selection state: each click first
 * resets both to the normal look, then highlights the tapped one and sets sex. The skip text opens
 * Step3Activity without sending a request.
 */
package com.selnolin.weilide.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;

public class Step2Activity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llShe;
    private TextView tvShe;
    private TextView tvHe;
    private LinearLayout llHe;
    private Button btnSure;

    /**
     * Gender code sent by httpEditinfo: 2 for the she option and 1 for the he option. It starts at
     * 2, so pressing confirm without tapping either option sends 2.
     */
    private int sex = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_step2;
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
        llShe = (LinearLayout) findViewById(R.id.ll_she);
        tvShe = (TextView) findViewById(R.id.tv_she);
        llHe = (LinearLayout) findViewById(R.id.ll_he);
        tvHe = (TextView) findViewById(R.id.tv_he);
        btnSure = (Button) findViewById(R.id.btn_sure);

        tvTitleRight.setText("跳过");
    }

    @Override
    public void initData() {
        tvTitleRight.setOnClickListener(this);
        llShe.setOnClickListener(this);
        llHe.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                startActivity(Step3Activity.class);
                break;
            case R.id.ll_she:
                resetView();
                llShe.setBackgroundResource(R.mipmap.regidter_female_bg_she);
                tvShe.setTextColor(getResources().getColor(R.color.white));
                sex = 2;
                break;
            case R.id.ll_he:
                resetView();
                llHe.setBackgroundResource(R.drawable.regidter_female_bg_he);
                tvHe.setTextColor(getResources().getColor(R.color.white));
                sex = 1;
                break;
            case R.id.btn_sure:
                httpEditinfo();
                break;
        }
    }

    /**
     * Returns both options to the unselected background and black text, so only the option styled
     * after this call looks selected.
     */
    private void resetView() {
        llShe.setBackgroundResource(R.mipmap.regidter_female_bg_normal);
        llHe.setBackgroundResource(R.mipmap.regidter_female_bg_normal);

        tvShe.setTextColor(getResources().getColor(R.color.black));
        tvHe.setTextColor(getResources().getColor(R.color.black));
    }

    private void httpEditinfo() {
        // Only sex carries a value, and the other profile fields are sent as empty strings.
        // Step3Activity opens only after the request succeeds.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editinfo", Consts.POST);
        mRequest.add("nick_name", "");
        mRequest.add("sex", sex);
        mRequest.add("photo", "");
        mRequest.add("background", "");
        mRequest.add("prov", "");
        mRequest.add("city", "");
        mRequest.add("area", "");
        mRequest.add("address", "");
        mRequest.add("trade", "");
        mRequest.add("expertise", "");
        mRequest.add("work_history", "");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean bean, String code) {
                startActivity(Step3Activity.class);
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }
}
