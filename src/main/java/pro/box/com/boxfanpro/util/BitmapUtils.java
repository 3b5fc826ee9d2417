/*
 * Builds the share poster: the poster picture with a QR code at its bottom right, the manager's
 * name and phone to the left of the code, and a scan prompt under it. Every step returns a new
 * bitmap and leaves its input as it was. The steps load and draw, so they run on a worker thread.
 *
 * Layout, from the poster's width w and height h: margin m = w/25, code side q = w/4, the prompt
 * line at the bottom margin, the code right above it, the two text lines beside the code's middle.
 */
package pro.box.com.boxfanpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /** The picture at url (http(s)), or null when it cannot be loaded. */
    public static Bitmap getbitmap(String url) {
        try (InputStream in = DownPicUtil.fetch(url)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int margin(int w) {
        return Math.max(1, w / 25);
    }

    private static int qrSide(int w) {
        return Math.max(1, w / 4);
    }

    private static float promptSize(int w) {
        return Math.max(8f, w / 32f);
    }

    /** The code's square on a w x h poster. */
    private static Rect qrRect(int w, int h) {
        int m = margin(w);
        int q = qrSide(w);
        int left = w - m - q;
        int top = (int) (h - m - promptSize(w) * 1.6f - q);
        return new Rect(left, top, left + q, top + q);
    }

    /**
     * A width x height bitmap of the poster with the QR code on a white square at the bottom
     * right. Without a code the result is the poster alone.
     */
    public static Bitmap mergeBitmap(Bitmap poster, Bitmap qrCode, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (poster != null) {
            canvas.drawBitmap(poster, null, new Rect(0, 0, width, height), paint);
        }
        if (qrCode != null) {
            Rect rect = qrRect(width, height);
            int pad = Math.max(2, rect.width() / 20);
            Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
            white.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(rect.left - pad, rect.top - pad, rect.right + pad, rect.bottom + pad),
                    pad, pad, white);
            // The code keeps hard edges so it stays readable when scaled.
            canvas.drawBitmap(qrCode, null, rect, new Paint());
        }
        return result;
    }

    /** The manager line, left of the code, above its middle. */
    public static Bitmap setTextToImg(String text, Bitmap bitmap) {
        int w = bitmap.getWidth();
        Rect qr = qrRect(w, bitmap.getHeight());
        float size = w / 22f;
        return drawText(bitmap, text, size, margin(w), qr.centerY() - size * 0.4f, false);
    }

    /** The phone line, left of the code, below its middle. */
    public static Bitmap setTextPhoneToImg(String text, Bitmap bitmap) {
        int w = bitmap.getWidth();
        Rect qr = qrRect(w, bitmap.getHeight());
        float size = w / 22f;
        return drawText(bitmap, text, size, margin(w), qr.centerY() + size * 1.2f, false);
    }

    /** The scan prompt, under the code, ending at the right margin. */
    public static Bitmap setTextToImgSao(String text, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int m = margin(w);
        return drawText(bitmap, text, promptSize(w), w - m, bitmap.getHeight() - m, true);
    }

    /**
     * A copy of the bitmap with the text drawn at baseline y, starting at x (or ending at x when
     * alignRight).
     */
    private static Bitmap drawText(Bitmap bitmap, String text, float size, float x, float y, boolean alignRight) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(size);
        paint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
        return result;
    }

    /** Writes the bitmap to path as PNG, making its folder. */
    public static void saveFile(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
