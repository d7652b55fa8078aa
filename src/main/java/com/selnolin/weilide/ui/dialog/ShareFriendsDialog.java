/*
 * Shows a centred confirmation before sharing to one contact. It reuses the chat-group share
 * layout to show the contact's name and photo, together with the title currently stored in
 * Consts.shareTitle. The contact comes from the three-argument constructor and is read in
 * onCreate. Confirming calls sureClick on the listener, if one is set, and then cancels the
 * dialog. The cancel button only cancels.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BookBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.utils.GlideUtils;

/**
 * @Description: 分享好友Dialog
 */

public class ShareFriendsDialog extends Dialog {
    private Activity mContext;
    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView tvNeedTitle;
    private TextView tvCancle;
    private TextView tvSure;
    /**
     * The contact being shared to; its name and photo fill the header.
     */
    private BookBean.DataBean bookBean;
    private DialogViewListener listener;

    public interface DialogViewListener {
        void sureClick();
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public ShareFriendsDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public ShareFriendsDialog(Activity context, int theme, BookBean.DataBean bookBean) {
        super(context, theme);
        this.mContext = context;
        this.bookBean = bookBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same layout as ShareChatroomDialog, so the view ids below match that dialog's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_inside, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Outside taps and the back key are ignored, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width. For example, 720 px gives 576 px. The height wraps the
        // content.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNeedTitle = (TextView) findViewById(R.id.tv_need_title);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        tvName.setText(bookBean.getName());
        // Read at creation time, so this shows the title from the most recent ShareDialog
        // constructor.
        tvNeedTitle.setText(Consts.shareTitle);
        // A single photo loaded through GlideUtils, whereas the chat-group dialog merges several
        // photos into one bitmap.
        GlideUtils.loadImageView(mContext, bookBean.getPhoto(), ivHead);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.sureClick();
                }
                // cancel() runs after the callback, so the listener cannot stop the dialog from
                // closing.
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener.
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
