// Stand-in for the pickerview fork's BasePicker: a row of PickerView columns in a root layout,
// shown through an IPickerDialog (made by sDefaultDialogCreator, or a plain built-in dialog).
package org.jaaksi.pickerview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

public abstract class BasePicker {

    public static Rect sDefaultPaddingRect;
    public static int sDefaultPickerBackgroundColor = Color.WHITE;
    public static boolean sDefaultCanceledOnTouchOutside = true;
    public static IGlobalDialogCreator sDefaultDialogCreator;

    protected final Context mContext;
    private final LinearLayout mPickerContainer;
    private final boolean canceledOnTouchOutside;
    private IPickerDialog mPickerDialog;
    private AlertDialog builtInDialog;

    protected BasePicker(Context context) {
        mContext = context;
        canceledOnTouchOutside = sDefaultCanceledOnTouchOutside;
        mPickerContainer = new LinearLayout(context);
        mPickerContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPickerContainer.setGravity(Gravity.CENTER);
        mPickerContainer.setBackgroundColor(sDefaultPickerBackgroundColor);
        if (sDefaultPaddingRect != null) {
            mPickerContainer.setPadding(sDefaultPaddingRect.left, sDefaultPaddingRect.top,
                    sDefaultPaddingRect.right, sDefaultPaddingRect.bottom);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /** The root layout holding the columns; the dialog adds it to its own layout. */
    public View view() {
        return mPickerContainer;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /** Adds a column, sharing the width with the others. */
    protected PickerView addPicker(float weight) {
        PickerView pickerView = new PickerView(mContext);
        mPickerContainer.addView(pickerView, new LinearLayout.LayoutParams(0, pickerView.getPreferredHeight(), weight));
        return pickerView;
    }

    /** Called by the dialog's confirm button: reports the selection to the listener. */
    public abstract void onConfirm();

    public void show() {
        if (sDefaultDialogCreator != null) {
            if (mPickerDialog == null) {
                mPickerDialog = sDefaultDialogCreator.create(mContext);
                mPickerDialog.onCreate(this);
            }
            mPickerDialog.showDialog();
            return;
        }
        // Without a global creator this stub wraps the container in a plain AlertDialog with
        // cancel and confirm buttons, where the library falls back to its own default picker
        // dialog.
        if (builtInDialog == null) {
            if (mPickerContainer.getParent() != null) {
                ((ViewGroup) mPickerContainer.getParent()).removeView(mPickerContainer);
            }
            builtInDialog = new AlertDialog.Builder(mContext)
                    .setView(mPickerContainer)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirm();
                        }
                    })
                    .create();
            builtInDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        builtInDialog.show();
    }
}
