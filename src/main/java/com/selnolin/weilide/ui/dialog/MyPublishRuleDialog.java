/*
 * Shows a centered, non-cancelable rule card whose content depends on the type passed to the
 * constructor. onCreate inflates the layout, sizes the window to 80% of the display width and
 * writes the validity-period rule text, using the "append_coin" value read through SpUtils with a
 * default of "1". It then reveals one of two sections: type 1 shows the no-answer section and type
 * 2 the answered section. Back presses and outside touches are disabled, so the close icon is the
 * only way to close it from the UI.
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
import com.selnolin.weilide.utils.SpUtils;

public class MyPublishRuleDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private ImageView ivClose;

	private LinearLayout llNoAnswer;
	private LinearLayout llHaveAnswerBg;
	private TextView tvTitle;
	private TextView tvYouxiaoqi2;
	private TextView tvYouxiaoqi;
	
	/**
	 * Selects the visible section; values other than 1 and 2 leave both sections hidden and the
	 * title as the layout defines it.
	 */
	private int type;

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}
	
	public MyPublishRuleDialog(Activity context, int theme, int type) {
		super(context, theme);
		mContext = context;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_publish_rule, null);
		setContentView(view);
		
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
 
		// With both flags false, the dialog closes only from code or through the close icon.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080-pixel-wide display gives a width of 864 pixels.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		llNoAnswer = (LinearLayout) findViewById(R.id.ll_no_answer);
		tvYouxiaoqi = (TextView) findViewById(R.id.tv_youxiaoqi);
		tvYouxiaoqi2 = (TextView) findViewById(R.id.tv_youxiaoqi2);
		llHaveAnswerBg = (LinearLayout) findViewById(R.id.ll_have_answer_bg);
		// Both texts embed the same SpUtils value, so a stored "3" yields "...按3积分/小时..."; when
		// nothing is stored, the default "1" is used.
		tvYouxiaoqi.setText("有效期规则：72小时内免费，超过72小时需按"+ SpUtils.getString(mContext, "append_coin", "1")+"积分/小时购买有效期");
		tvYouxiaoqi2.setText("有效期规则：72小时小时内免费，超过72小时需按"+ SpUtils.getString(mContext, "append_coin", "1")+"积分/小时购买有效期");
		
		// Both sections start hidden, so each branch below only has to reveal its own section.
		llNoAnswer.setVisibility(View.GONE);
		llHaveAnswerBg.setVisibility(View.GONE);
		if (type == 1) {
			tvTitle.setText("A计划");
			//未被回答
			llNoAnswer.setVisibility(View.VISIBLE);
			llHaveAnswerBg.setVisibility(View.GONE);
		}else if (type == 2) {
			tvTitle.setText("B计划");
			//已被回答
			llHaveAnswerBg.setVisibility(View.VISIBLE);
		}
		
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() also dismisses the dialog and notifies any OnCancelListener.
				MyPublishRuleDialog.this.cancel();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface DialogViewListener {

	}
}
