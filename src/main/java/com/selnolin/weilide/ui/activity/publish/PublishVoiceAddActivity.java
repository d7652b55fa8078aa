/*
 * Records a voice clip and hands its file back to the calling screen. The record button toggles
 * between startRecord and stopRecord; if the microphone permission is missing, it is requested
 * first and recording starts when the result comes back. While recording, tickRunnable updates the
 * timer and ends the take at the limit. isRecording guards every stop path, so stopping twice does
 * nothing. voiceFile is the single clip this screen owns: a new take, a reset or leaving the
 * screen deletes it, unless "完成" has already handed it to the caller.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * Records a voice clip for a need (at most 60 s) with MediaRecorder, as AAC in an .m4a file.
 * "完成" returns RESULT_OK with "voicePathString" (file path) and "recorderSeconds" (whole
 * seconds); leaving any other way returns nothing and deletes an unfinished file.
 */
public class PublishVoiceAddActivity extends BaseActivity {

    private static final int MAX_SECONDS = 60;
    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    private ImageView ivBack;
    private TextView tvRecordTime;
    private TextView tvRecordTips;
    private TextView tvRecord;
    private Button btnReset;
    private Button btnSure;

    private MediaRecorder mediaRecorder;
    private File voiceFile;
    private boolean isRecording;
    /**
     * This is an elapsedRealtime reading, so changing the wall clock does not affect the measured
     * length.
     */
    private long startTime;
    /**
     * Whole seconds of the last finished take; 0 means there is no usable clip.
     */
    private int recorderSeconds;
    private Handler handler = new Handler();

    /**
     * Polls every 200 ms, so the timer lags by at most about a fifth of a second. For example, at
     * 60,150 ms elapsed it computes 60 and stops the recording.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            // Integer division rounds down: 59,999 ms gives 59, shown as 00:59.
            int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            tvRecordTime.setText(formatTime(seconds));
            if (seconds >= MAX_SECONDS) {
                stopRecord();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_voice_add;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        tvRecordTips = (TextView) findViewById(R.id.tv_record_tips);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("录音");

        ivBack.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        resetView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                // The same button stops a running take or starts a new one.
                if (isRecording) {
                    stopRecord();
                } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                } else {
                    // When permission has to be asked for, recording starts from
                    // onRequestPermissionsResult, not here.
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
                break;
            case R.id.btn_reset:
                if (isRecording) {
                    // The recorder is stopped and released before the file it writes is deleted.
                    stopRecord();
                }
                deleteVoiceFile();
                resetView();
                break;
            case R.id.btn_sure:
                if (isRecording) {
                    stopRecord();
                }
                // A take under one second, for example 800 ms giving 0, is refused here and the
                // screen stays open.
                if (voiceFile == null || !voiceFile.exists() || recorderSeconds < 1) {
                    showToast("录音时间太短，请重新录制");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("voicePathString", voiceFile.getAbsolutePath());
                intent.putExtra("recorderSeconds", recorderSeconds);
                setResult(RESULT_OK, intent);
                // The file now belongs to the caller.
                voiceFile = null;
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array, for example when the request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                showToast("需要录音权限才能录制语音");
            }
        }
    }

    private void startRecord() {
        // Removes any earlier take, so only one clip file exists at a time.
        deleteVoiceFile();
        // Falls back to the internal cache when external storage is not available.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            showToast("无法创建录音文件");
            return;
        }
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            // MediaRecorder needs this order: source, then format, then encoder, output and
            // prepare, and only then start; a different order throws.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any failure the half-made recorder and file are dropped and isRecording stays
            // false.
            releaseRecorder();
            deleteVoiceFile();
            showToast("录音失败，请检查录音权限");
            return;
        }
        isRecording = true;
        recorderSeconds = 0;
        startTime = SystemClock.elapsedRealtime();
        tvRecord.setText("停止");
        tvRecordTips.setText("正在录音...");
        tvRecordTime.setText(formatTime(0));
        // "完成" stays disabled while recording and is enabled again only by stopRecord when the
        // take is long enough.
        btnSure.setEnabled(false);
        // The first tick runs right away, then every 200 ms.
        handler.post(tickRunnable);
    }

    private void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        handler.removeCallbacks(tickRunnable);
        // The cap covers a tick that arrives a little after the limit: 60,190 ms gives 60, not 61.
        recorderSeconds = Math.min(MAX_SECONDS, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the clip is unusable.
            deleteVoiceFile();
            recorderSeconds = 0;
        }
        // The recorder is released on both the success path and the failure path.
        releaseRecorder();
        tvRecordTime.setText(formatTime(recorderSeconds));
        tvRecord.setText("开始录音");
        tvRecordTips.setText(recorderSeconds > 0 ? "录音完成，点击完成使用该录音" : "录音时间太短，请重新录制");
        // A take that rounds down to 0 seconds, or that failed to stop, cannot be confirmed.
        btnSure.setEnabled(recorderSeconds > 0);
    }

    /**
     * Resets only the counter and the views; callers that need the file removed call
     * deleteVoiceFile themselves.
     */
    private void resetView() {
        recorderSeconds = 0;
        tvRecordTime.setText(formatTime(0));
        tvRecord.setText("开始录音");
        tvRecordTips.setText("点击下方按钮开始录音，最长" + MAX_SECONDS + "秒");
        btnSure.setEnabled(false);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void deleteVoiceFile() {
        if (voiceFile != null && voiceFile.exists()) {
            // The result of delete is ignored; the field is cleared in either case.
            voiceFile.delete();
        }
        voiceFile = null;
    }

    private static String formatTime(int seconds) {
        // Formats minutes and seconds with two digits each; for example 75 becomes "01:15".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording stops when the screen leaves the foreground; the clip so far is kept.
        stopRecord();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so it does not run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (isRecording) {
            isRecording = false;
            // Stops directly instead of calling stopRecord, skipping its view updates, and ignores
            // a failed stop because the file is deleted anyway.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
        }
        releaseRecorder();
        // Not handed back through "完成": the file is discarded.
        deleteVoiceFile();
        super.onDestroy();
    }
}
