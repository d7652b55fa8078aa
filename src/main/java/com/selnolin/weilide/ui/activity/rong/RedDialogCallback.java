/*
 * Callback the red packet dialogs use to report an integer result, with optional extra values.
 */
package com.selnolin.weilide.ui.activity.rong;

public interface RedDialogCallback {
    void onCallBack(int integres, Object... obj);
}
