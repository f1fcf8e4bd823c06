/*
 * Watches raw touches in dispatchTouchEvent before SwipeRefreshLayout's own handling. A release at
 * least touchSlop above its press triggers onLoad when canLoad finds the list showing its last
 * item. The loading flag blocks further calls until the caller clears it with setLoading(false).
 */
package com.renridor.app.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull down to refresh, and pull up at the end of the ListView inside to load more: onLoad is
 * called once per pull until setLoading(false).
 */
public class mySwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Minimum upward distance, in pixels, that counts as a pull up.
	 */
	private final int touchSlop;
	/**
	 * Found lazily among the direct children and then kept; only a direct child counts, and with
	 * several ListViews the last one wins.
	 */
	private ListView listView;
	private OnLoadListener onLoadListener;
	private boolean loading = false;
	private float downY;

	public interface OnLoadListener {
		void onLoad();
	}

	public mySwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public mySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Press minus release is positive for an upward swipe; a press at 800 and a release at
			// 700 give 100 px. loading is set before onLoad runs, so a second release cannot
			// trigger again.
			if (downY - ev.getY() > touchSlop && canLoad()) {
				loading = true;
				onLoadListener.onLoad();
			}
			break;
		default:
			break;
		}
		// Events always continue to SwipeRefreshLayout, so pull-down refresh works unchanged.
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoad() {
		if (onLoadListener == null || loading) {
			return false;
		}
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					listView = (ListView) child;
				}
			}
		}
		if (listView == null) {
			return false;
		}
		ListAdapter adapter = listView.getAdapter();
		// Needs a non-empty list whose last item is at least partly shown; with 20 items, the last
		// visible position must be 19.
		return adapter != null && adapter.getCount() > 0
				&& listView.getLastVisiblePosition() == adapter.getCount() - 1;
	}
}
