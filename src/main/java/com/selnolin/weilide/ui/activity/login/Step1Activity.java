/*
 * Collects a new user's avatar and nickname as the first profile step after login. Tapping the
 * avatar asks for storage permission and opens a single-image picker with square cropping and
 * compression. The chosen image is uploaded to OSS, and the resulting URL is kept in uploadHead
 * and drawn into ivHead. The confirm button sends that URL and the nickname to the edit-info
 * endpoint and opens Step2Activity on success. The skip text opens Step2Activity without sending
 * anything. uploadHead links the upload callback to the submit check, so confirming works only
 * after an upload has succeeded.
 */
package com.selnolin.weilide.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.OSSConfigUtils;
import com.selnolin.weilide.utils.OnImgPutResultCallback;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class Step1Activity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private ImageView ivHead;
    private EditText etName;
    private Button btnSure;

    /**
     * Empty until an OSS upload succeeds. httpEditinfo refuses to submit while it is empty, so a
     * failed or cancelled upload blocks confirming but not skipping.
     */
    private String uploadHead = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_step1;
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
        ivHead = (ImageView) findViewById(R.id.iv_head);
        etName = (EditText) findViewById(R.id.et_name);
        btnSure = (Button) findViewById(R.id.btn_sure);

        tvTitleRight.setText("跳过");
    }

    @Override
    public void initData() {
        tvTitleRight.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Hides the keyboard before the permission prompt and the picker cover the screen.
                hideSoftKeyBoard();
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The picker opens only after storage permission is granted; on
                                // denial nothing happens and the avatar stays unchanged.
                                initPhotoPickerSingleHeader();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {

                            }
                        }).start();
                break;
            case R.id.tv_title_right:
                startActivity(Step2Activity.class);
                break;
            case R.id.btn_sure:
                httpEditinfo();
                break;
        }
    }

    /**
     * The request code 188 given to forResult must match the case in onActivityResult.
     * uploadOssPath is given getCompressPath, so compress(true) here and that path source must be
     * changed together.
     */
    private void initPhotoPickerSingleHeader() {
        PictureSelector
                .create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(false)
                .imageFormat(".png")
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and a missing Intent. Only the first selected item is uploaded,
        // and an empty list leaves the current avatar as it is.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        uploadOssPath(selectList.get(0).getCompressPath());
                    }
                    break;
            }
        }
    }

    private void uploadOssPath(String localPath) {
        // The progress dialog opened here is closed in both callbacks, so any new outcome path
        // must also call hideCustomProgress.
        showCustomProgress("正在上传...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                hideCustomProgress();

                // Stores the remote URL, not the local path, because httpEditinfo sends this value
                // as photo.
                uploadHead = ossImgD.getStrUrl();
                GlideUtils.loadImageView(mContext, uploadHead, ivHead);
            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String strMsg) {
                hideCustomProgress();
                ToastUtil.showToast(mContext, strMsg);
            }
        });
    }

    private void httpEditinfo() {
        String name = etName.getText().toString();
        // The avatar is checked before the name, so with both missing only the avatar message
        // shows. The name is not trimmed, so a name of only spaces passes.
        if (TextUtils.isEmpty(uploadHead)) {
            ToastUtil.showToast(mContext, "请上传头像");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, "请输入用户名");
            return;
        }

        // Sends every profile field but fills only nick_name and photo; the rest go as empty
        // strings.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editinfo", Consts.POST);
        mRequest.add("nick_name", name);
        mRequest.add("sex", "");
        mRequest.add("photo", uploadHead);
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
                // The next step opens only after the server accepts the update; on error the user
                // stays on this screen.
                startActivity(Step2Activity.class);
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }
}
