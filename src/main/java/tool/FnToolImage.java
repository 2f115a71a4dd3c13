/*
 * Image helpers: they measure views against the screen width, load photos upright using their EXIF
 * orientation, and scale them down. They also JPEG-compress bitmaps under a size target, enlarge
 * them, and save them to the gallery or to external storage. The loaders decode straight from a
 * file path, and getimage hands its result to compressImage for a second, quality-based shrink.
 */
package tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FnToolImage {
    /**
     * Measures the view with width at most the screen width and height unbounded, so the result is
     * the height the view wants when wrapped to the screen width. It overwrites the view's
     * measured size until the next layout pass.
     */
    public static int getViewHeight(View view) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Same measuring as getViewHeight but returns the width, which cannot exceed the screen width.
     */
    public static int getViewWidth(View view) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int widthMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(size.x, android.view.View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * Loads the file upright. When size is true, it also scales the image so its longer side is
     * 1280 px. size must be non-null because it is unboxed.
     */
    public static Bitmap rotateImage(String fpath, Boolean size) throws IOException {

        // This first decode is used only to read the upright dimensions that the target size is
        // computed from.
        Bitmap bitmap = rotateImage(BitmapFactory.decodeFile(fpath),fpath);

        int reWidth =0;
        int reHeight=0;
        // Landscape example: 4000x3000 gives b=3.125 and c=960, so the target is 1280x960.
        // Portrait 3000x4000 gives 960x1280.
        if(size && (bitmap.getWidth() > 1280 || bitmap.getHeight() > 1280)){
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                float a = 1280;
                float b = bitmap.getWidth() / a;
                float c = bitmap.getHeight() / b;
                /*先縮整數*/
                reHeight = Math.round(c);
                reWidth = 1280;
            }
            else if (bitmap.getWidth() < bitmap.getHeight()) {
                float a = 1280;
                float b = bitmap.getHeight() / a;
                float c = bitmap.getWidth() / b;
                /*先縮整數*/
                reHeight = 1280;
                reWidth = Math.round(c);
            }
        }
        else{
            // Reached when size is false or both sides are already at most 1280, so the bitmap
            // keeps its size.
            reHeight = bitmap.getHeight();
            reWidth = bitmap.getWidth();
        }
        // The file is decoded and rotated a second time, and that copy is scaled. filter false
        // means nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(
                rotateImage(BitmapFactory.decodeFile(fpath),fpath), reWidth, reHeight,  false);
    }

    /**
     * decodeFile returns null for a path it cannot decode, and then getWidth here throws
     * NullPointerException.
     */
    private static Bitmap rotateImage(Bitmap bmpOriginal,String fpath) throws IOException {
        Matrix matrix = new Matrix();
        ExifInterface ei = new ExifInterface(fpath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int rotatedegree = 0;
        // Only the three pure rotations are handled; flipped, transposed or missing orientations
        // leave the angle at 0.
        switch(orientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedegree = 270;
                break;
        }

        matrix.postRotate(rotatedegree);

        // For 90 or 270 degrees, the width and height of the result are swapped relative to the
        // source.
        return Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(),
                bmpOriginal.getHeight(), matrix, true);
    }

    /**
     * 根据路径获得图片信息并按比例压缩，返回bitmap
     */
    public static Bitmap getimage(String srcPath, float hh, float ww) {
        // The first pass reads only the dimensions (outWidth/outHeight) without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;

        int beWidth = 0;
        // The longer side picks the limit: ww for landscape or square, hh for portrait. Example:
        // 4000x3000 with ww=1280 gives (int)3.125 = 3.
        if (w >= h && w > ww) {
            beWidth = (int) (options.outWidth / ww);
        }else if (w < h && h > hh) {
            beWidth = (int) (options.outHeight / hh);
        }

        else {
            beWidth = 1;
        }
        // Keeps the sample size at least 1.
        if (beWidth <= 0) {
            beWidth = 1;
        }

        // The decoder rounds inSampleSize down to a power of two, so 3 actually samples by 2
        // (4000x3000 becomes 2000x1500).
        options.inSampleSize = beWidth;//设置缩放比例
        //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        bitmap = compressImage(bitmap);//压缩好比例大小后在进行质量压缩
        return  bitmap;

    }
    /**
     * 质量压缩
     *
     */
    public static Bitmap compressImage(Bitmap image) {

        // The first pass at quality 100 only measures the size; re-encoding starts at 90.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;
        // length/1024 is integer division, so anything under 103424 bytes counts as not over 100
        // KB. Qualities 90, 80 and so on down to 0 are tried, and the last one tried is kept even
        // if it is still too large.
        while (baos.toByteArray().length / 1024>100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩,最低到质量0
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The decoded bitmap keeps the original pixel dimensions; only JPEG detail is lost, not
        // memory size.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    public static Uri getBitmapUri(Context context, Bitmap bitmap){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        // insertImage adds the bitmap to the shared image store under the title "Title" and
        // returns its content URI as a string, which is parsed here.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    public static Bitmap big(Bitmap bm) {
        Matrix matrix = new Matrix();
        // Scales both axes by 3, so 100x50 becomes 300x150 and uses nine times the pixel memory.
        matrix.postScale(3f, 3f); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public static void saveBitmap2file(Bitmap bmp, String filename) throws FileNotFoundException {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            // The file is written as filename plus ".jpg" at the root of external storage; an
            // existing file of that name is overwritten.
            stream = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + filename + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An open failure is printed and then rethrown to the caller.
            throw e;
        }
        bmp.compress(format, quality, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            // Flush or close failures are only printed; the caller cannot tell that the write may
            // be incomplete.
            e.printStackTrace();
        }
    }


}
