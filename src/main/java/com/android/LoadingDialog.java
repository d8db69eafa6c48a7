package com.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * 显示加载进度对话框
     * @param ctx       Context对象
     * @param title     窗口标题
     * @param message   未使用
     * @return LoadingDialog对象
     */
    public static LoadingDialog show(Context ctx, CharSequence title, CharSequence message) {
        return show(ctx, title, message, false);
    }

    /**
     * 显示加载进度对话框
     * @param ctx       Context对象
     * @param title     窗口标题
     * @param message   未使用
     * @param indeterminate 未使用
     * @return LoadingDialog对象
     */
    public static LoadingDialog show(Context ctx, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(ctx, title, message, indeterminate, false, null);
    }

    /**
     * 显示加载进度对话框
     * @param ctx       Context对象
     * @param title     窗口标题
     * @param message   未使用
     * @param indeterminate 未使用
     * @param cancelable    是否可以取消
     * @param cancelListener 取消监听器
     * @return LoadingDialog对象
     */
    public static LoadingDialog show(Context ctx, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The message and indeterminate arguments are never read; only the title, cancelability
        // and cancel listener reach the dialog.
        LoadingDialog dialog = new LoadingDialog(ctx);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        ProgressBar progress = new ProgressBar(ctx);
        // The spinner is added at its own wrap-content size, so the dialog body holds only a
        // progress bar.
        dialog.addContentView(progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog is already visible when returned, and the caller must dismiss it.
        dialog.show();
        return dialog;
    }

    public LoadingDialog(Context ctx) {
        super(ctx, R.style.NewDialog);
    }

}
