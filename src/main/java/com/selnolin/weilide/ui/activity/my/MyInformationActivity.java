/*
 * Shows and edits a user's profile: nickname, phone, sex, birth date, province and city, street
 * address, industry, expertise, work history, avatar and background image. initData fills the form
 * from a UserInfoBean passed in the intent, then loads the province/city/district tree from a
 * local cache or from the server. Pickers, other activities and event-bus messages write their
 * choices either into views or into the prov, city, area, photo and background fields.
 * httpEditinfo reads all of these back into one edit request. A chosen image is first uploaded to
 * OSS, and its returned URL is saved at once through that same request, which on success posts
 * Event(1) and closes the screen.
 */
package com.selnolin.weilide.ui.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddressJsonBean;
import com.selnolin.weilide.bean.ChooseHangYeBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.bean.UserInfoBean;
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
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Click listeners are registered with this activity, so every tappable row is dispatched by view
 * id in onClick.
 */
public class MyInformationActivity extends BaseActivity {
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;

    private ImageView ivHeadBack, ivIsAuth, ivTitleRight;
    private CircleImageView ivHead;
    private EditText etName;
    private EditText etPhone;
    private RelativeLayout rlSex;
    private TextView tvSex;
    private RelativeLayout rlBirth;
    private TextView tvBirth;
    private RelativeLayout rlShengshiqu;
    private TextView tvShengshiqu;
    private EditText etAddress;
    private RelativeLayout rlHangye;
    private TextView tvTrade;
    private EditText etZhuanye;
    private RelativeLayout rlJingli;
    private TextView tvWork;
    private Button btnSure;
    private ImageView ivBack;
    private TextView tvTitleRight;
    /**
     * Set only from the intent extra. When it is absent, the form starts empty and prov, city,
     * area, photo and background stay null until a picker or upload sets them.
     */
    private UserInfoBean.DataBean userInfoBean;
    private ArrayList<String> sexList = new ArrayList<String>();
    /**
     * These hold values that are not read back from a view: httpEditinfo sends prov, city, area,
     * photo and background as they stand here. Address is refreshed from etAddress just before
     * sending.
     */
    private String prov, city, area, background, photo, address;
    /**
     * The province tree as loaded from the SpUtils cache key CITY_ALL or from the server;
     * setAddressAllData flattens it into the option lists below.
     */
    private List<AddressJsonBean.DataBean> dataCityAll;
    /**
     * Parallel lists indexed the same way: level one by province, level two by province then city,
     * level three by province, city and district. The StrItems lists feed the picker wheels by
     * name, and the bean lists let the select callback map wheel positions back to objects.
     */
    private List<String> options1StrItems = new ArrayList<>();
    private List<List<String>> options2StrItems = new ArrayList<>();
    private List<List<List<String>>> options3StrItems = new ArrayList<>();
    private List<AddressJsonBean.DataBean> options1Items = new ArrayList<>();
    private List<List<AddressJsonBean.DataBean.ChildrenBeanX>> options2Items = new ArrayList<>();
    private List<List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>>> options3Items = new ArrayList<>();
    /**
     * Both pickers are built on first use and then reused, so later taps only show them again.
     */
    private OptionsPickerView popSelectCity, sexPickView;
    /**
     * Read by the upload callback to decide whether the returned URL becomes background or photo.
     * It is set before the dialog opens and is not reset afterwards.
     */
    private int selectPicType = 1;//  1背景  2头像
    private TimePickerView agePickView;//出生日期选择器

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_information;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivHeadBack = (ImageView) findViewById(R.id.iv_head_back);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivIsAuth = (ImageView) findViewById(R.id.iv_is_auth);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        rlBirth = (RelativeLayout) findViewById(R.id.rl_birth);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        rlShengshiqu = (RelativeLayout) findViewById(R.id.rl_shengshiqu);
        tvShengshiqu = (TextView) findViewById(R.id.tv_shengshiqu);
        etAddress = (EditText) findViewById(R.id.et_address);
        rlHangye = (RelativeLayout) findViewById(R.id.rl_hangye);
        tvTrade = (TextView) findViewById(R.id.tv_trade);
        etZhuanye = (EditText) findViewById(R.id.et_zhuanye);
        rlJingli = (RelativeLayout) findViewById(R.id.rl_jingli);
        tvWork = (TextView) findViewById(R.id.tv_work);
        btnSure = (Button) findViewById(R.id.btn_sure);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        changeTitle("个人资料");
    }

    @Override
    public void initData() {
        // Every listener is this activity, so each tap arrives in onClick and is told apart there
        // by view id.
        ivBack.setOnClickListener(this);
        ivHeadBack.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlJingli.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlHangye.setOnClickListener(this);
        rlShengshiqu.setOnClickListener(this);
        rlBirth.setOnClickListener(this);
        // The area tree is cached after the first server fetch. On a cache miss the option lists
        // stay empty until the request returns, and the city picker's select callback checks for
        // that.
        dataCityAll = (List<AddressJsonBean.DataBean>) SpUtils.getObject(mContext, "CITY_ALL");
        if (dataCityAll == null) {
            httpGetAreaAll();
        } else {
            setAddressAllData();
        }

        // The profile arrives as a serializable extra; without it no field is prefilled.
        userInfoBean = (UserInfoBean.DataBean) getIntent().getSerializableExtra("userInfoBean");
        if (userInfoBean != null) {
            setUserInfoBean();
        }
    }

    /**
     * Seeds the member fields that httpEditinfo sends as they are, so saving without touching the
     * pickers or images resends the stored location and image URLs.
     */
    private void setUserInfoBean() {
        prov = userInfoBean.getProv();
        city = userInfoBean.getCity();
        area = userInfoBean.getArea();
        background = userInfoBean.getBackground();
        photo = userInfoBean.getPhoto();

        // The background call passes bg_account as an extra image resource; the avatar call gets
        // no such resource.
        GlideUtils.loadImageViewError(mContext, background, ivHeadBack, R.mipmap.bg_account);
        GlideUtils.loadImageViewUser(mContext, photo, ivHead);
        // The verified badge shows only when auth_status is exactly "2". getAuth_status and getSex
        // are dereferenced directly, so the bean must carry both values.
        ivIsAuth.setVisibility(userInfoBean.getAuth_status().equals("2") ? View.VISIBLE : View.GONE);
        etName.setText(userInfoBean.getNick_name());
        etPhone.setText(userInfoBean.getMobile());
        // Sex code "0" shows as blank, "1" as 男, and any other value as 女; httpEditinfo maps the
        // text back to codes the other way.
        tvSex.setText(userInfoBean.getSex().equals("0") ? "" : userInfoBean.getSex().equals("1") ? "男" : "女");
        // The three parts are joined without separators, the same format initCityPick writes.
        tvShengshiqu.setText(userInfoBean.getProv() + userInfoBean.getCity() + userInfoBean.getArea());
        etAddress.setText(userInfoBean.getAddress());
        tvTrade.setText(userInfoBean.getTrade());
        etZhuanye.setText(userInfoBean.getExpertise());
        tvWork.setText(userInfoBean.getWork_history());
        tvBirth.setText(userInfoBean.getBirth());
        // Sex can be chosen only while it is unset. Once the profile has a code other than "0",
        // the row is disabled and greyed, so taps on it no longer open the picker.
        if (userInfoBean.getSex().equals("0")) {
            rlSex.setEnabled(true);
            tvSex.setTextColor(getResources().getColor(R.color.black));
        } else {
            rlSex.setEnabled(false);
            tvSex.setTextColor(getResources().getColor(R.color.text_666));
        }
    }

    /**
     * The background image goes through an extra dialog that asks for storage and camera
     * permission first, while the avatar opens the picture dialog directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head_back:
                // Set before any dialog opens so that the upload callback later stores the result
                // as the background.
                selectPicType = 1;
                selectPictureDialog();
                break;
            case R.id.iv_head:
                // Marks the pending upload as the avatar.
                selectPicType = 2;
                SelectPictureDialog selectPictureDialog = new SelectPictureDialog(mContext, R.style.dialog);
                selectPictureDialog.show();
                selectPictureDialog.setDialogViewListener(new SelectPictureDialog.DialogViewListener() {
                    @Override
                    public void paizhaoClick() {
                        // Camera capture uses request code 188, the same as the gallery, so
                        // onActivityResult handles both the same way. No crop is configured on
                        // this path, unlike the gallery requests.
                        PictureSelector.create(mContext)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)// 是否压缩
                                .forResult(188);
                    }

                    @Override
                    public void xiangceClick() {
                        initPhotoPickerSingleHeader();
                    }
                });
                break;
            case R.id.rl_birth:
                initBirthdayPicker();
                break;
            case R.id.rl_hangye:
                // No result is expected here; the chosen industry comes back later as event-bus
                // code 6, handled in onEventBusCome.
                startActivity(Hangye1Activity.class);
                break;
            case R.id.rl_jingli:
                Intent intent = new Intent(mContext, MyInformationJobActivity.class);
                // Passes the current text so the next screen can edit it. The reply returns with
                // request code 1 and result code 200.
                intent.putExtra("work_history", tvWork.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_sex:
                initSexPicker();
                break;
            case R.id.rl_shengshiqu:
                initCityPick();
                break;
            case R.id.btn_sure:
                httpEditinfo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a one-button dialog; only its background action goes on. It requests the storage and
     * camera permission groups through AndPermission and, once they are granted, offers camera or
     * gallery. No onDenied action is set, so a refusal ends the flow silently.
     */
    private void selectPictureDialog() {
        ConfirmSingleDialog confirmSingleDialog = new ConfirmSingleDialog(mContext, R.style.dialog);
        confirmSingleDialog.show();
        confirmSingleDialog.setDialogViewListener(new ConfirmSingleDialog.DialogViewListener() {
            @Override
            public void setBackgroungClick() {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                SelectPictureDialog selectPictureDialog = new SelectPictureDialog(mContext, R.style.dialog);
                                selectPictureDialog.show();
                                selectPictureDialog.setDialogViewListener(new SelectPictureDialog.DialogViewListener() {
                                    @Override
                                    public void paizhaoClick() {
                                        PictureSelector.create(mContext)
                                                .openCamera(PictureMimeType.ofImage())
                                                .compress(true)// 是否压缩
                                                .forResult(188);
                                    }

                                    @Override
                                    public void xiangceClick() {
                                        initPhotoPickerSingleBack();
                                    }
                                });
                            }
                        }).start();
            }
        });
    }

    /**
     * 出生日期选择器
     */
    private void initBirthdayPicker() {
        // Earliest selectable date. Day 0 is out of range, and a lenient Calendar rolls it back to
        // the last day of the previous month: with current year Y, set(Y-70, 0, 0) gives 31
        // December of Y-71.
        Calendar startca = Calendar.getInstance();
        startca.set(startca.get(Calendar.YEAR) - 70, 0, 0);//年

        Calendar nowca = Calendar.getInstance();
        // Initial wheel position, by the same rollover rule: 31 December of Y-21.
        nowca.set(nowca.get(Calendar.YEAR) - 20, 0, 0);//年
        Calendar endcal = Calendar.getInstance();
        // The latest selectable date is today; the picker shows only date wheels, so the time of
        // day kept from getInstance does not appear.
        endcal.set(endcal.get(Calendar.YEAR), endcal.get(Calendar.MONTH), endcal.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        if (agePickView == null) {
            agePickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {  //选中事件回调
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);// 用来保存传入的日期
                    int checkYear = calendar.get(Calendar.YEAR);   // 获取年份
                    // Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so
                    // the 5th of March becomes Y-3-5.
                    int checkMonth = calendar.get(Calendar.MONTH) + 1;  // 获取月份
                    int checkDate = calendar.get(Calendar.DAY_OF_MONTH); // 获取日期
                    String birthday = checkYear + "-" + checkMonth + "-" + checkDate;
                    Log.e("noHttpRequestToken", "birthDateStr:" + birthday);
                    // Only the label changes here; httpEditinfo later sends this exact text as the
                    // birth value.
                    tvBirth.setText(birthday);
                    agePickView.dismiss();
                }
            })
                    .setTitleText("出生日期")
                    .setDate(nowca)
                    .setRangDate(startca, endcal)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))  //选中文字颜色
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))//确定按钮文字颜色
                    .setSubCalSize(16)//确定和取消按钮大小
                    .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色 Night mode
                    .setCancelColor(getResources().getColor(R.color.text_999))//取消按钮文字颜色
                    .setTextColorOut(getResources().getColor(R.color.text_999))  //显示的文字颜色
                    .setLineSpacingMultiplier(3.0f)//间距倍数
                    .isDialog(true)//是否显示为对话框样式
                    .build();

            // In dialog mode the picker is pinned to the bottom of the screen at full width with a
            // slide animation. Both the dialog and its window are null-checked before being
            // changed.
            Dialog mDialog = agePickView.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                agePickView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
            }
        }
        agePickView.show();
    }

    private void initSexPicker() {
        // The list gets its two entries only when the picker is first built, so repeated taps do
        // not add duplicates.
        if (sexPickView == null) {
            sexList.add("男");
            sexList.add("女");
            sexPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The selection is applied only from the confirm dialog's sureClick; if that
                    // is not triggered, tvSex stays unchanged.
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "姓名只能设置一次，是否继续！", "取消", "继续");
                    confirmDialog.show();
                    confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            // Index 0 maps to 男 and 1 to 女, the same texts httpEditinfo turns into
                            // codes "1" and "2".
                            String sex = sexList.get(options1);
                            tvSex.setText(sex);
                        }
                    });
                }
            }).setTitleText("选择性别")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333)) //设置选中项文字颜色
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)//确定和取消按钮大小
                    .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                    .setCancelColor(getResources().getColor(R.color.text_999))//取消按钮文字颜色
                    .setTextColorOut(getResources().getColor(R.color.text_999))  //显示的文字颜色
                    .setLineSpacingMultiplier(2.5f)//间距倍数
                    .build();
            sexPickView.setPicker(sexList);
        }
        sexPickView.show();
    }

    /**
     * 选择封面
     */
    private void initPhotoPickerSingleBack() {
        // Picks a single gallery image, with a camera button in the grid. The image is cropped in
        // a freely resizable 3:2 frame and compressed, and the result arrives under request code
        // 188.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .imageFormat(".png")
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .withAspectRatio(3, 2)
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .recordVideoSecond(10)//录制视频秒数 默认60s
                .forResult(188);
    }

    //头像
    private void initPhotoPickerSingleHeader() {
        // Same settings as the background picker except for a 1:1 crop with a circular dimmed
        // layer and no crop frame, for the avatar.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .imageFormat(".png")
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .recordVideoSecond(10)//录制视频秒数 默认60s
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data are handled. Result code 200 with request 1 is the
        // work-history reply, and RESULT_OK with 188 is the picture selector; any other pairing is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 200:
                    switch (requestCode) {
                        case 1:
                            tvWork.setText(data.getStringExtra("work_history"));
                            break;
                    }
                    break;
                case RESULT_OK:
                    switch (requestCode) {
                        case 188:// 图片、视频、音频选择结果回调
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            // Only the first item is uploaded, using its compressed path; every
                            // picture request in this activity sets compress(true).
                            if (selectList.size() > 0) uploadOssPath(selectList.get(0).getCompressPath());
                            break;
                    }
                    break;
            }
        }
    }

    private void uploadOssPath(String localPath) {
        // The progress indicator is hidden again in both the success and failure callbacks.
        showCustomProgress("正在上传...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                hideCustomProgress();
                // selectPicType decides which member field and which view take the uploaded URL.
                if (selectPicType == 1) {
                    background = ossImgD.getStrUrl();
                    GlideUtils.loadImageView(mContext, ossImgD.getStrUrl(), ivHeadBack);
                } else {
                    photo = ossImgD.getStrUrl();
                    GlideUtils.loadImageView(mContext, ossImgD.getStrUrl(), ivHead);
                }
                // Saves right away with the new URL plus whatever the form currently holds, and
                // success closes the activity. If the nickname is empty, the save stops with a
                // toast and the new URL stays only in memory.
                httpEditinfo();
            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();
                // Shows the message string passed to the failure callback.
                ToastUtil.showToast(mContext, value);
            }
        });
    }

    /**
     * Builds a POST to v1/user/editinfo. Text fields are read from the views at call time, while
     * location and image URLs come from the member fields.
     */
    private void httpEditinfo() {
        String nick_name = etName.getText().toString();
        String sex;
        // The exact text 男 is sent as "1" and 女 as "2". Any other text, including an empty
        // field, is sent as "0", the unset code.
        if (tvSex.getText().toString().equals("男")) {
            sex = "1";
        } else if (tvSex.getText().toString().equals("女")) {
            sex = "2";
        } else {
            sex = "0";
        }
        String trade = tvTrade.getText().toString();
        String expertise = etZhuanye.getText().toString();
        String work_history = tvWork.getText().toString();
        address = etAddress.getText().toString();
        String birth = tvBirth.getText().toString();

        // An empty nickname is the only check; every other field may be sent blank.
        if (TextUtils.isEmpty(nick_name)) {
            ToastUtil.showToast(mContext, "请输入昵称");
        } else {
            // Assigns the inherited mRequest, replacing whatever request object it held before.
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editinfo", Consts.POST);
            mRequest.add("nick_name", nick_name);
            mRequest.add("sex", sex);
            mRequest.add("birth", birth);
            mRequest.add("photo", photo);
            mRequest.add("background", background);
            mRequest.add("prov", prov);
            mRequest.add("city", city);
            mRequest.add("area", area);
            mRequest.add("address", address);
            mRequest.add("trade", trade);
            mRequest.add("expertise", expertise);
            mRequest.add("work_history", work_history);
            // On success, Event(1) is posted on the event bus before the activity finishes. The
            // error callback does nothing, so on failure the form stays open with its current
            // values.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                @Override
                public void doWork(EmptyBean data, String code) {
                    EventBusUtil.sendEvent(new Event(1));
                    finish();
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, true);
        }
    }

    /**
     * 获取省市区字典
     */
    private void httpGetAreaAll() {
        // Fetches the whole area tree. The result is both cached under CITY_ALL and flattened for
        // the city picker.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/arealist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddressJsonBean>(true, AddressJsonBean.class, true) {
            @Override
            public void doWork(AddressJsonBean data, String code) {
                // Cached first so that the next opening of this screen reads the tree from SpUtils
                // and skips this request.
                SpUtils.putObject(mContext, "CITY_ALL", data.getData());
                dataCityAll = data.getData();
                setAddressAllData();
            }

            @Override
            public void doError(String code, String message) {}
        }, true, false);
    }

    private void setAddressAllData() {
        if (options1Items.size() > 0) {
            options1Items.clear();
        }
        options1Items.addAll(dataCityAll);
        // Keeps the indexes of all levels aligned. For example, a province at index i with two
        // cities, the first holding three districts, adds a two-entry list at options2Items[i] and
        // a three-entry list at options3Items[i][0], with name lists of the same shape.
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            options1StrItems.add(options1Items.get(i).getName());

            List<String> secondStr = new ArrayList<>();//该省的城市列表（第二级）
            List<List<String>> thirdStr = new ArrayList<>();//该省的所有地区列表
            List<AddressJsonBean.DataBean.ChildrenBeanX> second = new ArrayList<>();//该省的城市列表（第二级）
            List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>> third = new ArrayList<>();//该省的所有地区列表
            // A province with no cities still adds empty lists, so index i stays valid at every
            // level. The city picker relies on this when it checks the city list's size.
            for (int y = 0; y < options1Items.get(i).getChildren().size(); y++) {//遍历城市
                second.add(options1Items.get(i).getChildren().get(y));
                secondStr.add(options1Items.get(i).getChildren().get(y).getName());

                List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean> fourth = new ArrayList<>();//该城市的地区列表
                List<String> fourthStr = new ArrayList<>();
                for (int z = 0; z < options1Items.get(i).getChildren().get(y).getChildren().size(); z++) {// 遍历地区
                    fourth.add(options1Items.get(i).getChildren().get(y).getChildren().get(z));
                    fourthStr.add(options1Items.get(i).getChildren().get(y).getChildren().get(z).getName());
                }
                third.add(fourth);
                thirdStr.add(fourthStr);
            }
            options2Items.add(second);
            options2StrItems.add(secondStr);

            options3Items.add(third);
            options3StrItems.add(thirdStr);
        }
    }

    /**
     * On the first tap, builds a picker over province and city names. The district wheel exists in
     * the custom layout but is hidden.
     */
    private void initCityPick() {
        if (popSelectCity == null) {
            popSelectCity = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Nothing to pick while the area list has not loaded.
                    if (options1 >= options1Items.size()) {
                        return;
                    }
                    prov = options1Items.get(options1).getName();
                    // A province with no cities yields an empty city string.
                    if (options2Items.get(options1).size() > 0) {
                        city = options2Items.get(options1).get(options2).getName();
                    } else {
                        city = "";
                    }
                    // The district wheel is hidden, so no district is picked.
                    area = "";
                    // Same separator-free format as setUserInfoBean; with area always empty, the
                    // label shows province plus city.
                    String ssx = prov + city + area;
                    tvShengshiqu.setText(ssx);
                    // Darkens the label once a choice has been made.
                    tvShengshiqu.setTextColor(mContext.getResources().getColor(R.color.text_333));
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    // The custom layout supplies its own finish and cancel buttons, so both are
                    // wired by hand. Finish calls returnData before dismissing so that the select
                    // listener above receives the current wheel positions.
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                    final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                    final WheelView options3 = (WheelView) v.findViewById(R.id.options3);
                    options3.setVisibility(View.GONE);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popSelectCity.returnData();
                            popSelectCity.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popSelectCity.dismiss();
                        }
                    });
                }
            }).setLineSpacingMultiplier(3.0f)
                    .setTextColorCenter(Color.parseColor("#666666"))
                    .setContentTextSize(14)
                    .setTitleText("选择所在地区")
                    .setTextColorCenter(getResources().getColor(R.color.black))
                    .isDialog(false)
                    .build();
            // Receives the flattened name lists, indexed the same way as the bean lists that the
            // select callback reads.
            popSelectCity.setPicker(options1StrItems, options2StrItems, options3StrItems);
        }
        popSelectCity.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks OSSConfigUtils to cancel its upload request when the screen is destroyed.
        OSSConfigUtils.cancleRequest();
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Code 6 carries the industry chosen in Hangye1Activity as a ChooseHangYeBean; its name
        // goes into tvTrade and is later sent as trade. Other codes are left to the base class
        // call above.
        switch (event.getCode()) {
            case 6:
                ChooseHangYeBean chooseHangYeBean = (ChooseHangYeBean) event.getData();
                String trade = chooseHangYeBean.name;
                tvTrade.setText(trade);
                break;
        }
    }
}
