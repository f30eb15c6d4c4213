/*
 * Turns touch moves into header height or footer margin changes, scaled down by OFFSET_RADIO. On
 * release it decides whether to refresh or load, then starts a Scroller animation back.
 * computeScroll applies that animation to the view chosen by mScrollBack. This view registers
 * itself as the list's scroll listener, records the total row count to detect the end, and
 * forwards events to the caller's listener. mPullRefreshing and mPullLoading block repeat
 * callbacks until stopRefresh or stopLoadMore clears them.
 */
package com.tellanix.m.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down refresh and load-more at the end. The refresh header is always the
 * list's first row (position 0), even while pull-down refresh is off, so item positions start at
 * 1. The load-more footer shows only while setPullLoadEnable(true); it loads on a tap or on an
 * upward pull at the end of the list. Callers end a refresh or load with stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新、上拉加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Tells computeScroll what the one Scroller animates: the header's visible height or the
     * footer's bottom margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Scroll-back animation length in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Pixels of upward pull past the end that arm loading.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger travel per pixel of header or footer movement.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no drag is under way; onTouchEvent then takes the current raw Y as the start, which
     * covers a gesture whose ACTION_DOWN this view did not see.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * Full content height, read once at construction. A pull past it arms a refresh, and a running
     * refresh settles back to it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    /**
     * Total rows including header and footer, from the last onScroll. It is compared with
     * getLastVisiblePosition to tell whether the last row is on screen.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Calls super because this class's own setOnScrollListener only stores the caller's
        // listener. The list reports to this object, which forwards.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewHeight = mHeaderView.getContentHeight();
        // Not selectable, and added before any adapter, so it holds position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        // Collapsed until setPullLoadEnable(true). It is attached later, in setAdapter.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, as the last row, before the first adapter.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the header's layout space. onTouchEvent checks mEnablePullRefresh, so a
        // disabled header is not pulled.
        mHeaderView.getContent().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clears an unfinished load so the footer accepts a new one.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        // Has no effect unless a refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight scrolls the header fully closed.
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // Adds the scaled move to the current height. setVisibleHeight floors the result at 0, so
        // pushing up closes the header without going negative.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to the header row while it changes height.
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully closed, or to its full height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or under full height stays put and only an over-pull is
        // trimmed. Example with a content height of 60 and a header pulled to 90: while refreshing
        // it scrolls by -30 to 60; otherwise it scrolls by -90 to 0.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates Y from the current height by the difference, and computeScroll applies each
        // step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The bottom margin is how far the footer is lifted. setBottomMargin ignores negatives, so
        // pushing down below zero leaves it unchanged.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Example: a margin of 40 plus a pull of 15 gives 55, which is above 50, so the footer
            // shows ready.
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Scrolls back only when lifted, running the margin down to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Stops a second onLoadMore before stopLoadMore, whether the load came from a tap or a
        // pull.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down since the last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch takes priority; the footer moves only when the header branch
                // does not apply.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top and pulling down, or the header already open: move the header.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // At the end and pulling up: lift the footer.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any action other than down or move, such as up or cancel, ends the drag.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The listener is called before resetHeaderHeight, which then sees
                    // mPullRefreshing and holds the header at full height instead of closing it.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Loading starts only if the footer was lifted more than 50 pixels at release.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list still gets every event, so it scrolls normally alongside the header and footer
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs. postInvalidate schedules the next
        // frame, which calls this method again.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwards to the listener stored by setOnScrollListener.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Kept to know when the last row (the footer) is on screen.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
