/*
 * Shows personal or company identity verification in a single container, switched by two radio
 * buttons. Each fragment is created and added only the first time its tab is chosen. After that,
 * tabs swap by hiding every existing fragment and showing the chosen one in one transaction, so
 * each keeps its state. The company tab is allowed only when Consts.INDENTITY_PERSION equals "2".
 * Otherwise the selection is pushed back to the personal tab. The chosen tab's label is styled
 * bold, black and 18sp, and the other reverts to grey 14sp.
 */
package com.selnolin.weilide.ui.activity.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.fragment.indentity.IndentityCompanyFragment;
import com.selnolin.weilide.ui.fragment.indentity.IndentityPersonalFragment;
import com.selnolin.weilide.utils.ToastUtil;

/**
 * 身份认证
 */
public class IdentityAuthenticateActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;

    /**
     * The manager is fetched in initView before any tab switch. Each call to setTabSelection
     * replaces the transaction with a fresh one.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Both fragments stay null until their tab is first shown. They are then kept for the life of
     * the activity, so switching back never recreates them.
     */
    private IndentityPersonalFragment indentityPersonalFragment;
    private IndentityCompanyFragment indentityCompanyFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_authenticate;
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
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        changeTitle("身份认证");
        manager = getSupportFragmentManager();
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        setTabSelection(1);
                        break;

                    case R.id.rb_2:
                        // The company tab opens only when the shared personal-verification value
                        // is "2". Otherwise a toast appears and rb_1 is checked again. That
                        // re-fires this listener with rb_1, which shows the personal fragment.
                        if (Consts.INDENTITY_PERSION.equals("2")) {
                            setTabSelection(2);
                        } else {
                            ToastUtil.showToast(mContext, "请先完成个人认证");
                            rgGroup.check(R.id.rb_1);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // Shows the personal fragment at startup, whichever radio button the layout checks.
        setTabSelection(1);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 显示选中的Fragment
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // 开启事务
        this.transaction = manager.beginTransaction();
        // Every existing fragment is hidden and both labels are reset before the chosen one is
        // shown and styled. Without this, both fragments could be visible in the container, or
        // both labels could look selected.
        hideFragments(transaction);
        resetView();
        switch (index) {
            case 1:
                // Adds the fragment only on first creation. Adding it again on later switches
                // would put a second copy into fl_fragment.
                if (indentityPersonalFragment == null) {
                    indentityPersonalFragment = new IndentityPersonalFragment();
                    transaction.add(R.id.fl_fragment, indentityPersonalFragment);
                }
                rb1.setTextColor(getResources().getColor(R.color.black));
                rb1.setTextSize(18);
                rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                transaction.show(indentityPersonalFragment);
                break;
            case 2:
                if (indentityCompanyFragment == null) {

                    indentityCompanyFragment = new IndentityCompanyFragment();

                    transaction.add(R.id.fl_fragment, indentityCompanyFragment);

                }
                rb2.setTextColor(getResources().getColor(R.color.black));
                rb2.setTextSize(18);
                rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                transaction.show(indentityCompanyFragment);
                break;
        }
        // 提交事务
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Null checks skip fragments whose tab has not been opened yet, so the first call hides
        // nothing.
        if (indentityPersonalFragment != null) {

            transaction.hide(indentityPersonalFragment);

        }
        if (indentityCompanyFragment != null) {
            transaction.hide(indentityCompanyFragment);

        }

    }

    /**
     * 重置所有选项的样式
     */
    private void resetView() {
        // The unselected style is grey_b4, normal weight and 14sp. setTabSelection then overrides
        // it for the chosen button.
        rb1.setTextColor(getResources().getColor(R.color.gray_b4));
        rb2.setTextColor(getResources().getColor(R.color.gray_b4));
        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb1.setTextSize(14);
        rb2.setTextSize(14);
    }


}
