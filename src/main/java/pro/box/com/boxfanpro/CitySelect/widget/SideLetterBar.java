/*
 * The letters A-Z down the right of the city list. Touching or sliding over a letter reports it
 * to the OnLetterChangedListener and shows it large in the overlay TextView; lifting the finger
 * hides the overlay.
 */
package pro.box.com.boxfanpro.CitySelect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Drawing and hit-testing share one rule: the height is split into 26 equal slots, top to bottom
 * A–Z.
 */
public class SideLetterBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is highlighted; otherwise this is an index into LETTERS.
     */
    private int choose = -1;
    private boolean showBg = false;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;
    /**
     * 12sp converted to pixels. It caps the letter size on tall bars; short bars scale the letters
     * down to the slot instead.
     */
    private final float maxTextSize;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(Color.parseColor("#1F000000"));
        }
        int width = getWidth();
        // Example: with a height of 520px, each slot is 20px and the text size is min(12sp in px,
        // 16px).
        float slot = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(maxTextSize, slot * 0.8f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so shifting the baseline by minus half their
        // sum centres each glyph on the middle of its slot.
        float centerOffset = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2D7BF0") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], width / 2f, slot * i + slot / 2 + centerOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Example: with a height of 520 and y = 105, the index is (int)(105 / 520 × 26) = 5, which
        // is "F". The clamping below maps a finger above or below the bar to A or Z, and a zero
        // height to A.
        int index = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
        if (index < 0) index = 0;
        if (index >= LETTERS.length) index = LETTERS.length - 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                // The overlay and listener are updated only when the letter changes, not on every
                // move inside the same slot.
                if (index != choose) {
                    choose = index;
                    String letter = LETTERS[index];
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(View.VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letter);
                    }
                }
                invalidate();
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                // Resetting to -1 lets the next touch on the same letter report it again.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
        }
        return true;
    }
}
