/*
 * Shows a full-screen dialog for opening a red packet, filled with the sender details passed to
 * the constructor. Tapping the open button disables it and starts a spin animation on it. After
 * 2400 ms it posts the packet id to the getredbag endpoint. On success the result type goes to the
 * caller's RedDialogCallback and the dialog closes; on error the button is re-enabled and a toast
 * is shown. mHandler and mRequest are shared by the click handling, the network call and
 * dismissDialog, which drops a pending delayed request and cancels any request in flight.
 */
package com.selnolin.weilide.ui.activity.rong;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jrmf360.rylib.common.util.ToastUtil;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.RedOpenBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.ScreenUtils;
import com.yanzhenjie.nohttp.rest.Request;

public class RedOpenPackDialog extends RedBaseDialog implements View.OnClickListener {
    private ImageView iv_avater;
    private TextView tv_nickname, tv_text, tv_howmanyget;
    private View ll_result, iv_kai, tv_todetail;
    private RedRotateAnimation redRotateAnimationX;
    /**
     * Most recent getredbag request, kept so dismissDialog can cancel it; stays null until a
     * delayed request first runs.
     */
    public Request<String> mRequest;
    private Context mContext;
    private String redPickid;
    private RedDialogCallback callBack;
    /**
     * Created with no looper argument, so it posts to the thread that built the dialog; it carries
     * only the delayed request runnable.
     */
    private Handler mHandler = new Handler();

    /**
     * userinfo needs at least three entries, read in order as nickname, avatar image source and
     * text; fewer throws ArrayIndexOutOfBoundsException.
     */
    public RedOpenPackDialog(Context context, String redPickid, RedDialogCallback callBack, String... userinfo) {
        super(context);
        this.mContext = context;
        this.redPickid = redPickid;
        this.callBack = callBack;

        // The view fields must already be non-null once super(context) returns, or these calls
        // throw NullPointerException.
        tv_nickname.setText(userinfo[0]);
        Glide.with(context).load(userinfo[1]).into(iv_avater);
        tv_text.setText(userinfo[2]);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_openredpack, null);
        iv_avater = (ImageView) view.findViewById(R.id.iv_avater);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        ll_result = view.findViewById(R.id.ll_result);
        tv_howmanyget = (TextView) view.findViewById(R.id.tv_howmanyget);
        iv_kai = view.findViewById(R.id.iv_kai);
        tv_todetail = view.findViewById(R.id.tv_todetail);

        // All three click targets route to onClick, which tells them apart by view id.
        iv_kai.setOnClickListener(this);
        tv_todetail.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.iv_kai:
                // Disabled so repeated taps can't queue a second request; it is enabled again when
                // the spin ends or the request fails.
                iv_kai.setEnabled(false);
                rotateOnXCoordinate();
                // Request the red packet once the opening animation has run for a while
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2400 ms after the tap, 40% of the 6000 ms spin, so the button can
                        // still be spinning while the request is in flight.
                        httpGetredbag();
                    }
                }, 2400);

                break;
            // The detail link only dismisses the dialog, just as the close button does.
            case R.id.tv_todetail:
                dismissDialog();
                break;
        }
    }

    private void httpGetredbag() {

        // A new request is built on each attempt, replacing the one dismissDialog would cancel.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getredbag", Consts.POST);
        mRequest.add("packet_id",redPickid);
        CallServer.getRequestInstance()
                .add(mContext, 0, mRequest, new CustomHttpListener<RedOpenBean>(true, RedOpenBean.class) {
                    @Override
                    public void doWork(RedOpenBean data, String code) {
                        // Expects a non-null data object in the response; only its type reaches
                        // the caller, with no extra arguments.
                        int type = data.getData().getType();
                        callBack.onCallBack(type);
                        // The views are hidden and the dialog dismissed before the spin is
                        // cleared.
                        iv_kai.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        dismissDialog();
                        iv_kai.clearAnimation();
                    }

                    @Override
                    public void doError(String code, String message) {
                        // Re-enabled so the user can tap again to retry.
                        iv_kai.setEnabled(true);
                        iv_kai.clearAnimation();
                        ToastUtil.showToast(RedOpenPackDialog.this.context, "红包领取失败，请检查网络");
                    }
                }, true, false);
    }

    private void rotateOnXCoordinate() {
        // The pivot sits at half of ScreenUtils.dip2px(mContext, 90) on each axis.
        float centerX = ScreenUtils.dip2px(mContext, 90) / 2.0f;
        float centerY = ScreenUtils.dip2px(mContext, 90) / 2.0f;
        float depthZ = 0.0f;
        // 0 to 3600 degrees is ten full turns over 6000 ms, about one turn every 600 ms on
        // average.
        redRotateAnimationX = new RedRotateAnimation(0, 3600, centerX, centerY, depthZ, RedRotateAnimation.ROTATE_Y_AXIS, true);
        redRotateAnimationX.setDuration(6000);
        redRotateAnimationX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_kai.setEnabled(true);
            }
        });
        iv_kai.startAnimation(redRotateAnimationX);
    }

    @Override
    public void dismissDialog() {
        // The base dismissal runs first; the cleanup below is done on every dismiss path,
        // including success.
        super.dismissDialog();
        // Drops a pending delayed request so it doesn't start after the dialog closes.
        mHandler.removeCallbacksAndMessages(null);
        // Null when no delayed request has run yet, such as when the dialog is closed before
        // tapping open.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

}
