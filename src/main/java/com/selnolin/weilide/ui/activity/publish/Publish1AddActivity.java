/*
 * Drives the first step of composing a post: a title, a description, an optional audio clip, a
 * grid of media tiles, one or more locations, tags and a visibility setting. Pickers and
 * sub-screens report back through onActivityResult, which writes into the activity's fields and
 * refreshes the two lists. A video larger than 6 MB is compressed first, with a second compressor
 * tried if the first fails. Its cover tile appears only after compression finishes. All state is
 * copied into a PublishSaveBean and stored under the "publish_save" key. The draft is loaded at
 * start-up and saved before moving on, and on leaving the user chooses to save or discard it.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cafe.adriel.androidaudiorecorder.Util;

import com.google.gson.Gson;
import com.guoxiaoxing.phoenix.compress.video.VideoCompressor;
import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategyPresets;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.FileUtil;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.ImageListBean;
import com.selnolin.weilide.bean.ParamPublishAddress;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.bean.PublishSaveBean;
import com.selnolin.weilide.ui.adapter.FabuLocationAdapter;
import com.selnolin.weilide.ui.adapter.PublishImageRclAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.PublishSelectPictureDialog;
import com.selnolin.weilide.utils.NetworkUtil;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.GridDividerItemDecoration;
import com.vincent.videocompressor.VideoCompress;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on inherited helpers that are not declared here: mContext, changeTitle,
 * startActivity(Class), the custom progress dialog methods and onEventBusCome. The click handler
 * registered in initData is this activity's own onClick.
 */
public class Publish1AddActivity extends BaseActivity {

    private static final String TAG = "Publish1AddActivity";
    private LinearLayout llTitle, llVoice;
    private RelativeLayout rlBack, rlAddressSelect, rlTagFlow, rlLimit;
    private ImageView ivBack, ivTitleRight, ivVoicePlay, ivDeleteVoice, ivVoiceAdd;
    private TextView tvHeadTitle, tvTitleRight, tvTags, tvLimit, tvContentCount;
    private LinearLayout llTitleRight;
    private Button btnSure;
    private RelativeLayout rlBgClick;
    private EditTextClearable etName;
    private EditText etContent;
    private TextView tvNameCount, tvAddtess, tvVoiceTime;
    private RecyclerView rclImage, rclLocation;

    /**
     * Request codes used to tell apart the results arriving in onActivityResult. The limit screen
     * is started with the literal 9, which equals REQUESTCODE_LIMIT, so its result still lands in
     * that case. Picker results use the library's PictureConfig.CHOOSE_REQUEST instead.
     */
    private final int REQUESTCODE_VOICE = 7;//音频录制
    private final int REQUESTCODE_TAGS = 8;//标签
    private final int REQUESTCODE_LIMIT = 9;//权限设置
    private final int LOCATION_SERVICCE = 10;
    private final int REQUESTCODE_ADDRESS = 11;

    private PublishImageRclAdapter imageRclAdapter;
    private FabuLocationAdapter fabuLocationAdapter;
    /**
     * Chosen locations. The list is refilled in place (clear then addAll) rather than reassigned,
     * and the same object is handed to fabuLocationAdapter and to AddressSelect1Activity.
     */
    private List<PublishAddresssBean> selectAddress = new ArrayList<>();
    /**
     * Tiles shown in the media grid. Image tiles hold a file path. Video tiles hold the cover
     * image path and are flagged as video, while the playable file is kept separately in
     * compressPath.
     */
    private List<ImageListBean> imagePathList = new ArrayList<>();

    /**
     * An empty voicePathString means no audio is attached, and draftDialog and getDraft rely on
     * that. videoFengmian is the path of the JPEG frame saved for the current video.
     */
    private String voicePathString = "", videoFengmian;
    /**
     * Audio length in whole seconds. It is shown through Util.formatSecondsTime and saved with the
     * draft.
     */
    private int recorderSeconds;
    /**
     * if_private takes 1, 2 or 3 and circle 1 to 4, as labelled in getDraft. Both default to 1 and
     * are overwritten by LimitActivity's result.
     */
    private int if_private = 1; // 是否私密
    private int circle = 1; // 圈子私密（权限）
    /**
     * Carried to LimitActivity and back unchanged by this class, so that screen can show the
     * earlier choice. They are also stored in the draft.
     */
    private String limitName = "", limitIdString = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish1;
    }

    /**
     * Binds every view, sets the header title, decides whether the first-use overlay shows, and
     * attaches live length counters to the two text fields. No data is loaded here; initData does
     * that afterwards.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etName = (EditTextClearable) findViewById(R.id.et_name);
        tvNameCount = (TextView) findViewById(R.id.tv_name_count);
        etContent = (EditText) findViewById(R.id.et_content);
        tvContentCount = (TextView) findViewById(R.id.tv_content_count);
        llVoice = (LinearLayout) findViewById(R.id.ll_voice);
        ivVoiceAdd = findViewById(R.id.iv_voice_add);
        tvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
        ivVoicePlay = (ImageView) findViewById(R.id.iv_voice_play);
        ivDeleteVoice = (ImageView) findViewById(R.id.iv_delete_voice);
        rclImage = (RecyclerView) findViewById(R.id.rcl_image);
        rlAddressSelect = findViewById(R.id.rl_address_select);
        tvAddtess = (TextView) findViewById(R.id.tv_addtess);
        rclLocation = (RecyclerView) findViewById(R.id.rcl_location);
        rlTagFlow = (RelativeLayout) findViewById(R.id.rl_tag_flow);
        tvTags = (TextView) findViewById(R.id.tv_tags);
        rlLimit = (RelativeLayout) findViewById(R.id.rl_limit);
        tvLimit = (TextView) findViewById(R.id.tv_limit);
        btnSure = (Button) findViewById(R.id.btn_sure);
        rlBgClick = (RelativeLayout) findViewById(R.id.rl_bg_click);

        changeTitle("发布需求");

        // The first-use overlay stays hidden once the stored flag is 1, and it defaults to 0 when
        // unset. Tapping the overlay (rl_bg_click in onClick) writes 1 and hides it, so it shows
        // again until that tap happens.
        if (((int) SpUtils.getData(MyApp.getInstance(), "is_first_fabu1", 0)) == 1) {
            rlBgClick.setVisibility(View.GONE);
            SpUtils.putData(mContext, "is_first_fabu1", 1);
        } else {
            rlBgClick.setVisibility(View.VISIBLE);
        }

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current length over a fixed denominator, for example 7 typed
                // characters give "7/15". The watcher only displays the count.
                tvNameCount.setText(s.length() + "/15");
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The same counter for the description, for example 120 characters give "120/300".
                tvContentCount.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Order matters here. Both adapters must exist before getDraft runs, because getDraft calls
     * notifyDataSetChanged on imageRclAdapter and fabuLocationAdapter.
     */
    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlAddressSelect.setOnClickListener(this);
        rlTagFlow.setOnClickListener(this);
        rlLimit.setOnClickListener(this);
        llVoice.setOnClickListener(this);
        ivVoiceAdd.setOnClickListener(this);
        ivDeleteVoice.setOnClickListener(this);
        rlBgClick.setOnClickListener(this);

        initRclImages();
        initLocationRclAdapter();
        getDraft();
    }

    private void initLocationRclAdapter() {
        rclLocation.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built over selectAddress itself. Every later change goes through that
        // list followed by a notify call.
        fabuLocationAdapter = new FabuLocationAdapter(mContext, R.layout.item_fabu_location, selectAddress);
        fabuLocationAdapter.setData(selectAddress);
        rclLocation.setAdapter(fabuLocationAdapter);
        // Removing the item animator means a full notifyDataSetChanged redraws the location rows
        // without change animations.
        rclLocation.setItemAnimator(null);
        rclLocation.setNestedScrollingEnabled(false);
    }


    public void initRclImages() {
        // The 5 dp gap is converted to pixels for the divider. With 4 columns, 9 tiles fill two
        // full rows and one tile on a third.
        rclImage.addItemDecoration(new GridDividerItemDecoration(ScreenUtils.dip2px(mContext, 5), Color.WHITE));
        rclImage.setLayoutManager(new GridLayoutManager(mContext, 4));
        rclImage.setNestedScrollingEnabled(false);
        imageRclAdapter = new PublishImageRclAdapter(mContext, imagePathList);
        // Caps the grid at 9 media items. The gallery pickers below use 9 minus the current count
        // as their own maximum.
        imageRclAdapter.setMaxCount(9);
        rclImage.setAdapter(imageRclAdapter);

        imageRclAdapter.setOnViewClickListener(new PublishImageRclAdapter.OnViewClickListener() {
            // Tapping the add tile first asks for storage and camera permissions and opens the
            // source dialog only once they are granted.
            @Override
            public void onAddViewClick(View view) {
                /**
                 * 动态设置权限
                 */
                AndPermission.with(mContext)
                        .runtime()
                        .permission(
                                Permission.Group.STORAGE,
                                Permission.Group.CAMERA
                        )
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                setSelectDialog();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            // On denial, nothing happens unless the user chose to never be asked
                            // again. In that case the app's system settings page is opened so the
                            // permission can be granted there.
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                // Storage permission are not allowed.
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    // Open the specified setting interface.
                                    AndPermission.permissionSetting(mContext).execute();
                                }
                            }
                        })
                        .start();
            }

            // Any delete tap clears the video path and cover stored on the draft bean, if a bean
            // exists. The next saveDraft call sets them again only if a video tile is still in the
            // list.
            @Override
            public void onDeleteViewClick(View view) {
                if (publishSaveBean != null){
                    publishSaveBean.setVideo("");
                    publishSaveBean.setVideoFengmian("");
                }
            }
        });
    }

    /*选择添加来源*/
    private void setSelectDialog() {
        // Offers five sources. Audio recording returns through REQUESTCODE_VOICE. The other four
        // all return through PictureConfig.CHOOSE_REQUEST and are told apart later by media type.
        PublishSelectPictureDialog selectPictureDialog = new PublishSelectPictureDialog(mContext, R.style.dialog);
        selectPictureDialog.show();
        selectPictureDialog.setDialogViewListener(new PublishSelectPictureDialog.DialogViewListener() {
            // Opens the recording screen, which returns extras named "voicePathString" and
            // "recorderSeconds".
            @Override
            public void voiceClick() {
                Intent intent = new Intent(mContext, PublishVoiceAddActivity.class);
                startActivityForResult(intent, REQUESTCODE_VOICE);
            }

            @Override
            public void paizhaoClick() {
                // Camera capture of one still image, compressed by the picker, so onActivityResult
                // reads its compress path.
                PictureSelector.create(mContext)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void paishipinClick() {
                // Camera capture of video limited to 15 seconds. The result goes through the same
                // video branch as gallery videos, including the 6 MB compression check.
                PictureSelector.create(mContext)
                        .openCamera(PictureMimeType.ofVideo())
                        .previewVideo(false)
                        .recordVideoSecond(15)//拍摄时间限制
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            // The same permission gate as the add tile, then the single-choice audio gallery.
            @Override
            public void xiangceAudioClick() {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(
                                Permission.Group.STORAGE,
                                Permission.Group.CAMERA
                        )
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                initPhotoPickerSingle();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                // Storage permission are not allowed.
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    // Open the specified setting interface.
                                    AndPermission.permissionSetting(mContext).execute();
                                }
                            }
                        })
                        .start();
            }

            // The same permission gate, then the multi-select gallery that mixes images and
            // videos.
            @Override
            public void xiangceClick() {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(
                                Permission.Group.STORAGE,
                                Permission.Group.CAMERA
                        )
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                initPhotoPickerMultiple();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                // Storage permission are not allowed.
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    // Open the specified setting interface.
                                    AndPermission.permissionSetting(mContext).execute();
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * 音频单选
     */
    private void initPhotoPickerSingle() {
        // Audio gallery in single mode. The remaining grid space is used as the maximum; for
        // example, with 4 tiles present the limit is 5, although single mode returns one item. The
        // result's first item decides the branch in onActivityResult.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofAudio())
                .theme(R.style.picture_white_style)
                .maxSelectNum(9 - imagePathList.size())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)
                .isZoomAnim(false)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(true)
                .withAspectRatio(5, 3)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)//录制视频秒数
                .videoMaxSecond(31)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 多选图片视频
     */
    private void initPhotoPickerMultiple() {
        // Multi-select gallery over all media types. The maximum is the free grid space; for
        // example, 3 tiles already present allow up to 6 more. Only the first selected item's type
        // decides how the whole selection is handled.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_white_style)
                .maxSelectNum(9 - imagePathList.size())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)
                .isZoomAnim(false)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(true)
                .withAspectRatio(5, 3)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)//录制视频秒数
                .videoMaxSecond(16)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Every branch here is skipped when data is null, including the location-service recheck at
     * the end. The switch runs only for RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片、视频、音频选择结果回调
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        // An empty selection returns immediately without touching any field.
                        if (selectList.size() > 0) {
                            String toFileType = selectList.get(0).getPictureType();
                            //判断文件类型
                            Log.i("图片-----》", selectList.get(0).getPictureType());
                            // The MIME string of the first item is mapped to a picture-library
                            // type constant. That constant selects the audio, image or video
                            // branch.
                            if (PictureMimeType.isPictureType(toFileType) == PictureConfig.TYPE_AUDIO) {
                                llVoice.setVisibility(View.VISIBLE);
                                voicePathString = selectList.get(0).getPath();
                                // The duration arrives in milliseconds and is cut down to whole
                                // seconds by integer division, for example 65400 ms becomes 65.
                                recorderSeconds = (int) (selectList.get(0).getDuration() / 1000);
                                tvVoiceTime.setText(Util.formatSecondsTime(recorderSeconds));
                            } else if (PictureMimeType.isPictureType(toFileType) == PictureConfig.TYPE_IMAGE) {
                                // Each selected item is added by its compressed path, since the
                                // pickers were opened with compression on.
                                for (LocalMedia media : selectList) {
                                    Log.i("图片-----》", media.getCompressPath());
                                    imagePathList.add(new ImageListBean(media.getCompressPath()));
                                }
                                imageRclAdapter.notifyDataSetChanged();
                            } else if (PictureMimeType.isPictureType(toFileType) == PictureConfig.TYPE_VIDEO) {
                                // 删除图片缓存目录
                                FileUtil.delAllFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weilide");

                                // Video branch. The cache directory is emptied first, then one
                                // frame is read from the first selected file to serve as the cover
                                // tile.
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                String videoPath = selectList.get(0).getPath();
                                media.setDataSource(videoPath);
                                // The time argument is in microseconds, so this asks for the sync
                                // frame nearest the very start of the video.
                                Bitmap videoFengmianBitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                try {
                                    media.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The cover is written into the directory that was just emptied,
                                // named by the current millisecond time with a .jpg extension.
                                // Only one cover kept there at a time is expected.
                                videoFengmian = FileUtil.saveImage(videoFengmianBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/weilide", System.currentTimeMillis() + ".jpg");

                                if (!TextUtils.isEmpty(videoPath)) {
                                    File videoPathfile = new File(videoPath);
                                    long videoPathfileZize = videoPathfile.length();
                                    // The threshold is 1024 × 1024 × 6 = 6,291,456 bytes.
                                    Log.e(TAG, "videoPathfileZize: " + videoPathfileZize + "---" + (1024 * 1024 * 6));
                                    // 超过6M的视频先压缩
                                    if (videoPathfileZize > 1024 * 1024 * 6) {
                                        // For example, an 8 MB file is compressed, and its tile is
                                        // added later by a compression callback; this return skips
                                        // adding it now. A 5 MB file instead goes straight into
                                        // compressPath and gets its tile at once.
                                        silicompressorVideo(videoPath);
                                        return;
                                    }
                                    compressPath = videoPath;
                                    imagePathList.add(new ImageListBean(videoFengmian, true));
                                    imageRclAdapter.notifyDataSetChanged();

                                }
                            }
                        } else {
                            return;
                        }
                        break;
                    // Recorded audio replaces any earlier clip, so only one audio path is kept.
                    case REQUESTCODE_VOICE://录音结果
                        llVoice.setVisibility(View.VISIBLE);
                        voicePathString = data.getStringExtra("voicePathString");
                        recorderSeconds = data.getIntExtra("recorderSeconds", 0);
                        tvVoiceTime.setText(Util.formatSecondsTime(recorderSeconds));
                        File file=new File(voicePathString);
                        Uri uri=Uri.fromFile(file);
                        // Asks the system media scanner to index the new recording so other media
                        // queries can see the file.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        break;
                    case REQUESTCODE_TAGS://标签
                        String tagsString = data.getStringExtra("tags");
                        tvTags.setText(tagsString);
                        break;
                    case REQUESTCODE_LIMIT://权限
                        // A missing extra yields -1 for either value. getDraft shows no label for
                        // -1.
                        if_private = data.getIntExtra("if_private", -1);
                        circle = data.getIntExtra("circle", -1);
                        String limitString =data.getStringExtra("limitString");
                        limitName = data.getStringExtra("limitName");
                        limitIdString = data.getStringExtra("limitIdString");
                        tvLimit.setText(limitString);
                        break;
                    case REQUESTCODE_ADDRESS:
                        // Replaces the whole address set with the list chosen on
                        // AddressSelect1Activity.
                        selectAddress.clear();
                        selectAddress.addAll((List<PublishAddresssBean>) data.getSerializableExtra("selectAddress"));
                        fabuLocationAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
            // Runs whenever data is present, whatever the result code. Returning from the system
            // location settings rechecks the service.
            if (requestCode == LOCATION_SERVICCE) {
                checkLocationService();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The continue button requires a non-empty title and at least one location.
                // Images, audio and tags are optional at this step.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入需求标题");
                } else if (selectAddress.size() <= 0) {
                    ToastUtil.showToast(mContext, "请选择发布位置");
                } else {
                    // The draft is saved before the next screen opens, so the current state is
                    // stored under "publish_save" at that moment.
                    saveDraft();
                    startActivity(Publish2AddActivity.class);
                }
                break;
            // The back arrow and the hardware back key (onKeyDown) both go through draftDialog.
            case R.id.iv_back:
                draftDialog();
                break;
            // Hides the audio row and empties the path. recorderSeconds keeps its old value, but
            // draftDialog and saveDraft judge the audio by the path alone.
            case R.id.iv_delete_voice:
                llVoice.setVisibility(View.GONE);
                voicePathString = "";
                break;
            case R.id.iv_voice_add:
                Intent intent = new Intent(mContext, PublishVoiceAddActivity.class);
                startActivityForResult(intent, REQUESTCODE_VOICE);
                break;
            // Tapping the audio row toggles playback of voicePathString.
            case R.id.ll_voice:
                togglePlaying();
                break;
            case R.id.rl_address_select:
                // With locations already chosen, the list is passed for editing and the result
                // returns via REQUESTCODE_ADDRESS. With none, AddressSelect2Activity is started
                // without a request code, so its choice cannot come back through onActivityResult.
                // Event 45 in onEventBusCome is the other path that fills selectAddress.
                if (selectAddress.size() > 0){
                    Intent addreacss0Intent = new Intent(mContext, AddressSelect1Activity.class);
                    addreacss0Intent.putExtra("selectAddress", (Serializable) selectAddress);
                    startActivityForResult(addreacss0Intent, REQUESTCODE_ADDRESS);
                }else {
                    Intent addreacssIntent = new Intent(mContext, AddressSelect2Activity.class);
                    addreacssIntent.putExtra("type", 2);
                    startActivity(addreacssIntent);
                }
                break;
            // Dismisses the first-use overlay for good by storing the flag that initView checks.
            case R.id.rl_bg_click:
                SpUtils.putData(mContext, "is_first_fabu1", 1);
                rlBgClick.setVisibility(View.GONE);
                break;
            case R.id.rl_limit:
                Intent limitIntent = new Intent(mContext, LimitActivity.class);
                limitIntent.putExtra("from_type", 0);
                limitIntent.putExtra("if_private", if_private);
                limitIntent.putExtra("circle", circle);
                limitIntent.putExtra("limitName", limitName);
                limitIntent.putExtra("limitIdString", limitIdString);
                // The current settings are passed in so the limit screen opens with them, and the
                // result comes back under request code 9.
                startActivityForResult(limitIntent, 9);
                break;
            case R.id.rl_tag_flow:
                Intent tagFlowIntent = new Intent(mContext, FlowChooseActivity.class);
                tagFlowIntent.putExtra("tags", tvTags.getText().toString());
                startActivityForResult(tagFlowIntent, REQUESTCODE_TAGS);
                break;
            default:
                break;
        }
    }

    /**
     * Reached only from onActivityResult. If location services are off, a dialog offers the system
     * settings screen, whose return brings the flow back here. Once the services are on, the
     * location permission is requested.
     */
    private void checkLocationService() {
        if (!NetworkUtil.isLocServiceEnable(mContext)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                    R.style.dialog, getResources().getString(R.string.location_setting), "取消", "去设置");
            confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started for result so that coming back re-enters onActivityResult with
                    // LOCATION_SERVICCE.
                    startActivityForResult(intent, LOCATION_SERVICCE);
                }
            });
            confirmDialog.show();
        } else {
            requestPermission(Permission.Group.LOCATION);
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission(String... permission) {
        // Requests the given permission group with a rationale dialog. On grant it opens the same
        // address screen that the rl_address_select click chooses; on denial nothing happens.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(permission)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (selectAddress.size() > 0){
                            Intent addreacss0Intent = new Intent(mContext, AddressSelect1Activity.class);
                            addreacss0Intent.putExtra("selectAddress", (Serializable) selectAddress);
                            startActivityForResult(addreacss0Intent, REQUESTCODE_ADDRESS);
                        }else {
                            Intent addreacssIntent = new Intent(mContext, AddressSelect2Activity.class);
                            addreacssIntent.putExtra("type", 2);
                            startActivity(addreacssIntent);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * Timestamps used only for the log lines written by setTime.
     */
    private long startTime, endTime;
    /**
     * At most one player is held. startPlaying releases any earlier one, and onDestroy releases
     * the last.
     */
    private MediaPlayer player;

    /**
     * The path of the video file to publish, either the original or a compressed copy. It is null
     * until a video is chosen and set to "" when a restored draft has none.
     */
    private String compressPath;

    //视频压缩，失败时改用 VideoCompress
    private void silicompressorVideo(String inputDir) {
        // The progress dialog stays up until a listener callback or the catch block hides it.
        showCustomProgress("视频编辑中...");
        startTime = System.currentTimeMillis();
        Log.i(TAG, "压缩前大小 = " + FileUtil.getFileSize(inputDir));
        setTime(startTime, "开始时间");

        File file;
        try {
            // The output goes to a "phoenix" folder under the public DCIM directory. The mkdir
            // result is ignored because the folder may already exist.
            File externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "phoenix");
            externalFilesDir.mkdir();
            // A unique compress…mp4 file is created in that folder. If creation fails, the video
            // is dropped and no tile is added.
            file = File.createTempFile("compress", ".mp4", externalFilesDir);
        } catch (IOException e) {
            Toast.makeText(mContext, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
            hideCustomProgress();
            return;
        }

        final File finalFile = file;
        VideoCompressor.Listener listener = new VideoCompressor.Listener() {
            @Override
            public void onTranscodeProgress(double progress) {
                // Progress arrives as a fraction. It is scaled to a percentage and formatted
                // without decimals, for example 0.42 shows as 42%.
                DecimalFormat df = new DecimalFormat("#");//格式化对象
                String result = df.format(progress * 100);//格式化结果
                setCustomProgressMsg("视频编辑中" + result + "%");
            }

            @Override
            public void onTranscodeCanceled() {
                // On cancel no tile is added, and compressPath keeps whatever it held before.
                hideCustomProgress();

                endTime = System.currentTimeMillis();
                setTime(endTime, "取消时间");
                Toast.makeText(getApplicationContext(), "视频编辑取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
                // On failure, the original input becomes the source for videoCompress, the
                // fallback compressor.
                hideCustomProgress();

                endTime = System.currentTimeMillis();
                setTime(endTime, "失败时间");
                compressPath = inputDir;
                videoCompress();
            }

            @Override
            public void onTranscodeCompleted() {
                // On success, the compressed file becomes the publish path and the cover tile is
                // finally added to the grid.
                compressPath = finalFile.getAbsolutePath();
                hideCustomProgress();

                endTime = System.currentTimeMillis();
                setTime(endTime, "结束时间");
                Log.i(TAG, "压缩后大小 = " + FileUtil.getFileSize(compressPath));

                imagePathList.add(new ImageListBean(videoFengmian, true));
                imageRclAdapter.notifyDataSetChanged();
            }
        };

        // asyncTranscodeVideo returns at once and reports through the listener. An IOException at
        // start-up takes the same fallback as onTranscodeFailed.
        try {
            VideoCompressor.with()
                    .asyncTranscodeVideo(
                            inputDir,
                            finalFile.getAbsolutePath(),
                            MediaFormatStrategyPresets.createAndroid720pStrategy(),
                            listener
                    );
        } catch (IOException e) {
            e.printStackTrace();
            hideCustomProgress();
            compressPath = inputDir;
            videoCompress();
        }
    }

    /**
     * Fallback compressor. It reads compressPath, which the caller has just set to the original
     * file, and writes a low-quality copy to a new temp file in the same DCIM folder.
     */
    private void videoCompress() {
        File file;
        try {
            File externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "phoenix");
            externalFilesDir.mkdir();
            file = File.createTempFile("compress", ".mp4", externalFilesDir);
        } catch (IOException e) {
            Toast.makeText(mContext, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
            return;
        }

        final File finalFile = file;
        // The listener mirrors the first compressor. The progress dialog opens in onStart, because
        // the caller has already hidden the earlier one.
        VideoCompress.compressVideoLow(compressPath, finalFile.getAbsolutePath(), new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                showCustomProgress("视频编辑中...");
            }

            @Override
            public void onSuccess() {
                // Only on success does the tile appear, with compressPath now pointing at the
                // low-quality copy.
                compressPath = finalFile.getAbsolutePath();
                hideCustomProgress();
                endTime = System.currentTimeMillis();
                setTime(endTime, "结束时间");
                Log.i(TAG, "压缩后大小 = " + FileUtil.getFileSize(compressPath));

                imagePathList.add(new ImageListBean(videoFengmian, true));
                imageRclAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail() {
                // When both compressors fail, compressPath still holds the original file, but no
                // tile is added for it.
                hideCustomProgress();

                endTime = System.currentTimeMillis();
                setTime(endTime, "失败时间");
            }

            @Override
            public void onProgress(float percent) {
                // This library reports progress as a percentage already, so no scaling is applied;
                // for example 37.6 shows as 38%.
                DecimalFormat df = new DecimalFormat("#");//格式化对象
                String result = df.format(percent);//格式化结果
                setCustomProgressMsg("视频编辑中" + result + "%");
            }
        });
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss and logs it with a label such as
     * start or end time.
     */
    private void setTime(Long time, String type) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(time);
        String str = formatter.format(curDate);
        Log.i(TAG, type + " = " + str);
    }

    /* 切换是否播放，延迟100ms触发 */
    public void togglePlaying() {
        // The toggle runs after a 100 ms delay through Util.wait. At that point it reads the
        // player state and either stops or starts.
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isPlaying())
                    stopPlaying();
                else
                    startPlaying();
            }
        });
    }

    private boolean isPlaying() {
        try {
            // The exception is caught so that a player in an invalid state counts as not playing,
            // and the toggle then starts playback again.
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 播放完成监听
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        /*
         * 播放完成时触发
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When the clip ends, playback stops and the play icon is restored.
            stopPlaying();
        }
    };

    /*播放音频*/
    private void startPlaying() {
        try {
            if (player != null) {
                player.release();
            }
            // A fresh player is built for every start. prepare is synchronous, and any failure,
            // such as an empty or missing path, is only printed, leaving the icon unchanged.
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.prepare();
            player.start();
            // The listener is attached after start. onCompletionListener calls stopPlaying when
            // the clip ends.
            player.setOnCompletionListener(onCompletionListener);
            ivVoicePlay.setImageResource(R.mipmap.audioing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
                // reset returns the player to idle without releasing it. The next startPlaying
                // releases it and builds a new one.
                player.reset();
                ivVoicePlay.setImageResource(R.mipmap.request_voice_play);
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onPause() {
        // Playback does not continue while the screen is in the background.
        super.onPause();
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity finishes only through
            // draftDialog's choices.
            draftDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private ConfirmDialog confirmDrafDialog;
    private void draftDialog() {

        // When every field is empty, the screen closes without asking. A null compressPath counts
        // as empty here.
        if (TextUtils.isEmpty(etName.getText().toString()) &&
                TextUtils.isEmpty(etContent.getText().toString()) &&
                TextUtils.isEmpty(voicePathString) &&
                TextUtils.isEmpty(compressPath) &&
                (imagePathList.size() <= 0) &&
                (selectAddress.size() <= 0) &&
                TextUtils.isEmpty(tvTags.getText().toString())){

            finish();
        }else {

            // The dialog is created once and reused. It is shown only if it is not already
            // visible, so repeated back presses do not stack dialogs.
            if (confirmDrafDialog == null){
                confirmDrafDialog = new ConfirmDialog(mContext,
                        R.style.dialog, "\n是否保存至草稿箱\n", "不保存", "保存");
            }
            if (!confirmDrafDialog.isShowing()){
                confirmDrafDialog.show();
            }
            confirmDrafDialog.setCanceledOnTouchOutside(true);
            confirmDrafDialog.setCancelable(true);
            // The save button stores the draft and then leaves.
            confirmDrafDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    saveDraft();
                    finish();
                }
            });
            // The other button deletes the stored draft, not just the unsaved changes, and then
            // leaves.
            confirmDrafDialog.setListener2(new ConfirmDialog.DialogViewCancleListener() {
                @Override
                public void cancleClick() {
                    clearDraft();
                    finish();
                }
            });
        }

    }

    /**
     * The draft currently in memory. It is replaced by getDraft (and may become null), renewed by
     * event 14, and edited by the grid's delete callback.
     */
    private PublishSaveBean publishSaveBean;
    /**
     * The bean is reused between saves, so a field set only conditionally here (the video
     * fields) keeps whatever value it already held when its condition is false.
     */
    private void saveDraft(){
        if (publishSaveBean == null){
            publishSaveBean = new PublishSaveBean();
        }

        publishSaveBean.setTitle(etName.getText().toString());
        publishSaveBean.setDescript(etContent.getText().toString());
        publishSaveBean.setAudio(voicePathString);
        publishSaveBean.setDuration(recorderSeconds);

        publishSaveBean.setIf_private(if_private);
        publishSaveBean.setCircle(circle);
        publishSaveBean.setLimitIdString(limitIdString);
        publishSaveBean.setLimitName(limitName);

        // Builds the location JSON and adds up the extra coins. For example, two locations with
        // integrals 5 and 10 give extra_coin 15. With no locations the JSON stays "" and the coins
        // stay 0.
        String positionJson = "";
        int extra_coin = 0;
        if (selectAddress.size() > 0){
            List<ParamPublishAddress> paramPublishAddresses = new ArrayList<>();
            for (PublishAddresssBean publishAddresssBean : selectAddress) {
                ParamPublishAddress paramPublishAddress = new ParamPublishAddress();
                paramPublishAddress.setLat(publishAddresssBean.getLatitude());
                paramPublishAddress.setLng(publishAddresssBean.getLongitude());
                paramPublishAddress.setRange(publishAddresssBean.getSeekNum());
                paramPublishAddress.setAddrname(publishAddresssBean.getTitle());
                paramPublishAddress.setAddress(publishAddresssBean.getAddress());
                paramPublishAddresses.add(paramPublishAddress);
                extra_coin = extra_coin + publishAddresssBean.getIntegral();
            }
            // Serialised as a JSON array of objects with lat, lng, range (the seek value),
            // addrname and address fields.
            positionJson = new Gson().toJson(paramPublishAddresses);
            Log.e(TAG, "positionJson: "+positionJson );
        }
        publishSaveBean.setExtra_coin(extra_coin);
        publishSaveBean.setPosition(positionJson);
        // The full address beans are also stored, because getDraft restores the list from them
        // rather than from the JSON.
        publishSaveBean.setSelectAddress(selectAddress);

        // Images are reset first so that an emptied grid does not keep the previous save's list.
        publishSaveBean.setImages("");
        StringBuffer imagePathString = new StringBuffer();
        if (imagePathList.size() > 0){
            for (int i=0;i<imagePathList.size();i++){
                // Image paths are joined with commas, and the video tile's index is recorded. For
                // example, [a.png, video, b.png] stores images "a.png,b.png" and videoPosition 1.
                if (!imagePathList.get(i).isVideo()) {
                    imagePathString.append(imagePathList.get(i).getPath()).append(",");
                }else {
                    publishSaveBean.setVideo(compressPath);
                    publishSaveBean.setVideoPosition(i);
                    publishSaveBean.setVideoFengmian(videoFengmian);
                }
            }
            if (!TextUtils.isEmpty(imagePathString)){
                // Drops the trailing comma. For example, "a.png,b.png," becomes "a.png,b.png".
                publishSaveBean.setImages(imagePathString.substring(0, imagePathString.length() - 1));
            }
        }
        publishSaveBean.setTags(tvTags.getText().toString());


        // Writes the whole bean under the same key that getDraft reads and clearDraft removes.
        SpUtils.putObject(mContext, "publish_save", publishSaveBean);
    }

    private void clearDraft(){
        // Removes the stored draft. The in-memory bean and the screen are left unchanged.
        SpUtils.removeValue(mContext, "publish_save");
    }

    private void getDraft(){
        // A missing draft leaves every field at its current value. saveDraft then builds a new
        // bean on the next save.
        publishSaveBean = (PublishSaveBean) SpUtils.getObject(mContext, "publish_save");
        if (publishSaveBean != null) {

            // Empty title or description values do not overwrite the text fields.
            if (!TextUtils.isEmpty(publishSaveBean.getTitle())) {
                etName.setText(publishSaveBean.getTitle());
            }
            if (!TextUtils.isEmpty(publishSaveBean.getDescript())) {
                etContent.setText(publishSaveBean.getDescript());
            }

            // Audio is restored only if the file still exists. Its duration is read from the file
            // again rather than taken from the saved value.
            if (!TextUtils.isEmpty(publishSaveBean.getAudio())
                    && new File(publishSaveBean.getAudio()).exists()) {
                llVoice.setVisibility(View.VISIBLE);
                voicePathString = publishSaveBean.getAudio();
                recorderSeconds = com.selnolin.weilide.utils.FileUtil.getLocalVideoDuration(voicePathString);
                tvVoiceTime.setText(Util.formatSecondsTime(recorderSeconds));
            }else {
                voicePathString = "";
                llVoice.setVisibility(View.GONE);
            }

            // The grid is cleared before restoring, so repeated calls, such as from event 13, do
            // not duplicate tiles. Image paths whose files are gone are skipped.
            imagePathList.clear();
            if (!TextUtils.isEmpty(publishSaveBean.getImages())) {
                String[] imageStringArray = publishSaveBean.getImages().split(",");
                if (imageStringArray.length > 0){
                    for (String ss : imageStringArray) {
                        if (new File(ss).exists()) {
                            imagePathList.add(new ImageListBean(ss));
                        }
                    }
                }else {
                    if (new File(publishSaveBean.getImages()).exists()) {
                        imagePathList.add(new ImageListBean(publishSaveBean.getImages()));
                    }
                }
            }
            // The video is restored only while its file exists. It is inserted at the saved index,
            // limited to the list size: for example, saved position 3 with one surviving image
            // goes to index 1. With the earlier example, the list is rebuilt as [a.png, video,
            // b.png].
            if (!TextUtils.isEmpty(publishSaveBean.getVideo()) && new File(publishSaveBean.getVideo()).exists()){
                compressPath = publishSaveBean.getVideo();
                videoFengmian = publishSaveBean.getVideoFengmian();
                if (imagePathList.size() > 0){
                    imagePathList.add(Math.min(publishSaveBean.getVideoPosition(), imagePathList.size()),new ImageListBean(videoFengmian, true));
                }else {
                    imagePathList.add(new ImageListBean(videoFengmian, true));
                }
            }else {
                // Without a usable video, both video fields become "", which draftDialog treats as
                // empty.
                videoFengmian = "";
                compressPath = "";
            }
            imageRclAdapter.notifyDataSetChanged();

            tvTags.setText(publishSaveBean.getTags());

            // The visibility label is rebuilt from the stored numbers. Values 1 and 2 each get a
            // fixed label, 3 gets a label chosen by circle 1 to 4, and anything else leaves the
            // label empty.
            if_private = publishSaveBean.getIf_private();
            circle = publishSaveBean.getCircle();
            limitIdString = publishSaveBean.getLimitIdString();
            limitName = publishSaveBean.getLimitName();

            String limitString = "";
            switch (if_private){
                case 1:
                    limitString = "公开";
                    break;
                case 2:
                    limitString = "私密";
                    break;
                case 3:
                        switch (circle){
                            case 1:
                                limitString = limitString + "圈子全部";
                                break;
                            case 2:
                                limitString = limitString + "圈子一度好友";
                                break;
                            case 3:
                                limitString = limitString + "圈子二度好友";
                                break;
                            case 4:
                                limitString = limitString + "圈子不给谁看";
                                break;
                            default:
                                break;
                        }
                    break;
                default:
                    break;
            }
            tvLimit.setText(limitString);

            String positionJson = publishSaveBean.getPosition();
            // Addresses are restored only when the saved position JSON is non-empty, which
            // saveDraft writes only when at least one location existed.
            if (!TextUtils.isEmpty(positionJson)){
                selectAddress.clear();
                selectAddress.addAll(publishSaveBean.getSelectAddress());
                fabuLocationAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Reacts to bus events by numeric code. 13 reloads the draft, 14 swaps in an empty bean so
     * that no video fields carry over, and 45 replaces the locations with the list in the event's
     * data.
     */
    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 13:
                getDraft();
                break;
            case 14:
                publishSaveBean = new PublishSaveBean();
                break;
            // The event data is cast to a list of PublishAddresssBean and replaces the current
            // locations in place before the adapter is refreshed.
            case 45:
                selectAddress.clear();
                selectAddress.addAll((List<PublishAddresssBean>) event.getData());
                fabuLocationAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
