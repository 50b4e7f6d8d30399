/* Stand-in for SmartRefreshLayout 1.x: a FrameLayout around one content view. Pulling down while the
 * content is at its top calls the listener's onRefresh; pulling up while it is at its end calls
 * onLoadMore. A hint text shows in the gap the pull opens; finishRefresh / finishLoadMore end them. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean refreshEnabled = true, loadMoreEnabled = true, contentFollows = true, pureScroll;
    private OnMultiPurposeListener listener;
    private RefreshState state = RefreshState.None;
    private TextView header, footer;
    private int threshold, touchSlop;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = hint(Gravity.TOP);
        footer = hint(Gravity.BOTTOM);
    }

    private TextView hint(int gravity) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setVisibility(INVISIBLE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return text;
    }

    /** Enables pull-down refresh. */
    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Enables pull-up load more. */
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Whether the content moves with the finger while pulling (in this stand-in, up and down). */
    public void setEnableHeaderTranslationContent(boolean enabled) {
        contentFollows = enabled;
    }

    /** Pure scroll mode: no refresh and no load more. */
    public void setEnablePureScrollMode(boolean enabled) {
        // Pure scroll mode here blocks every pull, so the content never moves; in the library the
        // content can still be dragged past its ends and springs back, only without refresh or
        // load more.
        pureScroll = enabled;
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh. */
    public void finishRefresh() {
        // This stub goes straight back to None and snaps the content to its place at once, whereas
        // the library first passes through a finish state and animates the header closed.
        if (state == RefreshState.Refreshing) {
            reset();
        }
    }

    /** Ends a load more. */
    public void finishLoadMore() {
        // As with finishRefresh, the footer closes at once here, with no finish state or closing
        // animation as in the library.
        if (state == RefreshState.Loading) {
            reset();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (listener != null && oldState != newState) {
            listener.onStateChanged(this, oldState, newState);
        }
    }

    private void reset() {
        setState(RefreshState.None);
        offset(0);
    }

    private void offset(float y) {
        View content = content();
        if (content != null && contentFollows) {
            content.setTranslationY(y);
        }
        header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0 && state == RefreshState.None && !pureScroll) {
                    View content = content();
                    boolean canScroll = content != null && content.canScrollVertically(dy > 0 ? -1 : 1);
                    if (canScroll) {
                        downY = ev.getY(); // the content still scrolls: the pull starts where it stops
                    } else if (dy > touchSlop && refreshEnabled) {
                        pull = 1;
                    } else if (dy < -touchSlop && loadMoreEnabled) {
                        pull = -1;
                    }
                    if (pull != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        setState(pull > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                    }
                }
                if (pull != 0) {
                    float distance = pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    offset(distance);
                    boolean ready = Math.abs(distance) >= threshold;
                    header.setText(ready ? "释放立即刷新" : "下拉刷新");
                    footer.setText(ready ? "释放立即加载" : "上拉加载更多");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    float distance = (ev.getY() - downY) / 2;
                    boolean ready = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) >= threshold
                            && (pull > 0) == (distance > 0);
                    int direction = pull;
                    pull = 0;
                    if (!ready) {
                        reset();
                    } else if (direction > 0) {
                        setState(RefreshState.Refreshing);
                        offset(threshold);
                        header.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else {
                        setState(RefreshState.Loading);
                        offset(-threshold);
                        footer.setText("正在加载...");
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
