/*
 * Shows an update notice with the new version text and sends clicks on both the update button and
 * the dismiss icon to one listener supplied by the caller. The dismiss icon is made visible unless
 * isUpdate equals "1"; otherwise it keeps the visibility the layout gives it. Because both clicks
 * reach the same handler, that handler tells the two apart by the clicked view's id.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;

public class UpdateDialog extends Dialog {

    private String isUpdate; // 是否强制更新，"1" 为强制

    private String url; // 更新的apk下载地址

    private String version; // 更新的版本

    private View.OnClickListener mClickListener; // 监听器

    private Activity activity; // activity对象


    private TextView tvVersion,tvUpdate;
    private ImageView ivDismiss;


    /**
     * @param context
     * @param theme         样式
     * @param isUpdate      是否强制更新
     * @param version       更新版本号
     * @param clickListener 监听器
     */
    public UpdateDialog(Context context, int theme, String isUpdate
            , String url, String version, View.OnClickListener clickListener) {
        super(context, theme);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;

        this.isUpdate = isUpdate;
        this.url = url;
        this.version = version;
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set by resource id with no window changes, so size and position come from
        // the theme passed to the constructor.
        setContentView(R.layout.dialog_update);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        ivDismiss = (ImageView) findViewById(R.id.iv_dismiss);
        tvUpdate = findViewById(R.id.tv_update);

        tvVersion.setText(version);
        // isUpdate has to be non-null here; e.g. "0" shows the dismiss icon, while "1" leaves it
        // as the layout defines it.
        if (!isUpdate.equals("1")) ivDismiss.setVisibility(View.VISIBLE);

        // 设置监听器
        ivDismiss.setOnClickListener(mClickListener);
        // The same listener as the dismiss icon, so its handler has to branch on the clicked view.
        tvUpdate.setOnClickListener(mClickListener);
    }
}
