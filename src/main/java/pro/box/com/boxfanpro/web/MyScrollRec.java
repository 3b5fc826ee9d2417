/*
 * A RecyclerView for use inside a scrolling parent: it does not scroll itself, so the parent
 * scrolls its rows along with the rest of the screen.
 */
package pro.box.com.boxfanpro.web;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyScrollRec extends RecyclerView {

    public MyScrollRec(Context context) {
        this(context, null);
    }

    public MyScrollRec(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollRec(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
