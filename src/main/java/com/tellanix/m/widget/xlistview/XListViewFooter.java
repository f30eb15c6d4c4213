/*
 * Wraps the inflated footer layout and exposes two settings of its content view for XListView to
 * drive. The bottom margin records how far the footer is lifted, and the height collapses or
 * restores the row. setState switches between the hint text and the progress bar.
 */
package com.tellanix.m.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;

/**
 * Load-more footer of XListView. Its bottom margin follows an upward pull; the hint text and the
 * spinner show the load state.
 */
class XListViewFooter extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final View mContentView;
    private final View mProgressBar;
    private final TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        // Inflated without a parent, then added to this layout at full width.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_footer, null);
        addView(moreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Hides both views first, then shows one. Normal and ready show the hint with different texts,
     * loading shows only the progress bar, and any unknown state falls to normal.
     */
    void setState(int state) {
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    void setBottomMargin(int height) {
        // Negative margins are ignored, so the footer never sinks below its resting place.
        if (height < 0) {
            return;
        }
        // The cast to LinearLayout.LayoutParams requires the content view's parent in the footer
        // layout to be a LinearLayout.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Collapses the footer so the list shows no load-more row.
     */
    void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A height of 0 hides the content while the footer row stays in the list.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // WRAP_CONTENT restores the content's own height.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
