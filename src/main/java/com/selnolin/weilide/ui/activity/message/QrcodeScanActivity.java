/*
 * Scans a QR code with the camera preview in ZXingView, or decodes an image the user picks from
 * the gallery, and treats the decoded text as a user id. A non-empty result triggers a vibration,
 * pauses spotting and posts the id to the showuser endpoint. On success it opens
 * OtherUserMainActivity for the returned id and closes the scanner. The camera is started in
 * onStart, stopped in onStop and the view released in onDestroy. Each failure path shows a
 * ConfirmQrcodeDialog whose confirm button resumes spotting and whose cancel button finishes the
 * activity.
 */
package com.selnolin.weilide.ui.activity.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.dialog.ConfirmQrcodeDialog;
import com.selnolin.weilide.utils.RealPathFromUriUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * Implements QRCodeView.Delegate so ZXingView reports decode results and camera errors back to
 * this activity.
 */
public class QrcodeScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = "QrcodeScanActivity";

    private LinearLayout llTitleRight;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private ZXingView mZXingView;
    /**
     * Request code passed to startActivityForResult by both picker branches in openAlbum and
     * matched again in onActivityResult.
     */
    private final int REQUEST_CODE_PIC_PHOTO = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        changeTitle("扫描二维码");
        tvTitleRight.setText("相册");
        tvTitleRight.setTextColor(Color.WHITE);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        // Without this delegate registration no scan result reaches onScanQRCodeSuccess.
        mZXingView.setDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The picker is opened only after storage and camera are granted at runtime. If the
            // user has chosen never to be asked again, no prompt can appear, so the app's
            // permission settings screen is opened instead.
            case R.id.tv_title_right:
                //打开相册
                AndPermission.with(mContext)
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                openAlbum();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    AndPermission.permissionSetting(mContext)
                                            .execute();
                                }
                            }
                        })
                        .start();
                break;
        }
    }

    /**
     * Runs each time the activity becomes visible, including on return from the image picker, so
     * the preview and spotting restart after onStop stopped the camera.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop while the view is still fully usable.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }


    /**
     * Gives a fixed 200 ms vibration as feedback for a non-empty scan result.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public void openAlbum() {
        // Below API 19 a plain GET_CONTENT picker is used. From 19 on, the document picker with
        // CATEGORY_OPENABLE restricts results to URIs that can be opened as streams.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PIC_PHOTO);
        } else {//4.4以上
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PIC_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker falls through silently, and scanning continues as onStart left it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PIC_PHOTO) {
                if (data != null) {// 通过相册返回的数据
                    mZXingView.startSpotAndShowRect();
                    // decodeQRCode takes a file path, so the content URI from the picker is first
                    // resolved to one. The decoded text then comes back through
                    // onScanQRCodeSuccess, just like a camera scan.
                    final String realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(QrcodeScanActivity.this, data.getData());
                    Log.e("MainActivity", String.valueOf(realPathFromUri));
                    mZXingView.decodeQRCode(realPathFromUri);
                } else {
                    // The picker reported success but returned no Intent, so the user is offered a
                    // retry or an exit.
                    final ConfirmQrcodeDialog confirmDialog = new ConfirmQrcodeDialog(mContext, R.style.dialog,
                            "图片已损坏，请重新选择", "退出", "确定");
                    confirmDialog.show();
                    confirmDialog.setDialogViewListener(new ConfirmQrcodeDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            mZXingView.startSpot();
                        }

                        @Override
                        public void onCancleClick() {
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    /**
     * An empty or null result shows the not-found dialog. Otherwise spotting is stopped before the
     * request is made, so repeated frames don't fire more lookups while the request is in flight.
     * The catch only covers exceptions thrown synchronously while vibrating, stopping or building
     * the request, not errors that arrive later in the HTTP callback.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                vibrate(); //成功的吧在震动一下 如果识别错误就不震动了
                mZXingView.stopSpot();
                Log.i(TAG, "qrcodeResultBean:" + result);
                getUserinfo(result);

            } catch (Exception e) {
                // Spotting is stopped again in case the exception was thrown before the stopSpot
                // call above.
                mZXingView.stopSpot();
                final ConfirmQrcodeDialog confirmDialog = new ConfirmQrcodeDialog(mContext, R.style.dialog,
                        "二维码解析失败", "退出", "确定");
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmQrcodeDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        mZXingView.startSpot();
                    }

                    @Override
                    public void onCancleClick() {
                        finish();
                    }
                });
            }
        } else {
            final ConfirmQrcodeDialog confirmDialog = new ConfirmQrcodeDialog(mContext, R.style.dialog,
                    "二维码不存在", "退出", "确定");
            confirmDialog.show();
            confirmDialog.setDialogViewListener(new ConfirmQrcodeDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    mZXingView.startSpot();
                }

                @Override
                public void onCancleClick() {
                    finish();
                }
            });
        }
    }

    /**
     * A camera failure only shows a toast. Nothing retries, and the gallery button stays
     * available.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(mContext, "打开相机时出错");
    }

    /**
     * The whole decoded text is sent unparsed as the uid parameter. Example: a scan of "123" posts
     * uid=123.
     */
    private void getUserinfo(String userId) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "/v1/user/showuser", Consts.POST);
        mRequest.add("uid", userId);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class
                , false) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                // The id passed on is the one the server returned, not the raw scanned text. TYPE
                // is fixed at "2" for this entry point.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "2");
                bundle.putString("UID", data.getData().getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
                // Finishing here keeps the scanner off the back stack, so Back from the profile
                // doesn't reopen the camera.
                finish();
            }

            @Override
            public void doError(String code, final String message) {
                // The server's error message is shown as it is. Confirm resumes spotting for a new
                // attempt.
                final ConfirmQrcodeDialog confirmDialog = new ConfirmQrcodeDialog(mContext, R.style.dialog,
                        message, "退出", "确定");
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmQrcodeDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        mZXingView.startSpot();
                    }

                    @Override
                    public void onCancleClick() {
                        finish();
                    }
                });
            }
        }, true, true);

    }
}
