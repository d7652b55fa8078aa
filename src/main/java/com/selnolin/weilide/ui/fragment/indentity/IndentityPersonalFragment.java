/*
 * Runs the personal identity check screen: the user enters a real name and ID number, uploads two
 * ID photos to OSS and posts them to the userauth endpoint. On start it locks or unlocks the form
 * from the global Consts.INDENTITY_PERSION status and prefills it from userauthinfo. Camera and
 * gallery picks share request code 188, and the type field, set by the tile last tapped, decides
 * which URL field and preview an upload result fills. After a submit, whether it succeeds or
 * fails, it refetches userinfo to refresh both global statuses and reapply the status switch.
 */
package com.selnolin.weilide.ui.fragment.indentity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.INdetityPersionBean;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ConfirmSingleDialog;
import com.selnolin.weilide.ui.dialog.SelectPictureDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.OSSConfigUtils;
import com.selnolin.weilide.utils.OnImgPutResultCallback;
import com.selnolin.weilide.utils.ToastUtil;

import java.util.List;

public class IndentityPersonalFragment extends BaseFragment {
    private EditText etName;
    private EditText etIdcard;
    private RelativeLayout rlZhengmain;
    private ImageView ivZhengmain;
    private RelativeLayout rlFanmian;
    private ImageView ivFanmian;
    private Button btnSure;
    private TextView tvIndentitySuccess;
    
    /**
     * 1 sends the next upload result to zhengminaUrl and ivZhengmain, and any other value sends it
     * to fanmianUrl and ivFanmian. onClick sets it before the picker opens, and the upload
     * callback reads it later.
     */
    private int type = 1;
    /**
     * Remote image URLs are filled either by the upload callback or by userauthinfo. Both must be
     * non-empty before httpUserauth will send a request.
     */
    private String zhengminaUrl;
    private String fanmianUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_indentity_personal;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        etName = (EditText) view.findViewById(R.id.et_name);
        etIdcard = (EditText) view.findViewById(R.id.et_idcard);
        rlZhengmain = (RelativeLayout) view.findViewById(R.id.rl_zhengmain);
        ivZhengmain = (ImageView) view.findViewById(R.id.iv_zhengmain);
        rlFanmian = (RelativeLayout) view.findViewById(R.id.rl_fanmian);
        ivFanmian = (ImageView) view.findViewById(R.id.iv_fanmian);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        tvIndentitySuccess = (TextView) view.findViewById(R.id.tv_indentity_success);
    }

    @Override
    public void initData() {
        // The fragment itself is the click listener for all three views, and onClick tells them
        // apart by view id.
        btnSure.setOnClickListener(this);
        rlZhengmain.setOnClickListener(this);
        rlFanmian.setOnClickListener(this);
        // The cached global status is applied before any network call, so the form is locked or
        // unlocked at once. httpGetUserauthinfo only fills field contents afterwards.
        setPersonalStatus();
        
        httpGetUserauthinfo();
    }

    private void setPersonalStatus() {
        // A value outside these four strings matches no case and leaves the enabled state, button
        // and success label as they are.
        switch (Consts.INDENTITY_PERSION) {  //审核状态0为未提交 1为审核中 2为通过 3为失败
            case "0":
                setViewEnabled(true);
                tvIndentitySuccess.setVisibility(View.GONE);
                break;
            case "1":
                setViewEnabled(false);
                // Under review: the form stays read-only, and this single-button dialog appears
                // each time the status is reapplied while the status is still "1".
                ConfirmSingleDialog confirmSingleDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "个人认证审核中\n敬请期待", "知道了");
                confirmSingleDialog.show();
                tvIndentitySuccess.setVisibility(View.GONE);
                break;
            case "2":
                setViewEnabled(false);
                tvIndentitySuccess.setVisibility(View.VISIBLE);
                break;
            // Failed: the form is reopened for resubmission, and the prompt dialog shows again on
            // every reapplication with status "3".
            case "3":
                setViewEnabled(true);
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "个人认证审核失败\n请重新提交认证", "取消", "去提交");
                confirmDialog.show();
                tvIndentitySuccess.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * The submit button is hidden rather than disabled, so the locked states ("1" and "2") show no
     * submit control at all.
     */
    private void setViewEnabled(boolean isEnabled){
        etName.setEnabled(isEnabled);
        etIdcard.setEnabled(isEnabled);
        rlZhengmain.setEnabled(isEnabled);
        rlFanmian.setEnabled(isEnabled);
        btnSure.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                httpUserauth();
                break;
            case R.id.rl_zhengmain:
                // The type must be set before the dialog opens, because the picker result and the
                // later upload callback carry no slot information of their own.
                type = 1;
                showPictureDialog();
                break;
            case R.id.rl_fanmian:
                type = 2;
                showPictureDialog();
                break;
        }
    }

    private void showPictureDialog() {
        SelectPictureDialog selectPictureDialog = new SelectPictureDialog(mContext, R.style.dialog);
        selectPictureDialog.show();
        selectPictureDialog.setDialogViewListener(new SelectPictureDialog.DialogViewListener() {
            @Override
            public void paizhaoClick() {
                // This uses the same request code as the gallery path, so onActivityResult handles
                // camera and gallery in one branch and uploads the compressed file.
                PictureSelector.create(IndentityPersonalFragment.this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
            }

            @Override
            public void xiangceClick() {
                initPhotoPickerSingle();
            }
        });
    }

    private void initPhotoPickerSingle() {
        // This is single-selection mode with a 3:2 free-style crop and compression turned on. The
        // compressed path, not the original, is what gets uploaded.
        PictureSelector.create(this)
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
                .withAspectRatio(3, 2)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent returns here without uploading, so the previously
        // stored URL for that slot is kept.
        if (data == null || resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 188:      //拍照  or  单选图库
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                // Only the first selected item is used; with one pick, for example, its compressed
                // path is passed straight to the upload.
                if (selectList.size() > 0) {
                    uploadOssPath(selectList.get(0).getCompressPath());
                }
                break;
        }
    }

    /**
     * The progress indicator stays up until one of the two callbacks hides it, and failures show
     * the callback's message text as a toast.
     */
    private void uploadOssPath(String localPath) {
        showCustomProgress("正在上传...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                hideCustomProgress();

                // The type is read when the callback runs, not when the upload started. If the
                // other tile is tapped before the upload finishes, the result lands in that other
                // slot.
                if (type == 1){
                    zhengminaUrl = ossImgD.getStrUrl();
                    ivZhengmain.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(mContext, zhengminaUrl, ivZhengmain);
                } else {
                    fanmianUrl = ossImgD.getStrUrl();
                    ivFanmian.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(mContext, fanmianUrl, ivFanmian);
                }
            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();
                ToastUtil.showToast(mContext, value);
            }
        });
    }

    private void httpUserauth() {
        String real_name = etName.getText().toString();
        String idcard = etIdcard.getText().toString();
        // Checks run in order: name, ID number, zhengminaUrl, then fanmianUrl. The first empty one
        // shows its toast and returns before any request is built.
        if (TextUtils.isEmpty(real_name)){
            ToastUtil.showToast(mContext, "请填写真实姓名");
            return;
        } else if (TextUtils.isEmpty(idcard)){
            ToastUtil.showToast(mContext, "请填写正确的身份证号码");
            return;
        } else if (TextUtils.isEmpty(zhengminaUrl)){
            ToastUtil.showToast(mContext, "请上传身份证正面图");
            return;
        } else if (TextUtils.isEmpty(fanmianUrl)){
            ToastUtil.showToast(mContext, "请上传身份证反面图");
            return;
        }
        
        // mRequest is a shared field that each http method overwrites with its own request.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userauth", Consts.POST);
        mRequest.add("real_name", real_name);
        mRequest.add("idcard", idcard);
        mRequest.add("fileurl", zhengminaUrl);
        mRequest.add("fileurlop", fanmianUrl);
        // Success posts Event(1) for other subscribers and shows the server message. Both success
        // and error then call httpGetUserInfo, so the global status and the form lock always get
        // refreshed.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, false) {
            @Override
            public void doWork(EmptyBean data, String code) {
                EventBusUtil.sendEvent(new Event<>(1));
                ToastUtil.showToast(mContext, data.getMsg());
                httpGetUserInfo();
            }

            @Override
            public void doError(String code, String message) {
                ToastUtil.showToast(mContext, message);
                httpGetUserInfo();
            }
        }, true, true);
    }

    private void httpGetUserauthinfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userauthinfo", Consts.POST);
        // Fills the form with the stored submission and hides a preview whose URL is empty. Errors
        // are ignored, leaving the fields as they were.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<INdetityPersionBean>(true, INdetityPersionBean.class, true) {
            @Override
            public void doWork(INdetityPersionBean data, String code) {
                etName.setText(data.getData().getReal_name());
                etIdcard.setText(data.getData().getIdcard());
                zhengminaUrl = data.getData().getIdcard_ob();
                fanmianUrl = data.getData().getIdcard_op();
                
                if (!TextUtils.isEmpty(zhengminaUrl)){
                    ivZhengmain.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(mContext, zhengminaUrl, ivZhengmain);
                } else {
                    ivZhengmain.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(fanmianUrl)){
                    ivFanmian.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(mContext, fanmianUrl, ivFanmian);
                } else {
                    ivFanmian.setVisibility(View.GONE);
                }
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }
    
    private void httpGetUserInfo() {
        // Writes both global statuses, personal and company, and then reruns setPersonalStatus.
        // That can relock the form and show a status dialog again.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                Consts.INDENTITY_PERSION = data.getData().getAuth_status();
                Consts.INDENTITY_COMPANY = data.getData().getCompany_status();
                setPersonalStatus();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }
}
