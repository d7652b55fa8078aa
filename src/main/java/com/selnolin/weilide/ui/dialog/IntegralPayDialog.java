/*
 * Shows a bottom sheet that displays a price and a points amount, and lets the user pick one of
 * two payment options before confirming. The constructor stores the two display strings. onCreate
 * inflates the layout, stretches the window to the full display width, fills the texts and wires
 * the radio group, the close icon and the confirm button. The radio group's listener keeps payType
 * current, and the confirm button passes that value to the DialogViewListener registered through
 * setDialogViewListener; the dialog itself stays open after confirming.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolin.weilide.R;

public class IntegralPayDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private RadioGroup rgGroup;
	private Button btnSure;
	private ImageView ivClose;
	private TextView tvMoney;
	private TextView tvCoin;
	private RadioButton rb2;
	private RadioButton rb1;
	private String money = "";
	private String coin = "";
	/**
	 * Starts as "2", the same code that rb_1 produces, so confirming without touching the radio
	 * group reports "2".
	 */
	private String payType = "2";

	public IntegralPayDialog(Activity context, int theme, String money, String coin) {
		super(context, theme);
		mContext = context;
		this.money = money;
		this.coin = coin;
	}

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_integral_pay, null);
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
		// Full display width, together with BOTTOM gravity and zeroed decor padding, lets the
		// sheet span edge to edge.
		lp.width = wm.getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);
		
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvCoin = (TextView) findViewById(R.id.tv_coin);
		rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		btnSure = (Button) findViewById(R.id.btn_sure);

		tvMoney.setText("¥" + money);
		tvCoin.setText(coin + "积分");
		
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// The mapping is crossed: rb_1 yields "2" and rb_2 yields "1".
				case R.id.rb_1:
					payType = "2";
					break;
				case R.id.rb_2:
					payType = "1";
					break;
				default:
					break;
				}
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss follows, so the caller decides when to close the dialog; with no
				// listener set the tap does nothing.
				if (listener != null) {
					listener.sureClick(payType);
				}
			}
		});
	}
	
	/**
	 * Callback that receives the payType string chosen in the radio group.
	 */
	public interface DialogViewListener {
		public void sureClick(String type);
	}
}
