/*
 * Stand-in for the ZLoading library's ZLoadingView (com.zyao89.view.zloading), which this
 * project's build cannot get from a registry. It is an indeterminate spinning progress bar that
 * the page shows while loading and hides when done.
 */
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ZLoadingView extends ProgressBar {

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ZLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
