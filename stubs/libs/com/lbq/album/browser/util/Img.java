// Stand-in for the album browser library (com.lbq.album.browser), which no registry serves:
// its bitmap helpers (scale on decode, save, round clip, centre-cropped thumbnail).
package com.lbq.album.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Img {

    /** Decodes the file scaled down to fit within w x h, keeping its aspect. */
    public static Bitmap scaling(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        if (scale >= 1) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    /** Writes the bitmap to path (PNG for ".png", JPEG otherwise); recycles it afterwards if asked. */
    public static void save(String path, Bitmap bitmap, boolean recycle) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 90, out)) throw new IOException("compress failed: " + path);
        } finally {
            out.close();
        }
        if (recycle) bitmap.recycle();
    }

    /** A copy clipped to the circle inscribed in the bitmap's shorter side. */
    public static Bitmap circular(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return out;
    }

    /** A w x h copy of the bitmap's centre, scaled to cover w x h. */
    public static Bitmap thumbnail(Bitmap bitmap, int w, int h) {
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int cw = Math.min(bitmap.getWidth(), Math.round(w / scale));
        int ch = Math.min(bitmap.getHeight(), Math.round(h / scale));
        int left = (bitmap.getWidth() - cw) / 2, top = (bitmap.getHeight() - ch) / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, w, h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
