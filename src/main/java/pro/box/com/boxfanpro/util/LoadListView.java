/*
 * A ListView that asks for the next page when it is scrolled to its end. A footer under the rows
 * shows "正在加载..." while a page loads, and "没有更多数据了" once the caller says the list has
 * ended. setAdapter starts a new list, so it clears both states.
 */
package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pro.box.com.boxfanpro.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoading();
    }

    private View footer;
    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private OnLoadListener onLoadListener;
    /** A page has been asked for and has not come back yet. */
    private boolean isLoading = false;
    /** The caller said there are no more pages. */
    private boolean isEnd = false;
    private int lastVisibleItem = -1;
    private int totalItemCount = 0;

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
        super.setOnScrollListener(this);
    }

    private void initFooter(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.load_list_footer, this, false);
        footerContent = footer.findViewById(R.id.load_footer_content);
        footerProgress = (ProgressBar) footer.findViewById(R.id.load_footer_progress);
        footerText = (TextView) footer.findViewById(R.id.load_footer_text);
        footerContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);
    }

    public void setOnLoadlistener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** The page that was asked for has been added; the next scroll to the end asks again. */
    public void setLoadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    /** The list has no more pages: the footer says so and no more pages are asked for. */
    public void setEndFooterView(Context context) {
        isLoading = false;
        isEnd = true;
        footerProgress.setVisibility(View.GONE);
        footerText.setText("没有更多数据了");
        footerContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        isLoading = false;
        isEnd = false;
        if (footerContent != null) {
            footerContent.setVisibility(View.GONE);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.totalItemCount = totalItemCount;
    }

    /** Asks for the next page when the last row (the footer) is on screen. */
    private void checkLoad() {
        if (onLoadListener == null || isLoading || isEnd) {
            return;
        }
        // Only the footer: there are no rows to continue from.
        if (totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        if (lastVisibleItem >= totalItemCount - 1) {
            isLoading = true;
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
            footerContent.setVisibility(View.VISIBLE);
            onLoadListener.onLoading();
        }
    }
}
