/*
 * Each show method builds its status layout on first use with newStatusLayout and newStatusText,
 * then registers it through addStatusView, which adds it as a hidden full-size child and records
 * it in mStatusViews. switchTo then stores the status code, hides the XML children, and shows only
 * the chosen status view. showContent does the reverse: it hides every status view and makes
 * visible only the children that switchTo hid. The empty-view setters store their value and also
 * update the built views when they exist, so they take effect whether called before or after
 * showEmpty.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list (its children from XML are the content) and switches between that content and a
 * loading, empty, error or no-network view. The status views are built in code on first use.
 * The empty view takes its text and picture from setStrEmpty/setIconEmptyResources, may show a
 * button (setShowBtnSure) and can be tapped (setmOnEmptyClickListener). showError shows the
 * no-network view instead when the device is offline.
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    /**
     * Holds one of the STATUS_ constants. It changes only in showContent and switchTo, and
     * getViewStatus returns it.
     */
    private int mViewStatus = STATUS_CONTENT;

    /**
     * Each status view stays null until its show method first runs, and is reused after that.
     */
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mNoNetworkView;
    /**
     * These three are created only by the first showEmpty, so every setter null-checks them before
     * touching them.
     */
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private TextView mBtnSure;

    private String strEmpty = "暂无数据";
    /**
     * A value of 0 means no picture, and the image view is then GONE.
     */
    private int iconEmptyResources;
    private boolean showBtnSure;
    private OnClickListener mOnBtnsureClickListener;
    private OnClickListener mOnEmptyClickListener;

    /**
     * The XML children this view hid, so showContent brings back only those.
     */
    private final List<View> mHiddenContent = new ArrayList<>();
    /**
     * Every view added through addStatusView, which lets switchTo tell status views apart from the
     * XML content.
     */
    private final List<View> mStatusViews = new ArrayList<>();

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, dp(20) at density 1.5 is
     * 20 * 1.5 + 0.5 = 30.5, which truncates to 30.
     */
    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Text colour of the status views; subclasses on a dark background override it.
     */
    protected int getStatusTextColor() {
        return Color.parseColor("#999999");
    }

    /**
     * Vertical placement of the status views inside this layout.
     */
    protected int getStatusGravity() {
        return Gravity.CENTER;
    }

    /**
     * Size of the empty picture.
     */
    protected int getIconSize() {
        return dp(120);
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    /**
     * If no status view has been shown yet, both lists are empty and only the status code changes.
     */
    public void showContent() {
        mViewStatus = STATUS_CONTENT;
        for (View status : mStatusViews) {
            status.setVisibility(View.GONE);
        }
        for (View child : mHiddenContent) {
            child.setVisibility(View.VISIBLE);
        }
        // The list must be emptied here because switchTo skips children already in it. Without
        // this, a later switchTo would leave the restored content visible underneath the status
        // view.
        mHiddenContent.clear();
    }

    public void showLoading() {
        if (mLoadingView == null) {
            LinearLayout layout = newStatusLayout();
            ProgressBar progressBar = new ProgressBar(getContext());
            layout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
            layout.addView(newStatusText("加载中..."));
            mLoadingView = addStatusView(layout);
        }
        switchTo(mLoadingView, STATUS_LOADING);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            LinearLayout layout = newStatusLayout();
            mEmptyImage = new ImageView(getContext());
            mEmptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getIconSize gives both the width and the height, so a subclass can shrink the
            // picture.
            layout.addView(mEmptyImage, new LinearLayout.LayoutParams(getIconSize(), getIconSize()));
            mEmptyText = newStatusText(strEmpty);
            layout.addView(mEmptyText);

            mBtnSure = new TextView(getContext());
            mBtnSure.setText("去发布");
            mBtnSure.setTextColor(Color.WHITE);
            mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mBtnSure.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#41BC6A"));
            background.setCornerRadius(dp(20));
            mBtnSure.setBackground(background);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(dp(140), dp(40));
            btnParams.topMargin = dp(20);
            layout.addView(mBtnSure, btnParams);
            // The listener is read when the tap happens, so one passed to
            // setmOnBtnsureClickListener after the view is built still applies.
            mBtnSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBtnsureClickListener != null) {
                        mOnBtnsureClickListener.onClick(v);
                    }
                }
            });
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEmptyClickListener != null) {
                        mOnEmptyClickListener.onClick(v);
                    }
                }
            });
            mEmptyView = addStatusView(layout);
        }
        // Text, picture and button follow the latest setters.
        mEmptyText.setText(strEmpty);
        if (iconEmptyResources != 0) {
            mEmptyImage.setImageResource(iconEmptyResources);
            mEmptyImage.setVisibility(View.VISIBLE);
        } else {
            mEmptyImage.setVisibility(View.GONE);
        }
        mBtnSure.setVisibility(showBtnSure ? View.VISIBLE : View.GONE);
        mEmptyView.setClickable(mOnEmptyClickListener != null);
        switchTo(mEmptyView, STATUS_EMPTY);
    }

    public void showError() {
        // When the device is offline, showError ends in STATUS_NO_NETWORK, not STATUS_ERROR, and
        // getViewStatus reports that.
        if (!isNetworkAvailable()) {
            showNoNetwork();
            return;
        }
        if (mErrorView == null) {
            LinearLayout layout = newStatusLayout();
            layout.addView(newStatusText("加载失败，请稍后重试"));
            mErrorView = addStatusView(layout);
        }
        switchTo(mErrorView, STATUS_ERROR);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            LinearLayout layout = newStatusLayout();
            layout.addView(newStatusText("网络连接失败，请检查网络设置"));
            mNoNetworkView = addStatusView(layout);
        }
        switchTo(mNoNetworkView, STATUS_NO_NETWORK);
    }

    public void setStrEmpty(String strEmpty) {
        this.strEmpty = strEmpty;
        if (mEmptyText != null) {
            mEmptyText.setText(strEmpty);
        }
    }

    public void setIconEmptyResources(int iconEmptyResources) {
        this.iconEmptyResources = iconEmptyResources;
        if (mEmptyImage != null) {
            mEmptyImage.setImageResource(iconEmptyResources);
            mEmptyImage.setVisibility(iconEmptyResources != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowBtnSure(boolean showBtnSure) {
        this.showBtnSure = showBtnSure;
        if (mBtnSure != null) {
            mBtnSure.setVisibility(showBtnSure ? View.VISIBLE : View.GONE);
        }
    }

    public void setmOnBtnsureClickListener(OnClickListener onBtnsureClickListener) {
        this.mOnBtnsureClickListener = onBtnsureClickListener;
    }

    public void setmOnEmptyClickListener(OnClickListener onEmptyClickListener) {
        this.mOnEmptyClickListener = onEmptyClickListener;
        if (mEmptyView != null) {
            mEmptyView.setClickable(onEmptyClickListener != null);
        }
    }

    /**
     * Suppose the XML holds a list A and a header B that the app already set to GONE.
     * switchTo(mLoadingView, 1) records and hides only A, and shows only the loading view. A later
     * showContent makes A visible again but leaves B as it was.
     */
    private void switchTo(View statusView, int status) {
        mViewStatus = status;
        // Hides the XML content once; views the app itself had hidden stay hidden afterwards.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Status views are excluded because they are children too. Children that are already
            // GONE are not recorded, so showContent will not reveal them. Children already in the
            // list are skipped to avoid duplicates when switching between two status views.
            if (!mStatusViews.contains(child) && child.getVisibility() != View.GONE && !mHiddenContent.contains(child)) {
                mHiddenContent.add(child);
                child.setVisibility(View.GONE);
            }
        }
        // After this loop exactly one registered status view, statusView, is visible.
        for (View status1 : mStatusViews) {
            status1.setVisibility(status1 == statusView ? View.VISIBLE : View.GONE);
        }
    }

    private LinearLayout newStatusLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // With the default CENTER, the content is centred both ways. A subclass returning TOP
        // keeps the horizontal centring but places the content at the top.
        layout.setGravity(Gravity.CENTER_HORIZONTAL | getStatusGravity());
        layout.setPadding(dp(20), dp(40), dp(20), dp(40));
        return layout;
    }

    private TextView newStatusText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(getStatusTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * MATCH_PARENT lets the status view cover the whole area. It starts GONE so that adding it
     * never flashes before switchTo chooses it.
     */
    private View addStatusView(View view) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setVisibility(View.GONE);
        addView(view, params);
        mStatusViews.add(view);
        return view;
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the connectivity service is missing, the device is treated as online, so
            // showError shows the error view.
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Returns false when there is no active network or it is not connected, which makes
            // showError switch to the no-network view.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; treat it as online.
            return true;
        }
    }
}
