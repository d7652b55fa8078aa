/*
 * Shows a centered, non-cancelable dialog whose title and HTML body are fetched from the server.
 * onCreate sizes the window, caps its height, binds the views and calls httpSystemcontent. That
 * method posts the type to "v1/system/systemcontent" and, on success, fills the title and body
 * from the RuleBean response. The pending request is kept in mRequest so that dismiss can cancel
 * it. Closing through the icon calls cancel, which also ends in dismiss.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.RuleBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.yanzhenjie.nohttp.rest.Request;

public class MyRuleDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private ImageView ivClose;

	private TextView tvTitle;
	private TextView tvContent;
	/**
	 * Holds the request started by httpSystemcontent; dismiss cancels it when it is present.
	 */
	public Request<String> mRequest;

	/**
	 * Sent as the "type" parameter of the request; -1 is only the field default before the
	 * constructor assigns the real value.
	 */
	private int type = -1;

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}
	
	public MyRuleDialog(Activity context, int theme, int type) {
		super(context, theme);
		mContext = context;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_my_rank_rule, null);
		setContentView(view);
		
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
 
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// 90% of the display width, so 1080 pixels gives 972.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Cap the dialog height at two thirds of the screen
        if(dm.heightPixels > wm.getDefaultDisplay().getHeight()/3f*2){
            getWindow().setLayout(lp.width, (int)(wm.getDefaultDisplay().getHeight()/3f*2)) ;
        }else{
            // This branch replaces both the 90% width and the height with WRAP_CONTENT.
            getWindow().setLayout(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT) ;
        }

		ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivClose = (ImageView) findViewById(R.id.iv_close);

		// 关闭
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRuleDialog.this.cancel();
			}
		});

		// The request is sent only after the views are bound, because doWork writes into tvTitle
		// and tvContent.
		httpSystemcontent();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// mRequest is null until httpSystemcontent has run, which happens only in onCreate.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

    private void httpSystemcontent() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/system/systemcontent", Consts.POST);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RuleBean>(true, RuleBean.class, true) {
			@Override
			public void doWork(RuleBean dataJson, String json) {
                tvTitle.setText(dataJson.getData().getTitle());
                // The content goes through Html.fromHtml, so tags in the server text are rendered
                // as styled spans rather than shown as literal markup.
                tvContent.setText(Html.fromHtml(dataJson.getData().getContent()));
            }

            @Override
            public void doError(String json, String errorMsg) {

            }
        }, true, false);
    }
	
	public interface DialogViewListener {
	}
}
