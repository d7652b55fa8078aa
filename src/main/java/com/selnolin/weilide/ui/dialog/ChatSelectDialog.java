/*
 * Shows a centred card for another chat user with their avatar, their name and three actions:
 * like, gift and view profile. The data comes from the five-argument constructor or setClick.
 * Views are looked up and filled only in onCreate, so these values must be set before the dialog
 * is first shown. A like is refused with a toast while click is "1"; otherwise the listener gets
 * the like icon to update. Gift and profile taps call the listener, then close the dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatSelectDialog extends Dialog {

    private Activity mContext;
    /**
     * headPic and name are read once in onCreate; click is read again on every like tap.
     */
    private String headPic, name, click;

    public ChatSelectDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    private DialogViewListener listener;

    private CircleImageView ivHead;
    private TextView tvName;
    private LinearLayout llLike;
    private ImageView ivZan;
    private LinearLayout llGift;
    private LinearLayout llUserInfo;

    public ChatSelectDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public ChatSelectDialog(Activity context, int theme, String headPic, String name, String click) {
        super(context, theme);
        this.mContext = context;
        this.headPic = headPic;
        this.name = name;
        this.click = click;
    }

    /**
     * Changes the like state that the next tap on llLike checks; the icon already drawn is not
     * redrawn here.
     */
    public void setClick(String click) {
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the root's layout params from the XML are not applied; the
        // window size set below decides the width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_chat_selec, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        // CENTER already includes CENTER_HORIZONTAL, so the card sits in the middle of the screen.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);//居中显示
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//无边框
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing the decor padding lets the content reach the window edges set by lp.width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width, truncated to an int: a display 1080 pixels wide gives 864.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); //宽度适应屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度适应内容
        dialogWindow.setAttributes(lp);

        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        llLike = findViewById(R.id.ll_like);
        ivZan = findViewById(R.id.iv_zan);
        llGift = findViewById(R.id.ll_gift);
        llUserInfo = findViewById(R.id.ll_user_info);

        GlideUtils.loadImageViewUser(mContext, headPic, ivHead);
        tvName.setText(name);
        // Only "1" shows the liked icon; any other value shows the not-liked one.
        if (click.equals("1")) {
            ivZan.setImageResource(R.mipmap.chat_zan);
        } else {
            ivZan.setImageResource(R.mipmap.chat_weizan);
        }
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click.equals("1")) {
                    ToastUtil.showToast(mContext, "不能重复点赞");
                } else {
                    if (listener != null) {
                        // The dialog stays open after a like; the listener receives ivZan so it
                        // can change the icon itself.
                        listener.setLikeClick(ivZan);
                    }
                }
            }
        });
        llGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setGiftClick();
                }
                // Closes after notifying; with no listener set, the tap only closes the dialog.
                dismiss();
            }
        });
        llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setUserInfo();
                }
                // Same order as the gift tap: notify first, then close.
                dismiss();
            }
        });


    }

    public interface DialogViewListener {
        void setLikeClick(ImageView imageView);

        void setGiftClick();

        void setUserInfo();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
