// Stand-in for the maker's pull-to-refresh list (library not available here): a ListView that calls
// its OnRefreshListener when, with pulling enabled, it is dragged up past its last row.
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullListView extends ListView implements PullRefreshBase {
    /** Drag beyond the end, in dp, that starts a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private boolean pullEnabled;
    private boolean refreshing;
    private float pullStartY = -1;
    private OnRefreshListener onRefreshListener;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getRefreshableView() {
        return this;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!isAtEnd()) {
                pullStartY = -1;
            } else if (pullStartY < 0) {
                pullStartY = ev.getY();
            } else if (pullEnabled && !refreshing && onRefreshListener != null
                    && pullStartY - ev.getY() > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                refreshing = true;
                pullStartY = -1;
                onRefreshListener.onRefresh();
            }
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            pullStartY = -1;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Whether the last row is fully shown.
     */
    private boolean isAtEnd() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        return getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }
}
