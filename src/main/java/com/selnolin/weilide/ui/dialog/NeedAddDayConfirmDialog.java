/*
 * Shows a bottom sheet that confirms adding hours of validity. It displays the number of hours and
 * the points cost, computed from the hours and the per-hour rate given to the constructor. The
 * confirm button notifies the DialogViewListener and then cancels the dialog. The close icon, a
 * back press or an outside touch cancel it without notifying.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.BigDecimalUtils;

public class NeedAddDayConfirmDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private Button btnSure;
	private ImageView ivClose;
	private TextView tvTitle;
	private TextView tvCoin;
	private TextView tvDay;
	/**
	 * Hour count as text. Both this field and coin are set only by the four-argument constructor;
	 * the one-argument constructor leaves them null.
	 */
	private String day;
	/**
	 * Per-hour points rate, multiplied by day for the cost line.
	 */
	private String coin;

	public NeedAddDayConfirmDialog(Activity context) {
		super(context);
		mContext = context;
	}

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}
	
	public NeedAddDayConfirmDialog(Activity context, int theme, String day, String coin) {
		super(context, theme);
		mContext = context;
		this.day = day;
		this.coin = coin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_need_confirm, null);
		setContentView(view);
		
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Full display width, matching the bottom placement and the bottom pop animation style.
		lp.width = wm.getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);
		
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvCoin = (TextView) findViewById(R.id.tv_coin);
		btnSure = (Button) findViewById(R.id.btn_sure);

		tvDay.setText("追加有效期：" + day + "小时");
		// The cost is the product that BigDecimalUtils.mul computes from the two strings with the
		// argument 1. For example, day "5" and coin "2" give a product of 10, formatted by that
		// helper.
		tvCoin.setText("追加消耗积分：" + BigDecimalUtils.mul(day, coin, 1));
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NeedAddDayConfirmDialog.this.cancel();	
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before cancel. It receives no values, because the caller
				// supplied them to the constructor.
				if (listener != null) {
					listener.sureClick();
				}
				NeedAddDayConfirmDialog.this.cancel();
			}
		});
	}
	
	public interface DialogViewListener {
		public void sureClick();
	}
}
