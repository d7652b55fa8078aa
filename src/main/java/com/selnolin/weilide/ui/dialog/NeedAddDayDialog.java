/*
 * Shows a bottom sheet where the user types how many hours of validity to add. A hint line shows
 * the per-hour points rate stored under "append_coin" via SpUtils, with a default of "1". On
 * confirm, the trimmed input is validated, passed as a string to the DialogViewListener, and the
 * dialog is canceled. Invalid input shows a toast and keeps the dialog open.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;

public class NeedAddDayDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private Button btnSure;
	private ImageView ivClose;
	private TextView tvTitle;
	private EditText etDay;
	private TextView tvAppendText;
	/**
	 * Holds the last trimmed input; every confirm tap overwrites it, whether the input is valid or
	 * not.
	 */
	private String day = "";
	private String coin = "";

	public NeedAddDayDialog(Activity context) {
		super(context);
		mContext = context;
	}

	public NeedAddDayDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_need_add_day, null);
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
		lp.width = wm.getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);
		
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etDay = (EditText) findViewById(R.id.et_day);
		tvAppendText = (TextView) findViewById(R.id.tv_append_text);
		btnSure = (Button) findViewById(R.id.btn_sure);

		tvAppendText.setText("*每追加一小时，按" + SpUtils.getString(mContext, "append_coin", "1") + "积分/小时购买有效期");
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon uses dismiss, so unlike the confirm path, no OnCancelListener is
				// notified.
				dismiss();
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns "  3 " into "3", and whitespace-only input becomes empty, which
				// the next check rejects.
				day = etDay.getText().toString().trim();
				if(TextUtils.isEmpty(day)){
					ToastUtil.showToast(mContext, "请输入有效期");
					return;
				}
				// Input passes only when BigDecimalUtils.compare(day, "0") returns true; the toast
				// states the rule as "greater than zero".
				if(!BigDecimalUtils.compare(day, "0")){
					ToastUtil.showToast(mContext, "有效期天数需大于0");
					return;
				}

				if (listener != null) {
					// The string is passed on as typed, only trimmed; any conversion to a number
					// is left to the listener.
					listener.sureClick(day);
				}
				NeedAddDayDialog.this.cancel();
			}
		});
	}
	
	public interface DialogViewListener {
		/**
		 * Receives the validated hour count as text.
		 */
		public void sureClick(String day);
	}
}
