package com.chanven.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Stand-in for the common pull-to-refresh library's PtrFrameLayout: holds one content view
 * (a list). Pulling the content down, while the handler's checkCanDoRefresh allows it, by more
 * than a short distance (the finger's travel divided by the resistance) and letting go starts a
 * refresh: onRefreshBegin runs once until refreshComplete. With load more enabled and more to
 * load, a list scrolled to its last item calls loadMore once until loadMoreComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    /** Told when the list has been scrolled to its end and more should be loaded. */
    public interface LoadMoreHandler {
        void loadMore();
    }

    /** How far, in dp after the resistance, the content must be pulled for a refresh. */
    private static final int REFRESH_DISTANCE_DP = 24;

    private final int touchSlop;

    private final float refreshDistance;

    private PtrHandler ptrHandler;

    private LoadMoreHandler loadMoreHandler;

    private float resistance = 1.7f;

    private boolean refreshing;

    private boolean loadMoreEnable;

    private boolean hasMore = true;

    private boolean loadingMore;

    private float downX;

    private float downY;

    private boolean pulling;

    private float offset;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
        watchContent();
    }

    /** Turns loading more on or off; turning it on expects more to load again. */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            hasMore = true;
            loadingMore = false;
        }
        watchContent();
    }

    /** Ends a load more; with hasMore false, no further load more starts until it is enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    /** The finger's travel is divided by this to give how far the content moves. */
    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchContent();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Watches the content's scrolling through its OnScrollChangeListener, which AbsListView calls
     * with every item scroll, so that a list's own OnScrollListener stays free for the app.
     */
    private void watchContent() {
        View content = getContent();
        if (content instanceof AbsListView) {
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    checkLoadMore((AbsListView) v);
                }
            });
        }
    }

    private void checkLoadMore(AbsListView list) {
        if (!loadMoreEnable || !hasMore || loadingMore || refreshing || loadMoreHandler == null) {
            return;
        }
        int count = list.getCount();
        if (count > 0 && list.getLastVisiblePosition() == count - 1) {
            loadingMore = true;
            loadMoreHandler.loadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!isEnabled() || ptrHandler == null || content == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                offset = 0;
                super.dispatchTouchEvent(event);
                // The rest of the gesture must come here even when the content ignores it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float travel = event.getY() - downY;
                if (!pulling && !refreshing && travel > touchSlop
                        && travel > Math.abs(event.getX() - downX)
                        && ptrHandler.checkCanDoRefresh(this, content, null)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    offset = Math.max(0, travel / resistance);
                    content.setTranslationY(offset);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    content.setTranslationY(0);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= refreshDistance && !refreshing) {
                        refreshing = true;
                        ptrHandler.onRefreshBegin(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
