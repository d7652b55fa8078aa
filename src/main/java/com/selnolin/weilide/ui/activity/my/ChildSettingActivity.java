/*
 * Shows the child/teen mode screen. Its title and HTML body are fetched from
 * "v1/system/systemcontent" with type "5". The stored flag "is_safe_open" decides both the button
 * label and where the button leads: "1" opens PasswordNoSafeActivity, and anything else, including
 * a missing value that defaults to "0", opens PasswordSafe1Activity. In both cases this screen
 * then finishes.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.RuleBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.safe.PasswordNoSafeActivity;
import com.selnolin.weilide.ui.activity.my.safe.PasswordSafe1Activity;
import com.selnolin.weilide.utils.SpUtils;

public class ChildSettingActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("儿童/青少年模式");

        // The label is set once here from the stored flag. Only the exact value "1" counts as on.
        if (SpUtils.getData(mContext, "is_safe_open", "0").equals("1")) {
            btnSure.setText("关闭儿童/青少年模式");
        } else {
            btnSure.setText("开启儿童/青少年模式");
        }

        // Unlike the sibling screens, this one registers its click listeners in initView.
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/system/systemcontent", Consts.POST);
        mRequest.add("type", "5");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RuleBean>(true, RuleBean.class, true) {
            @Override
            public void doWork(RuleBean ruleBean, String code) {
                tvTitle.setText(ruleBean.getData().getTitle());
                // Html.fromHtml turns the server's HTML markup into styled text for the TextView.
                tvContent.setText(Html.fromHtml(ruleBean.getData().getContent()));
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // The flag is read again at click time rather than cached from initView.
                if (SpUtils.getData(mContext, "is_safe_open", "0").equals("1")) {
                    startActivity(PasswordNoSafeActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // Passes the int "type" with value 1 in the bundle to PasswordSafe1Activity.
                    bundle.putInt("type", 1);
                    startBundleActivity(PasswordSafe1Activity.class, bundle);
                }
                // Both branches close this screen, so returning from the password screen skips it
                // and its label is never shown stale.
                finish();
                break;
        }
    }
}
