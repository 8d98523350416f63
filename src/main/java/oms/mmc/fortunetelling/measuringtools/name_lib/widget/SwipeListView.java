package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left by getRightViewWidth() on a sideways swipe, showing the delete area
 * that each row keeps right of its content (the adapters give it that width). One row is open at
 * a time; a touch on another row, or the row leaving the screen, closes it.
 */
public class SwipeListView extends ListView {

    private int rightViewWidth;
    private int touchSlop;

    private float downX;
    private float downY;
    /**
     * null until the finger passes the touch slop, then whether the gesture is sideways.
     */
    private Boolean isHorizontal;
    /**
     * The row under the finger and its slide when the finger went down.
     */
    private View downView;
    private int downScrollX;
    /**
     * The row that is slid open, or null.
     */
    private View shownView;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A row view is reused for other rows after it scrolls away or the data changes, so it
        // starts closed again.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                view.scrollTo(0, 0);
                if (view == shownView) {
                    shownView = null;
                }
            }
        });
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            isHorizontal = null;
            int position = pointToPosition((int) downX, (int) downY);
            downView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (shownView != null && shownView != downView) {
                shownView.scrollTo(0, 0);
                shownView = null;
            }
            downScrollX = downView == null ? 0 : downView.getScrollX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && judgeHorizontal(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && judgeHorizontal(ev)) {
            if (downView != null) {
                int scrollX = (int) (downScrollX + downX - ev.getX());
                downView.scrollTo(Math.max(0, Math.min(rightViewWidth, scrollX)), 0);
            }
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isHorizontal == Boolean.TRUE) {
            // Past half the width the row stays open, otherwise it closes.
            if (downView != null) {
                if (downView.getScrollX() > rightViewWidth / 2) {
                    downView.scrollTo(rightViewWidth, 0);
                    shownView = downView;
                } else {
                    downView.scrollTo(0, 0);
                    if (shownView == downView) {
                        shownView = null;
                    }
                }
            }
            isHorizontal = null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides the gesture's direction once it passes the touch slop. A sideways gesture belongs to
     * the row: the list drops its press and scroll, and the parents (pager, drawer) keep out.
     */
    private boolean judgeHorizontal(MotionEvent ev) {
        if (isHorizontal == null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop || dy > touchSlop) {
                isHorizontal = dx > dy;
                if (isHorizontal) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
        }
        return isHorizontal == Boolean.TRUE;
    }
}
