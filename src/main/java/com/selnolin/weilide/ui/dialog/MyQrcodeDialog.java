/*
 * Shows a centered, non-cancelable card that loads an image from my_code into an ImageView through
 * GlideUtils. The close icon simply cancels the dialog. The confirm button first notifies the
 * registered DialogViewListener and then cancels, so the listener runs while the dialog is still
 * showing.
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

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.GlideUtils;

public class MyQrcodeDialog extends Dialog {
	private DialogViewListener listener;
	private Activity mContext;
	private ImageView ivClose;

	private ImageView ivQrcode;
	private Button btnSure;
	/**
	 * Image source passed to GlideUtils. Only the three-argument constructor sets it; the
	 * one-argument constructor leaves it null and uses the default dialog theme.
	 */
	private String my_code;

	public MyQrcodeDialog(Activity context) {
		super(context);
		mContext = context;
	}

	public void setDialogViewListener(DialogViewListener mDialogViewListener) {
		listener = mDialogViewListener;
	}
	
	public MyQrcodeDialog(Activity context, int theme, String my_code) {
		super(context, theme);
		this.my_code = my_code;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_qrcode, null);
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
		// The width is 80% of the display width, so 1080 pixels becomes 864; the height wraps the
		// content.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		btnSure = (Button) findViewById(R.id.btn_sure);
		// Loading starts in onCreate, which runs when the dialog is first shown, not when it is
		// constructed.
		GlideUtils.loadImageView(mContext, my_code, ivQrcode);
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyQrcodeDialog.this.cancel();
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog is canceled either way.
				if (listener != null) {
					listener.sureClick();
				}
				MyQrcodeDialog.this.cancel();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface DialogViewListener {
		public void sureClick();
	}
}
