/*
 * Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), which no registry serves.
 * Written from the app's callers: create(Context), setStyle(SPIN_INDETERMINATE),
 * setCancellable, setAnimationSpeed, setDimAmount, show, isShowing, dismiss. Like the library,
 * it is a dialog with a spinning indicator in a dark rounded box over a dimmed screen; dismiss
 * may be called from any thread.
 */
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final Context mContext;
    private Dialog mDialog;
    private boolean mCancellable = true;
    private int mAnimateSpeed = 1;
    private float mDimAmount = 0f;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** SPIN_INDETERMINATE, the only style: a spinner with no progress value. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** Whether Back closes the HUD. */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    /** Spin speed: the spinner turns this many times per second. */
    public KProgressHUD setAnimationSpeed(int scale) {
        mAnimateSpeed = Math.max(1, scale);
        return this;
    }

    /** How much the screen behind is darkened, 0 to 1. */
    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout box = new FrameLayout(mContext);
            int size = Math.round(100 * mContext.getResources().getDisplayMetrics().density);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#B0000000"));
            bg.setCornerRadius(size / 10f);
            box.setBackground(bg);
            box.addView(new Spinner(mContext), new FrameLayout.LayoutParams(size / 2, size / 2, android.view.Gravity.CENTER));
            mDialog.setContentView(box, new FrameLayout.LayoutParams(size, size));
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(mDimAmount);
            }
        }
        mDialog.setCancelable(mCancellable);
        if (!isShowing()) mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /** Closes the HUD; safe from a background thread (the dialog posts to its own thread). */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    /** A white arc that turns mAnimateSpeed times a second while it is on screen. */
    private class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final ObjectAnimator spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

        Spinner(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            spin.setInterpolator(new LinearInterpolator());
            spin.setRepeatCount(ValueAnimator.INFINITE);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            spin.setDuration(1000L / mAnimateSpeed);
            spin.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            spin.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = getWidth() / 10f;
            paint.setStrokeWidth(stroke);
            oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawArc(oval, 0, 270, false, paint);
        }
    }
}
