// Stand-in for SmartRefreshLayout's BallPulseFooter: a plain text line shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter extends TextView implements RefreshFooter {

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Shows fixed text in place of the library's animated pulsing balls.
        setText("正在加载...");
    }

    @Override
    public View getView() {
        return this;
    }
}
