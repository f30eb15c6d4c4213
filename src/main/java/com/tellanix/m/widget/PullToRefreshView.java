/*
 * Adds a pull-up loading footer to a layout. onFinishInflate appends a hidden footer below the
 * content. onInterceptTouchEvent records the down point and takes over an upward move once the
 * content is at its end. onTouchEvent then scrolls the whole layout by half the finger travel, and
 * setFooterState switches the footer's text and progress bar between normal, ready and refreshing.
 * Releasing while ready calls the listener and holds the footer open until onFooterRefreshComplete
 * scrolls back.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellanix.m.R;

/**
 * Vertical layout around a list or scroll view that loads more on an upward pull at the end.
 * A footer sits just below the visible area; pulling up at the end of the content slides it in,
 * and a release past the footer's height starts the footer refresh, which stays open until
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    /**
     * Finger travel per pixel of footer movement.
     */
    private static final float PULL_RATIO = 2f;

    private View mFooterView;
    private TextView mFooterTextView;
    private ProgressBar mFooterProgressBar;
    private int mFooterViewHeight;
    private boolean mScrollFooterAble = true;
    private int mFooterState = STATE_NORMAL;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    private final int mTouchSlop;
    /**
     * Raw screen Y of the last down, read by onTouchEvent; raw coordinates do not shift as this
     * layout scrolls itself.
     */
    private float mDownY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // An upward move must exceed this slop before the gesture is taken from the child, so taps
        // and small jitters still reach the list.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the footer comes after the children declared in XML.
        addFooterView();
    }

    private void addFooterView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        // Measured unbounded before any layout pass, so its natural height is known for the
        // negative margin and the ready threshold.
        mFooterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        // The negative margin keeps the footer out of this layout's height: it lies just below
        // the bottom edge until a pull scrolls it in.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        params.bottomMargin = -mFooterViewHeight;
        addView(mFooterView, params);
    }

    public View getmFooterView() {
        return mFooterView;
    }

    /**
     * 设置是否可以上拉加载
     */
    public void setScrollFooterAble(boolean scrollFooterAble) {
        mScrollFooterAble = scrollFooterAble;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * 加载完成，收起底部
     */
    public void onFooterRefreshComplete() {
        setFooterState(STATE_NORMAL);
        // Scrolling back to 0 hides the footer below the bottom edge again.
        scrollTo(0, 0);
    }

    /**
     * The content child, the first child that is not the footer, has reached its end.
     */
    private boolean isContentAtBottom() {
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mFooterView) {
                content = getChildAt(i);
                break;
            }
        }
        if (content == null) {
            return true;
        }
        if (content instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) content;
            int count = adapterView.getCount();
            if (count == 0) {
                return true;
            }
            // At the end when the last item is visible and its row's bottom lies within the view;
            // a null last child counts as at the end.
            View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
            return adapterView.getLastVisiblePosition() == count - 1
                    && (last == null || last.getBottom() <= adapterView.getHeight());
        }
        if (content instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) content;
            View child = scrollView.getChildAt(0);
            // At the end once scrollY plus viewport height reaches the child's height, e.g. 600 +
            // 800 >= 1400.
            return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                if (mScrollFooterAble && mFooterState != STATE_REFRESHING
                        && dy < -mTouchSlop && isContentAtBottom()) {
                    // Returning true takes the rest of the gesture from the child: later events go
                    // to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mScrollFooterAble || mFooterState == STATE_REFRESHING) {
                    return true;
                }
                // Half the finger travel from the down point: a 240 px upward drag scrolls 120 px;
                // a downward drag is clamped to 0.
                int pull = (int) ((mDownY - event.getRawY()) / PULL_RATIO);
                pull = Math.max(0, pull);
                scrollTo(0, pull);
                // With a 60 px footer, a 120 px drag makes it READY; dragging back below that
                // returns it to NORMAL.
                setFooterState(pull >= mFooterViewHeight ? STATE_READY : STATE_NORMAL);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real ACTION_UP in READY starts the load; a cancel, or a release short of
                // the threshold, slides the footer away.
                if (mFooterState == STATE_READY && event.getAction() == MotionEvent.ACTION_UP) {
                    setFooterState(STATE_REFRESHING);
                    // Scrolls to exactly the footer height, so it stays fully shown while loading
                    // whatever the pull reached.
                    scrollTo(0, mFooterViewHeight);
                    if (mOnFooterRefreshListener != null) {
                        mOnFooterRefreshListener.onFooterRefresh(this);
                    }
                } else if (mFooterState != STATE_REFRESHING) {
                    setFooterState(STATE_NORMAL);
                    scrollTo(0, 0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setFooterState(int state) {
        // Skipping an unchanged state avoids resetting the text and progress bar on every move.
        if (mFooterState == state) {
            return;
        }
        mFooterState = state;
        switch (state) {
            case STATE_READY:
                mFooterTextView.setText(R.string.pull_to_load_hint_ready);
                mFooterProgressBar.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                mFooterTextView.setText(R.string.pull_to_load_hint_loading);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_NORMAL:
            default:
                mFooterTextView.setText(R.string.pull_to_load_hint_normal);
                mFooterProgressBar.setVisibility(View.GONE);
                break;
        }
    }
}
