// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wman.sheep.R;

/**
 * A dialog showing one layout. The constructor inflates the layout into {@link #mRootView} and runs
 * {@link #convert} before it returns; the setters chain and take effect on {@link #showDialog()}.
 */
public abstract class CommonDialog {
    public View mRootView;
    private final Dialog mDialog;

    public CommonDialog(Context context, int layoutRes) {
        mDialog = new Dialog(context, R.style.SheepDialog);
        mRootView = LayoutInflater.from(context).inflate(layoutRes, null);
        convert(new DialogViewHolder(mRootView));
        mDialog.setContentView(mRootView);
    }

    public abstract void convert(DialogViewHolder holder);

    /** Window size in pixels, or ViewGroup.LayoutParams.MATCH_PARENT (-1) / WRAP_CONTENT (-2). */
    public CommonDialog setWidthAndHeight(int width, int height) {
        mDialog.getWindow().setLayout(width, height);
        return this;
    }

    public CommonDialog fullScreen() {
        return setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** At the bottom of the screen, sliding up. */
    public CommonDialog fromBottom() {
        return place(Gravity.BOTTOM, R.style.SheepDialogAnimBottom);
    }

    /** In the middle of the screen, sliding up from the bottom. */
    public CommonDialog fromBottomToMiddle() {
        return place(Gravity.CENTER, R.style.SheepDialogAnimBottom);
    }

    /** At the bottom of the screen, sliding in from the right. */
    public CommonDialog fromRightAndBottom() {
        return place(Gravity.BOTTOM, R.style.SheepDialogAnimRight);
    }

    /** In the middle of the screen, sliding in from the right. */
    public CommonDialog fromRightToMiddle() {
        return place(Gravity.CENTER, R.style.SheepDialogAnimRight);
    }

    private CommonDialog place(int gravity, int animStyle) {
        Window window = mDialog.getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
        return this;
    }

    public void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
