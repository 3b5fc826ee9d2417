/*
 * Stand-in for the BannerLayout library (com.example.library.banner), which this project's build
 * cannot get from a registry. It is a horizontal RecyclerView that snaps one page at a time and,
 * while attached to a window, moves on to the next page every few seconds, wrapping to the first.
 */
package com.example.library.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerLayout extends FrameLayout {
    private static final long INTERVAL_MS = 4000;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int current = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (current == RecyclerView.NO_POSITION) {
                    current = layoutManager.findFirstVisibleItemPosition();
                }
                int next = (current + 1) % count;
                if (next == 0) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(next);
                }
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        if (isAttachedToWindow()) {
            startPlaying();
        }
    }

    private void startPlaying() {
        handler.removeCallbacks(advance);
        playing = true;
        handler.postDelayed(advance, INTERVAL_MS);
    }

    private void stopPlaying() {
        handler.removeCallbacks(advance);
        playing = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!playing && recyclerView.getAdapter() != null) {
            startPlaying();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlaying();
        super.onDetachedFromWindow();
    }
}
