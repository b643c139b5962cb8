/*
 * Provides loading dialogs in two kinds. showLoadDialog builds an untracked custom Dialog that the
 * caller must show and dismiss itself. The getProgressDialog variants show a ProgressDialog kept
 * in a static field, so cancelProgressDialog can dismiss it from any class, as LoginHelper does
 * after a login response.
 */
package com.norvotec.tacha.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvotec.tacha.R;

public class ProgressDialogUtil {

    /**
     * Only the most recent dialog is tracked, so opening another dismisses the earlier one first.
     */
    private static ProgressDialog progressDialog;


    // 自定义一个加载页面的弹出窗口
    public static Dialog showLoadDialog(Context context, String text) {
        // The dialog is only built here, not shown; the caller calls show() and later dismiss().
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(view);
        TextView tv_message = view.findViewById(R.id.message);
        // With empty or null text, the message from the layout stays in place.
        if (!TextUtils.isEmpty(text)) {
            tv_message.setText(text);
        }
        return loadingDialog;
    }


    public static void getProgressDialog(Context context) {
        cancelProgressDialog();
        // With cancelable set to true, the back key closes the dialog, but touching outside it
        // does not.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Called after show() so the custom layout replaces the content ProgressDialog sets up
        // when it is first shown.
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    public static void getProgressDialog(Context context, String message) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // This variant keeps ProgressDialog's own layout and only sets its message text.
        progressDialog.setMessage(message);
    }

    public static void getTransparentProgressDialog(Context context) {
        cancelProgressDialog();
        // The transparent style is applied through the constructor, and the custom layout is set
        // after show() as above.
        progressDialog = new ProgressDialog(context, R.style.TransparentDialogStyle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field after dismiss makes repeated cancel calls do nothing.
            progressDialog = null;
        }
    }
}
