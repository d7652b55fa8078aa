/*
 * Asks the user to confirm publishing and shows their available points, read from SpUtils under
 * "coin" each time onCreate runs. Sure calls the listener's sureClick and then cancels; cancel,
 * back and outside taps only close. The prompt text itself comes from the layout, since the dialog
 * takes no content argument.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.SpUtils;

public class ConfirmPublishDialog extends Dialog {

    private Activity mContext;

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }


    private DialogViewListener listener;

    private TextView tvContent;
    private TextView tvIntegral;
    private TextView tvCancle;
    private TextView tvSure;

    public ConfirmPublishDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_publish, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);//居中显示
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//无边框
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Back and outside taps close this dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // For example, a display 1080 pixels wide gives 864.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); //宽度适应屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度适应内容
        dialogWindow.setAttributes(lp);

        tvContent = findViewById(R.id.tv_content);
        tvIntegral = findViewById(R.id.tv_coin);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        // The stored value is cast to String, so the "coin" entry must be saved as a string; with
        // no entry, the default "0" shows as 账户可用积分：0.
        String myIntegral = (String) SpUtils.getData(mContext, "coin", "0");
        tvIntegral.setText("账户可用积分："+myIntegral);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sureClick();
                }
                // Closes after the callback, whether or not a listener is set.
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes; nothing is reported.
                cancel();
            }
        });
    }

    public interface DialogViewListener {
        /**
         * 确定按钮的点击事件
         */
        void sureClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
