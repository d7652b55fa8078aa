/*
 * Implements AndPermission's Rationale. After a permission has been denied, it shows a modal
 * dialog listing the permissions and then either resumes or abandons the pending request,
 * depending on the button pressed.
 */
package com.selnolin.weilide.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 权限被拒后再次申请前的说明对话框
 */
public class RuntimeRationale implements Rationale<List<String>> {

    public RuntimeRationale() {
    }

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The raw permission names are shown one per line, for example android.permission.CAMERA.
        String message = "需要以下权限才能继续：\n\n" + TextUtils.join("\n", permissions);
        // The dialog cannot be cancelled, so back or an outside tap cannot close it without a
        // choice. The context must be able to show a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute() asks for the permissions again.
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() ends the request without asking again.
                        executor.cancel();
                    }
                })
                .show();
    }
}
