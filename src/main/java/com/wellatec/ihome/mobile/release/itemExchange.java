package com.wellatec.ihome.mobile.release;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts pictures to text for sending.
 */
public class itemExchange {
    /** Base64 (one line) of the bitmap compressed as PNG; "" for no bitmap. */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
