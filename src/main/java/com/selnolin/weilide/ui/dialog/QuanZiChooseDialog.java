/*
 * Drop-down filter list that places itself beneath an optional anchor view and reports one of
 * three fixed choices through DialogViewListener.chooseClick before cancelling itself. Each choice
 * is sent as a type code together with its display label. onCreate inflates the layout, positions
 * the window only when an anchor was supplied, then wires the three rows.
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

public class QuanZiChooseDialog extends Dialog {

    private Activity mContext;

    private DialogViewListener listener;//回调监听

    private View locationView;
    /**
     * Starts as "1", the same code the first row reports.
     */
    private String type = "1";

    private LinearLayout llAll;
    private LinearLayout llYidu;
    private LinearLayout llErdu;

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {
        void chooseClick(String type,String name);//选择类型
    }

    public QuanZiChooseDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * A non-null locationView must be laid out before show(), because onCreate reads its
     * position and height.
     */
    public QuanZiChooseDialog(Activity context, int themeResId, View locationView) {
        super(context, themeResId);
        this.mContext = context;
        this.locationView = locationView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_quanzi_choose, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);// 外部点击取消
        setCancelable(true);

        // Without an anchor, the window keeps the position and size given by the theme and the
        // Dialog defaults.
        if (locationView != null) {
            int[] location = new int[2];
            locationView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            int statusbarId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            int statusbarh = Resources.getSystem().getDimensionPixelSize(statusbarId);
            wlp.x = location[0];
            // Worked example: anchor top 250 plus height 96 is 346. Subtracting a 63 px status bar
            // and 15 gives wlp.y = 268, measured from the top because of Gravity.TOP.
            wlp.y = location[1] + locationView.getHeight() - statusbarh - 15;
            wlp.gravity = Gravity.TOP;
            wlp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }

        llAll = (LinearLayout) findViewById(R.id.ll_all);
        llYidu = (LinearLayout) findViewById(R.id.ll_yidu);
        llErdu = (LinearLayout) findViewById(R.id.ll_erdu);

        // Codes and labels are fixed pairs: "1" for the first row, "2" for the second, "3" for the
        // third. The label travels with the code, so the caller can display it without mapping the
        // code back.
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.chooseClick("1","全部");
                }
                // cancel() runs whether or not a listener is set, so each tap closes the list.
                cancel();
            }
        });

        llYidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.chooseClick("2","一度好友");
                }
                cancel();
            }
        });

        llErdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.chooseClick("3","二度好友");
                }
                cancel();
            }
        });
    }

}
