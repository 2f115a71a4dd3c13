package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

/**
 * Shows a stored signature: the Base64 PNG that DoSignView.getSign gives, with or without a
 * "data:image/png;base64," prefix, scaled to fit the view.
 */
public class SignView extends View {
    private Bitmap mBitmap;

    public SignView(Context context) {
        super(context);
    }

    public void setDrawContent(String content) {
        mBitmap = null;
        if (content != null && !content.isEmpty()) {
            try {
                byte[] png = Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT);
                mBitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        int w = Math.round(mBitmap.getWidth() * scale), h = Math.round(mBitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(mBitmap, null, new Rect(left, top, left + w, top + h), null);
    }
}
