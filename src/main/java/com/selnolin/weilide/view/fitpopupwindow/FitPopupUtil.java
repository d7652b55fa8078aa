/*
 * Popup helper that inflates its content once in the constructor, sets a distance message by range
 * type, and shows it anchored to a view. The FitPopupWindow is created on the first show and
 * reused afterwards.
 */
package com.selnolin.weilide.view.fitpopupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.selnolin.weilide.R;

public class FitPopupUtil {

    private TextView tvJuliBg;

    private Activity context;
    private View contentView;
    private FitPopupWindow mPopupWindow;

    public FitPopupUtil(Activity context, int fuwu_range, String s) {

        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow,null);
        tvJuliBg = (TextView) contentView.findViewById(R.id.tv_juli_bg);

        // Type 1 is inside the service range, 2 is outside; any other value keeps the layout's own
        // text for tvJuliBg.
        if (fuwu_range==1){
            tvJuliBg.setText("服务的范围内，距离需求发布点"+s);
        }else if (fuwu_range==2){
            tvJuliBg.setText("服务范围外，距离可接受服务范围"+s);
        }
    }

    public View showPopup(View v) {
        // Created lazily once at screen width minus 20dp and reused, so later shows keep the first
        // size.
        if (mPopupWindow == null) {
            mPopupWindow = new FitPopupWindow(context, ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,20), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Content is re-attached to the new anchor on every show.
        mPopupWindow.setView(contentView,v);
        mPopupWindow.show();
        return contentView;
    }

}
