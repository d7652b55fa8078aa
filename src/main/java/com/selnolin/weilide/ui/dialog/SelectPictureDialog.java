/*
 * Shows a centred dialog with two picture choices and a cancel button, and passes the choice to a
 * caller-supplied DialogViewListener. onCreate inflates the layout, sizes the window to 80% of the
 * display width and wires the three buttons. Each choice button calls its listener method, if one
 * is set, and then cancels the dialog. The listener is read at click time, so it can be set before
 * or after show().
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

/**
 * @Description: 选择图片Dialog
 */

public class SelectPictureDialog extends Dialog {
    private Activity mContext;
    private TextView tvPoaizhao;
    private TextView tvXiangce;
    private TextView tvCancle;

    /**
     * Null is allowed. With no listener, the choice buttons only close the dialog.
     */
    private DialogViewListener listener;

    /**
     * Callbacks for the two choice buttons. The cancel button has no callback.
     */
    public interface DialogViewListener {
        void paizhaoClick();

        void xiangceClick();
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public SelectPictureDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public SelectPictureDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the window settings below decide the size, not the layout's
        // root params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_picture, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // A transparent background plus zero decor padding lets the layout draw its own frame edge
        // to edge, instead of sitting inside the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Outside taps and the back key are both ignored, so only the three buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is 80% of the display width, truncated to int. For example, 1080 px gives 864
        // px.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tvPoaizhao = (TextView) findViewById(R.id.tv_poaizhao);
        tvXiangce = (TextView) findViewById(R.id.tv_xiangce);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);

        tvPoaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.paizhaoClick();
                }
                // The callback runs first, then cancel() closes the dialog. Because this is
                // cancel() rather than dismiss(), any OnCancelListener also fires.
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
                // Closes the dialog without calling the listener.
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
