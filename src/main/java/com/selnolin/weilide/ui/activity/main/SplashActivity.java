/*
 * Chooses the first real screen from saved preferences, starts it, and finishes itself at once so
 * back never returns here.
 */
package com.selnolin.weilide.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnolin.weilide.bean.BannerListBean;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.utils.SpUtils;

import java.util.List;

//启动页：首次打开进引导页；已登录时有开屏广告进广告页，否则进首页；未登录进登录页
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // A missing "is_first" reads as 0, so any value other than 1 sends the user to the guide.
        if ((int) SpUtils.getData(this, "is_first", 0) != 1) {
            intent = new Intent(this, GuideActivity.class);
        } else if (!TextUtils.isEmpty(SpUtils.getString(this, "token", "")) && (int) SpUtils.getData(this, "is_login", 0) == 1) {
            intent = new Intent(this, MainActivity.class);
            List<BannerListBean.DataBean> ads = (List<BannerListBean.DataBean>) SpUtils.getObject(this, "guanggao_link");
            if (ads != null && !ads.isEmpty()) {
                intent = new Intent(this, GuangGaoActivity.class);
                // Only the first saved ad is passed on, under "Data".
                intent.putExtra("Data", ads.get(0));
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 1);
        }
        startActivity(intent);
        finish();
    }
}
