/*
 * Stand-in for the TextBannerView library (com.superluo.textbannerlibrary), which this project's
 * build cannot get from a registry. It shows one line of text at a time in a ViewFlipper and,
 * while running and holding more than one line, slides up to the next line every three seconds.
 */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class TextBannerView extends RelativeLayout {
    private static final long INTERVAL_MS = 3000;
    private static final long ANIM_MS = 500;

    private ViewFlipper flipper;
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (flipper.getChildCount() > 1) {
                flipper.showNext();
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flipper = new ViewFlipper(context);
        flipper.setInAnimation(slide(1f, 0f));
        flipper.setOutAnimation(slide(0f, -1f));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(flipper, lp);
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(ANIM_MS);
        return a;
    }

    /** Replaces the lines with datas, shows the first and starts flipping. */
    public void setDatas(List<String> datas) {
        stopViewAnimator();
        flipper.removeAllViews();
        if (datas == null) {
            return;
        }
        for (String text : datas) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A selected banner lets each line scroll when it is longer than the view.
            tv.setSelected(isSelected());
            flipper.addView(tv, new ViewFlipper.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        startViewAnimator();
    }

    public void startViewAnimator() {
        handler.removeCallbacks(flip);
        if (flipper.getChildCount() > 1) {
            handler.postDelayed(flip, INTERVAL_MS);
        }
    }

    public void stopViewAnimator() {
        handler.removeCallbacks(flip);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopViewAnimator();
        super.onDetachedFromWindow();
    }
}
