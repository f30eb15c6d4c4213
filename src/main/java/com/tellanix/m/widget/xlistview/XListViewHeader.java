/*
 * Wraps the inflated header layout in a container that XListView resizes during a pull, kept at
 * the bottom of this view by its gravity. setState changes the hint text and spinner only when the
 * state differs from the last one. getContentHeight gives the full height at which a pull arms a
 * refresh.
 */
package com.tellanix.m.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanix.m.R;

/**
 * Pull-down header of XListView. Its visible height follows the pull; the hint text and the
 * spinner show the refresh state.
 */
class XListViewHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    /**
     * Last state applied, which lets setState skip repeats.
     */
    private int mState = STATE_NORMAL;

    XListViewHeader(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        // Starts fully collapsed: the header row takes no space until pulled.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
    }

    View getContent() {
        return mContent;
    }

    /**
     * Height of the header content when fully shown, as the layout gives it.
     */
    int getContentHeight() {
        // Reads the height set in the layout params rather than a measured one, so it is available
        // right after inflation, before any layout pass.
        return mContent.getLayoutParams().height;
    }

    void setState(int state) {
        // Repeated calls during a drag return here, so the text is not reset on every move event.
        if (state == mState) {
            return;
        }
        // GONE, not INVISIBLE, so the spinner takes no space outside a refresh.
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            case STATE_NORMAL:
            default:
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        mState = state;
    }

    void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Clamped at 0, so a negative height from an upward drag or an overshooting scroll becomes
        // 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    int getVisibleHeight() {
        // The height last set, 0 when collapsed.
        return mContainer.getLayoutParams().height;
    }
}
