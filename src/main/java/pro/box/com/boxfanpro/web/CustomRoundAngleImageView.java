/*
 * An ImageView whose corners are rounded: the drawing is clipped to a rounded rectangle.
 */
package pro.box.com.boxfanpro.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomRoundAngleImageView extends ImageView {

    /**
     * path and rect are fields so each draw reuses them instead of allocating; both are reset and
     * rebuilt from the current width and height on every onDraw, so a resized view gets matching
     * corners.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp corners.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With zero width, height or radius the image is drawn with no clip at all.
        if (w > 0 && h > 0 && radius > 0) {
            path.reset();
            rect.set(0, 0, w, h);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The count from save() lets restoreToCount undo exactly this clip, so drawing done on
            // the same canvas after super.onDraw is not cut to the rounded shape.
            int save = canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
