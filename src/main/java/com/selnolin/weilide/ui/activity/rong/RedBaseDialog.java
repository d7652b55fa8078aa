package com.selnolin.weilide.ui.activity.rong;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the red-packet dialogs. The constructor builds the dialog through initDialog, so a
 * subclass may use the views it assigned there right after super(context).
 */
public abstract class RedBaseDialog {

    protected Context context;
    protected Dialog dialog;

    public RedBaseDialog(Context context) {
        this.context = context;
        this.dialog = initDialog(context);
    }

    /**
     * Builds the dialog and its views; called once from the constructor.
     */
    public abstract Dialog initDialog(Context context);

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
