/*
 * Drop-down menu anchored just below a given view, offering three actions whose taps are forwarded
 * to DialogViewListener before the dialog closes. onCreate inflates the layout, computes the
 * window offset from the anchor's position, and wires each row. Requires the three-argument
 * constructor with a non-null, already laid-out anchor, since its location and height are read
 * there unconditionally.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selnolin.weilide.R;

public class OtherUserMainMoreDialog extends Dialog {

    private Activity mContext;
    private DialogViewListener listener;//回调监听
    /**
     * Anchor whose bottom edge positions the window; it is null with the one-argument constructor.
     */
    private View locationView;

    private LinearLayout llRemarks;
    private LinearLayout llPullBlack;
    private LinearLayout llDeleteFriend;

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {
        void remarksClick();

        void pullBlackClick();

        void deleteFriend();
    }

    public OtherUserMainMoreDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public OtherUserMainMoreDialog(Activity context, int themeResId, View locationView) {
        super(context, themeResId);
        this.mContext = context;
        this.locationView = locationView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_other_more, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);// 外部点击取消
        setCancelable(true);

        int[] location = new int[2];
        locationView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The status-bar height is read from the framework's own dimen resource through the system
        // Resources, not the app's.
        int statusbarId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        int statusbarh = Resources.getSystem().getDimensionPixelSize(statusbarId);
        wlp.x = location[0];
        // Worked example: the anchor's bottom edge is window y 300 plus height 120 = 420.
        // Subtracting a 60 px status bar and 15 px gives wlp.y = 420 - 60 - 15 = 345.
        wlp.y = location[1] + locationView.getHeight() - statusbarh - 15;
        // Gravity.TOP makes wlp.y an offset from the top edge, and the MATCH_PARENT width
        // stretches the menu across the screen.
        wlp.gravity = Gravity.TOP;
        wlp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        llRemarks = (LinearLayout) findViewById(R.id.ll_remarks);
        llPullBlack = (LinearLayout) findViewById(R.id.ll_pull_black);
        llDeleteFriend = (LinearLayout) findViewById(R.id.ll_delete_friend);

        // Every row follows the same order: notify the listener if one is set, then cancel(). A
        // missing listener still closes the menu.
        llPullBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.pullBlackClick();
                }
                cancel();
            }
        });

        llRemarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.remarksClick();
                }
                cancel();
            }
        });

        llDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.deleteFriend();
                }
                cancel();
            }
        });
    }

}
