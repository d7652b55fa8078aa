/*
 * Centered modal chooser that lists five capture or pick options plus a cancel row. Each option
 * tap calls its matching DialogViewListener method and then cancels the dialog, while the cancel
 * row only cancels. onCreate inflates the layout, sizes the window to 80 percent of the display
 * width, and wires every row. Because back presses and outside taps are disabled, tapping one of
 * the rows is the way out from inside the dialog.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnolin.weilide.R;

public class PublishSelectPictureDialog extends Dialog {

    private Activity mContext;

    private DialogViewListener listener;//回调监听

    private TextView tvVoice;
    private TextView tvPoaizhao;
    private TextView tvPoaishipin;
    private TextView tvXiangce;
    private TextView tvXiangceAudio;
    private TextView tvCancle;

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {
        void paizhaoClick();

        void paishipinClick();

        void xiangceClick();

        void xiangceAudioClick();

        void voiceClick();//录音
    }

    public PublishSelectPictureDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public PublishSelectPictureDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_publish_select_picture, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Outside taps and the back key are both ignored, so the user has to choose a row.
        this.setCanceledOnTouchOutside(false);// 外部点击不取消
        this.setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is 80 percent of the display width, truncated: a 1080 px wide display gives
        // (int)(1080 * 0.8) = 864 px.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        tvVoice = (TextView) findViewById(R.id.tv_voice);
        tvPoaizhao = (TextView) findViewById(R.id.tv_poaizhao);
        tvPoaishipin = (TextView) findViewById(R.id.tv_poaishipin);
        tvXiangce = (TextView) findViewById(R.id.tv_xiangce);
        tvXiangceAudio = (TextView) findViewById(R.id.tv_xiangce_audio);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);

        // The listener is optional. The callback runs before cancel(), so it fires while the
        // dialog is still showing, and cancel() still runs when no listener is set.
        tvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.voiceClick();
                }
                // cancel() also notifies any OnCancelListener, so a caller's cancel handling runs
                // after every option, not only after the cancel row.
                cancel();
            }
        });

        tvPoaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.paizhaoClick();
                }
                cancel();
            }
        });

        tvPoaishipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.paishipinClick();
                }
                cancel();
            }
        });

        tvXiangceAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.xiangceAudioClick();
                }
                cancel();
            }
        });

        tvXiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.xiangceClick();
                }
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, this one calls no DialogViewListener method before
                // closing.
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
