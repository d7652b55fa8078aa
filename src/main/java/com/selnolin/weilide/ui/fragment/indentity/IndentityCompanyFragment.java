/*
 * Company identity verification form: it collects a leader name, sex, company name, industry,
 * address and a business-license image, then submits them. initData wires the clickable rows,
 * requests previously saved data to prefill the form, and sets the lock state from the global
 * Consts.INDENTITY_COMPANY status. Status "0" and "3" leave the form editable, while "1" and "2"
 * lock it. The license image comes from the camera or the gallery under request code 188, is
 * uploaded to OSS, and the resulting URL is kept in compnay_license. The industry arrives through
 * an EventBus event with code 6, and the sex comes from a lazily built picker. A successful submit
 * sets the status to "1" and redraws the form.
 */
package com.selnolin.weilide.ui.fragment.indentity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.ChooseHangYeBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.IndentityCompanyBean;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.Hangye1Activity;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ConfirmSingleDialog;
import com.selnolin.weilide.ui.dialog.SelectPictureDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.OSSConfigUtils;
import com.selnolin.weilide.utils.OnImgPutResultCallback;
import com.selnolin.weilide.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人认证-公司认证Fragment
 */
public class IndentityCompanyFragment extends BaseFragment {

    private EditText etName;
    private RelativeLayout rlSex;
    private TextView tvSex;
    private EditText etCompany;
    private RelativeLayout rlHangye;
    private TextView tvHangye;
    private EditText etAddress;
    private RelativeLayout rlImage;
    private ImageView ivIamge;
    private Button btnSure;
    private TextView tvIndentitySuccess;

    /**
     * Filled with the two options only when the picker is first built, so repeated taps do not add
     * duplicates.
     */
    private ArrayList<String> sexList = new ArrayList<>();
    private OptionsPickerView sexPickView;
    /**
     * Remote URL of the license image, filled either by the server prefill or by a successful
     * upload. Submit refuses to send while it is empty.
     */
    private String compnay_license = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_indentity_company;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        etName = (EditText) view.findViewById(R.id.et_name);
        rlSex = (RelativeLayout) view.findViewById(R.id.rl_sex);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);
        etCompany = (EditText) view.findViewById(R.id.et_company);
        rlHangye = (RelativeLayout) view.findViewById(R.id.rl_hangye);
        tvHangye = (TextView) view.findViewById(R.id.tv_hangye);
        etAddress = (EditText) view.findViewById(R.id.et_address);
        rlImage = (RelativeLayout) view.findViewById(R.id.rl_image);
        ivIamge = (ImageView) view.findViewById(R.id.iv_iamge);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        tvIndentitySuccess = (TextView) view.findViewById(R.id.tv_indentity_success);
    }

    @Override
    public void initData() {
        rlSex.setOnClickListener(this);
        rlHangye.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlImage.setOnClickListener(this);

        // This request is asynchronous, so setConpanyStatus below runs at once with whatever value
        // Consts already holds, not with data from this response.
        httpGetCompanyauthinfo();

        setConpanyStatus();
    }

    /**
     * Maps the status string to the form state. An unmatched value leaves the views as the layout
     * declares them.
     */
    private void setConpanyStatus() {
        switch (Consts.INDENTITY_COMPANY) {
            case "0":
                setViewEnabled(true);

                tvIndentitySuccess.setVisibility(View.GONE);
                break;
            case "1":
                // While the review is pending, every input is locked and the submit button is
                // hidden.
                setViewEnabled(false);

                ConfirmSingleDialog confirmSingleDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "企业认证审核中\n请耐心等待", "知道了");
                confirmSingleDialog.show();

                tvIndentitySuccess.setVisibility(View.VISIBLE);
                tvIndentitySuccess.setText("认证中");
                break;
            case "2":
                setViewEnabled(false);

                tvIndentitySuccess.setVisibility(View.VISIBLE);
                tvIndentitySuccess.setText("认证成功");
                break;
            case "3":
                setViewEnabled(true);

                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "企业认证审核失败\n请重新提交认证", "取消", "去提交");
                confirmDialog.show();

                tvIndentitySuccess.setVisibility(View.GONE);
                // The text is set even though the label is hidden in this state.
                tvIndentitySuccess.setText("认证失败");
                break;
            default:
                break;
        }
    }

    /**
     * Disabling the clickable rows as well as the text fields stops their onClick from firing. The
     * submit button is hidden rather than disabled.
     */
    private void setViewEnabled(boolean isEnabled) {
        etName.setEnabled(isEnabled);
        rlSex.setEnabled(isEnabled);
        etCompany.setEnabled(isEnabled);
        rlHangye.setEnabled(isEnabled);
        etAddress.setEnabled(isEnabled);
        rlImage.setEnabled(isEnabled);

        btnSure.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                httpCompanyauth();
                break;
            case R.id.rl_hangye:
                hideSoftKeyBoard();

                // The chosen industry comes back through onEventBusCome as event code 6, not as an
                // activity result.
                startActivity(Hangye1Activity.class);
                break;
            case R.id.rl_sex:
                hideSoftKeyBoard();

                initSexPicker();
                break;
            case R.id.rl_image:

                // A new dialog is built on every tap. Both choices use request code 188, so
                // onActivityResult handles camera and gallery results the same way.
                SelectPictureDialog selectPictureDialog = new SelectPictureDialog(mContext,R.style.dialog);
                selectPictureDialog.show();
                selectPictureDialog.setDialogViewListener(new SelectPictureDialog.DialogViewListener() {
                    @Override
                    public void paizhaoClick() {

                        // Compression is turned on so that onActivityResult can read
                        // getCompressPath for the captured image.
                        PictureSelector.create(IndentityCompanyFragment.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(188);

                    }

                    @Override
                    public void xiangceClick() {

                        initPhotoPickerSingle();

                    }
                });

                break;
        }
    }

    /**
     * Single selection from the gallery with a 3:2 crop that can be freely resized, saved as .png
     * and compressed. The result returns under request code 188 like the camera path.
     */
    private void initPhotoPickerSingle() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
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
        // A cancelled picker or a null intent is ignored, which leaves any earlier license URL in
        // place.
        if (null != data && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Only the first item is used, which fits the single-select mode. Its
                        // compressed path relies on compress(true) being set in both pickers.
                        uploadOssPath(selectList.get(0).getCompressPath());
                    }
                    break;
            }
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 6:
                // Event code 6 is expected to carry a ChooseHangYeBean; the cast would throw if
                // another type were sent with that code.
                ChooseHangYeBean chooseHangYeBean = (ChooseHangYeBean) event.getData();
                String trade = chooseHangYeBean.name;
                tvHangye.setText(trade);
                break;
        }
    }

    /**
     * The picker is built once and shown again on later taps. Both the list filling and the
     * setPicker call sit inside the null check.
     */
    private void initSexPicker() {
        if (sexPickView == null) {
            sexList.add("男");
            sexList.add("女");

            sexPickView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String sex = sexList.get(options1);
                    // options1 indexes sexList, so 0 shows "男" and 1 shows "女". The text shown
                    // here is what httpCompanyauth later maps to a code.
                    tvSex.setText(sex);
                }
            })
                    .setTitleText("选择性别")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setTitleBgColor(Color.WHITE)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            sexPickView.setPicker(sexList);
            sexPickView.getDialogContainerLayout().setBackgroundResource(R.mipmap.popup_bg2);
        }
        sexPickView.show();//弹出选择器
    }

    private void uploadOssPath(String localPath) {
        // The progress indicator is hidden in both the success and the failure callback, so it
        // cannot stay on screen after the upload ends.
        showCustomProgress("正在上传...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());

                hideCustomProgress();

                // Each successful upload overwrites the previous URL, so the most recent image is
                // the one submitted.
                compnay_license = ossImgD.getStrUrl();

                ivIamge.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(mContext, ossImgD.getStrUrl(), ivIamge);
            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();

                // The failure text passed in as value is shown as-is.
                ToastUtil.showToast(mContext, value);
            }
        });

    }

    /**
     * Sex is mapped first: "男" becomes "1" and anything else, including an empty label, becomes
     * "2". The checks below then run in order: name, sex, company, industry, address, license. The
     * first empty one shows its toast and stops the submit. For example, a filled name with no sex
     * chosen shows "请选择性别" and sends nothing, so an empty sex is never sent as "2".
     */
    private void httpCompanyauth() {
        String real_name = etName.getText().toString();
        String sex;
        if (tvSex.getText().toString().equals("男")) {
            sex = "1";
        } else {
            sex = "2";
        }
        String company_name = etCompany.getText().toString();
        String company_address = etAddress.getText().toString();
        String company_trade = tvHangye.getText().toString();

        if (TextUtils.isEmpty(real_name)) {
            ToastUtil.showToast(mContext, "请填写真实姓名");
        } else if (TextUtils.isEmpty(tvSex.getText().toString())) {
            ToastUtil.showToast(mContext, "请选择性别");
        } else if (TextUtils.isEmpty(company_name)) {
            ToastUtil.showToast(mContext, "请填写公司名称");
        } else if (TextUtils.isEmpty(company_trade)) {
            ToastUtil.showToast(mContext, "请选择行业");
        } else if (TextUtils.isEmpty(company_address)) {
            ToastUtil.showToast(mContext, "请填写公司地址");
        } else if (TextUtils.isEmpty(compnay_license)) {
            ToastUtil.showToast(mContext, "请上传公司营业执照");
        } else {
            // mRequest is a shared field that httpGetCompanyauthinfo also assigns, so each call
            // replaces the previous request object.
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/companyauth", Consts.POST);
            mRequest.add("leader", real_name);
            mRequest.add("sex", sex);
            mRequest.add("company_name", company_name);
            mRequest.add("company_trade", company_trade);
            mRequest.add("company_address", company_address);
            // The parameter key keeps the same spelling as the field.
            mRequest.add("compnay_license", compnay_license);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                @Override
                public void doWork(EmptyBean data, String code) {
                    // Broadcasts an event with code 1 and no data before the local status is
                    // updated.
                    EventBusUtil.sendEvent(new Event<>(1));
                    showToast("提交成功,请耐心等待审核");
                    // Setting the global status to "1" and redrawing locks the form, hides submit
                    // and shows the pending-review dialog.
                    Consts.INDENTITY_COMPANY = "1";
                    setConpanyStatus();
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, true);
        }
    }

    private void httpGetCompanyauthinfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/companyauthinfo", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<IndentityCompanyBean>(true, IndentityCompanyBean.class, true) {
            @Override
            public void doWork(IndentityCompanyBean data, String code) {
                // A null payload leaves the form blank; only a present record fills the fields.
                if (data.getData() != null) {
                    etName.setText(data.getData().getLeader());

                    // A sex value of "1" shows "男" and any other value shows "女".
                    tvSex.setText(data.getData().getSex().equals("1") ? "男" : "女");

                    etCompany.setText(data.getData().getCompany_name());

                    tvHangye.setText(data.getData().getCompany_trade());

                    etAddress.setText(data.getData().getCompany_address());

                    compnay_license = data.getData().getCompnay_license();
                    // The image view is shown only when a saved license URL exists, and is hidden
                    // otherwise.
                    if (!TextUtils.isEmpty(compnay_license)){
                        ivIamge.setVisibility(View.VISIBLE);
                        GlideUtils.loadImageView(mContext, compnay_license, ivIamge);
                    } else {
                        ivIamge.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

}
