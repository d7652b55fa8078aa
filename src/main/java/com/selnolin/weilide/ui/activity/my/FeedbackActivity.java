/*
 * Collects written feedback plus up to nine screenshots, and submits them in two stages. Tapping
 * the add tile requests storage and camera permissions, then opens a multi-select picker. The
 * compressed paths it returns are appended to imagePathList and shown in a four-column grid. On
 * submit, the images are uploaded to OSS first. Their URLs are joined with commas and posted with
 * the content, name and email to the feedback endpoint. The text fields are checked only after the
 * upload succeeds.
 */
package com.selnolin.weilide.ui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.luck.picture.lib.config.PictureConfig;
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
import com.selnolin.weilide.ui.adapter.ImageRclAdapter;
import com.selnolin.weilide.utils.OSSConfigUtils;
import com.selnolin.weilide.utils.OnImgListPutResultCallback;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.GridDividerItemDecoration;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "FeedbackActivity";
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private EditText etContent;
    private TextView tvNumber;
    private EditText etName;
    private EditText etEmail;
    private RecyclerView rclImage;
    private Button btnSure;
    /**
     * Local paths of the chosen screenshots. This is the list handed to the grid adapter, and it
     * is appended to when the picker returns. Its size sets how many more images the picker may
     * select.
     */
    private List<String> imagePathList = new ArrayList<>();
    private ImageRclAdapter imageRclAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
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
        etContent = (EditText) findViewById(R.id.et_content);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        etName = (EditText) findViewById(R.id.et_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        rclImage = (RecyclerView) findViewById(R.id.rcl_image);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("意见反馈");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // Shows the current character count against 200, read from the full text on every
                // change. For example, 37 characters displays "37/200".
                tvNumber.setText(s1.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // Both listeners and the grid setup use views found in initView, so initView must have run
        // before this.
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        initRclImages();
    }

    /**
     * 初始化图片列表
     */
    public void initRclImages() {
        rclImage.addItemDecoration(new GridDividerItemDecoration(ScreenUtils.dip2px(mContext, 2), Color.WHITE));// 设置分割线
        // Four columns per row, with a 2dp white divider between cells.
        rclImage.setLayoutManager(new GridLayoutManager(mContext, 4));
        rclImage.setNestedScrollingEnabled(false);
        imageRclAdapter = new ImageRclAdapter(mContext, imagePathList);
        // Caps the grid at nine images, the same limit used for the picker's remaining count and
        // in onActivityResult.
        imageRclAdapter.setMaxCount(9);
        rclImage.setAdapter(imageRclAdapter);
        imageRclAdapter.setOnViewClickListener(new ImageRclAdapter.OnViewClickListener() {
            @Override
            public void onAddViewClick(View view) {
                // The picker opens only after both the storage and camera permission groups are
                // granted, since it can also take a photo.
                AndPermission.with(mContext)
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                initPhotoPickerMultiple();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> data) {
                                // If the user has permanently refused, the system settings page is
                                // opened, because asking again would not show a prompt. A simple
                                // denial just returns without opening the picker.
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, data)) {
                                    AndPermission.permissionSetting(mContext).execute();
                                }
                            }
                        }).start();
            }

            @Override
            public void onDeleteViewClick(View view) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                // Submitting needs at least one screenshot. With none, a toast appears and nothing
                // is uploaded or posted.
                if (imagePathList.size() == 0) {
                    ToastUtil.showToast(mContext, "请上传问题截图");
                    return;
                }
                uploadImages(imagePathList);
                break;
            default:
                break;
        }
    }


    /**
     * 相册 图片多选
     */
    private void initPhotoPickerMultiple() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style) // 主题样式设置
                .maxSelectNum(9 - imagePathList.size())// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE) //多选or单选--SINGLE MULTIPLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .imageFormat(".png")// 拍照保存图片格式后缀
                .enableCrop(false)// 是否裁剪 --只在单选模式下有效
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// 长宽，只在压缩状态下有效
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .withAspectRatio(5, 3)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框(圆形裁剪时建议设为false)
                .showCropGrid(false)// 是否显示裁剪矩形网格(圆形裁剪时建议设为false)
                .openClickSound(false)// 是否开启点击声音
                .recordVideoSecond(10)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result with RESULT_OK and the CHOOSE_REQUEST code is handled. Cancelled
        // picks and other requests leave the list unchanged.
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case PictureConfig.CHOOSE_REQUEST:
                            // 图片选择结果回调
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            if (selectList.size() > 0) {
                                // When nine images are already held, nothing is added and a toast
                                // is shown. Otherwise the whole selection is appended, and the
                                // picker's remaining-count limit keeps it within range. In both
                                // cases the adapter is refreshed.
                                if (imagePathList.size() < 9) {
                                    for (LocalMedia media : selectList) {
                                        Log.i("图片-----》", media.getCompressPath());
                                        // The compressed copy's path is stored, because the picker
                                        // was opened with compression on.
                                        imagePathList.add(media.getCompressPath());
                                    }

                                } else {
                                    ToastUtil.showToast(mContext, "最多只能选择9张");
                                }
                                imageRclAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<String> pathList) {
        showCustomProgress("正在上传图片...");
        OSSConfigUtils.AddImgs(mContext, pathList, new OnImgListPutResultCallback() {
            @Override
            public void OnImgPutSuccess(List<PutObjectRequest> putObjectRequests, List<PutObjectResult> putObjectResults, List<OSSImgUrlD> imgList) {
                hideCustomProgress();
                // An empty URL list counts as a failure, even though the success callback was
                // called, so no feedback is posted.
                if (imgList.size() == 0) {
                    showToast("图片上传失败！请稍后重试！");
                } else {
                    StringBuffer imagePathString = new StringBuffer();
                    for (OSSImgUrlD imgUrlD : imgList) {
                        imagePathString.append(imgUrlD.getStrUrl()).append(",");
                    }
                    // Removes the trailing comma added by the loop. For example, URLs a and b
                    // build "a,b," and are trimmed to "a,b". The list is non-empty here, so the
                    // length is at least 1.
                    String images = imagePathString.substring(0, imagePathString.length() - 1);
                    httpFeedback(images);//上传图片成功后 提交数据
                }
            }

            @Override
            public void OnImgPutFailed(List<PutObjectRequest> putObjectRequests, ClientException e, ServiceException e1, String s) {
                hideCustomProgress();
                showToast("图片上传失败！请稍后重试！");
            }
        });
    }

    /**
     * 提交数据
     */

    private void httpFeedback(String images) {
        String content = etContent.getText().toString();
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        // These checks run only after the images are uploaded. If one fails, a toast asks for the
        // missing field, and the uploaded URLs are not posted.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "请输入意见或问题反馈描述");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, "请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(mContext, "请输入您的邮箱");
            return;
        }
        // Builds a POST to the v1/user/feedback endpoint, with the comma-joined image URLs sent as
        // "img".
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/feedback", Consts.POST);
        mRequest.add("content", content);
        mRequest.add("name", name);
        mRequest.add("img", images);
        mRequest.add("email", email);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {

            @Override
            public void doWork(EmptyBean body, String code) {
                // On a successful response the screen confirms and closes.
                ToastUtil.showToast(mContext, "上传成功");
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }

        }, true, true);
    }
}
