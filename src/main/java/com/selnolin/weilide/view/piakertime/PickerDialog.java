/*
 * Implements the picker library's dialog hook. onCreate builds the Dialog from the picker's
 * context and view, and showDialog only shows it, so onCreate must run first or showDialog does
 * nothing. The confirm handler captures the same picker and reports the choice through
 * picker.onConfirm().
 */
package com.selnolin.weilide.view.piakertime;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;

/**
 * Bottom sheet that hosts a picker's columns under a cancel / confirm bar. Confirm reports the
 * selection through picker.onConfirm() and closes; cancel only closes.
 */
public class PickerDialog implements IPickerDialog {

    /**
     * The field is null until onCreate runs, and each call to onCreate replaces it.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(final BasePicker picker) {
        Context context = picker.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        FrameLayout flPicker = (FrameLayout) view.findViewById(R.id.fl_picker);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish);

        View pickerView = picker.view();
        // A view can have only one parent, so the picker view is detached from any earlier
        // container before it is added here; otherwise addView throws IllegalStateException.
        if (pickerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pickerView.getParent()).removeView(pickerView);
        }
        flPicker.addView(pickerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        // Outside touches follow the picker's own setting rather than a fixed value.
        mDialog.setCanceledOnTouchOutside(picker.isCanceledOnTouchOutside());
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(R.color.transparent);
            // Removing the decor view's padding and using MATCH_PARENT width lets the sheet reach
            // both screen edges at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onConfirm runs, so whatever the callback opens
                // appears after this sheet is gone.
                mDialog.dismiss();
                picker.onConfirm();
            }
        });
    }

    @Override
    public void showDialog() {
        // Does nothing before onCreate has built the dialog or while it is already showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
