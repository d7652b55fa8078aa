/*
 * Countdown timer that writes the remaining whole seconds into a TextView on each tick. With no
 * custom text it shows "重发N秒", keeps the view unclickable until finish, then shows "重新获取". With
 * custom text it prefixes that text and leaves the view clickable. On finish the view is
 * re-enabled and an optional listener is told.
 */
package com.selnolin.weilide.view;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    private TextView textView;
    private String text;

    /**
     * Leaves text null, so ticks and finish use the default resend wording.
     */
    public TimeCount(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.textView = textView;
    }

    public TimeCount(TextView textView, String text, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        if (TextUtils.isEmpty(text)) {
            textView.setClickable(false);
            // Integer division truncates: 59999 ms left shows 59, so the last tick can show 0.
            textView.setText("重发" + millisUntilFinished / 1000 + "秒");
        } else {
            textView.setClickable(true);
            textView.setText(text + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        if (TextUtils.isEmpty(text)) {
            textView.setText("重新获取");
        } else {
            textView.setText(text + "0秒");
        }

        textView.setClickable(true);// 重新获得点击

        // The listener is optional; without one, finishing only updates the view.
        if (null != onFinishListener)
            onFinishListener.finishListener();
    }

    public OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void finishListener();
    }
}
