/*
 * The signature pad of the social-insurance agreement, started by AgreementAct for result 98.
 * The user signs with a finger on a SignView; 清除 wipes it and 确定 saves the signature as a PNG
 * under getExternalFilesDir(null), returns RESULT_OK with the Parcelable extra "filePath" (the
 * file's Uri) and closes. Confirming an empty pad is refused.
 */
package pro.box.com.boxfanpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

import pro.box.com.boxfanpro.util.BitmapUtils;
import pro.box.com.boxfanpro.util.ToastUtils;

/*
 * 签名
 * */
public class ComViewAct extends AppCompatActivity {
    /**
     * The pad holds the strokes that save() turns into the PNG.
     */
    private SignView signView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.com_view_act);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout's signView element must be this nested SignView class, or the cast fails.
        signView = (SignView) findViewById(R.id.signView);
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (signView.isEmpty()) {
            ToastUtils.showToast(this, "请先签名");
            return;
        }
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available. In that case the
        // activity stays open with nothing returned.
        if (dir == null) {
            ToastUtils.showToast(this, "存储不可用");
            return;
        }
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        // The bitmap is rendered from the current path at this moment, at the pad's on-screen
        // size.
        BitmapUtils.saveFile(file.getPath(), signView.getBitmap());
        Intent intent = new Intent();
        intent.putExtra("filePath", Uri.fromFile(file));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A white pad the finger draws black strokes on. The strokes are kept as one Path, so the
     * drawing survives redraws; getBitmap renders it at the view's size.
     */
    public static class SignView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * All strokes since the last clear() go into this one path. Each DOWN starts a new
         * sub-path with moveTo, so separate strokes are not joined.
         */
        private final Path path = new Path();
        /**
         * These hold the previous touch point, which the next MOVE uses as its curve control
         * point.
         */
        private float lastX, lastY;
        /**
         * Stays true until the first DOWN. Only clear() sets it back.
         */
        private boolean empty = true;

        public SignView(Context context) {
            this(context, null);
        }

        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // 6dp converted to pixels; for example, at a density of 3 the stroke is 18px wide.
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Painting white on every draw matches the background getBitmap() uses, so the saved
            // image looks like the pad.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This keeps a scrolling parent from taking over the gesture midway through a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    // Any touch at all marks the pad signed, even a single tap.
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each segment curves toward the midpoint, using the previous point as its
                    // control. For example, with a last point of (10,10) and a new one of (20,30),
                    // the segment ends at (15,20), and the next segment starts from there. This
                    // smooths out the jagged polyline.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    // Draws from the last midpoint to where the finger lifted, so the stroke
                    // reaches its true end.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions, such as CANCEL, leave both the path and the last point
                    // unchanged and trigger no redraw.
                    return true;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        public void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        public boolean isEmpty() {
            return empty;
        }

        /** The signature on white, at the view's size. */
        public Bitmap getBitmap() {
            // Clamping the size to at least 1 avoids Bitmap.createBitmap throwing on a zero size,
            // which happens before the view is laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
