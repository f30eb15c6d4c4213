/*
 * Opens an AccListDialog with a stored title, adapter and listener. It does so on each click of a
 * given view, or immediately when no view is given. Each opening creates a new dialog, and they
 * all share the same adapter instance.
 */
package com.tellanix.m.widget.rightspinner;

import android.content.Context;
import android.view.View;

import com.tellanix.m.base.adapter.MBaseAdatper;

public class MTextView3Util {
    private View mView;
    private Context mContext;
    private MBaseAdatper mListAdapter;
    private AccListDialog.AccListListener mListener;
    private String mHeaderTitle;

    public MTextView3Util(Context context, View view, String headerTitle,
                          MBaseAdatper adapter, AccListDialog.AccListListener listener) {
        mContext = context;
        mView = view;
        mHeaderTitle = headerTitle;
        mListAdapter = adapter;
        mListener = listener;
    }

    /**
     * Installs a click listener on the view that shows the dialog. With a null view it shows the
     * dialog at once instead.
     */
    public void setAccListListener() {
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {
                new AccListDialog(mContext, mHeaderTitle, mListAdapter, mListener).show();
            }
        };

        if (mView != null) {
            mView.setOnClickListener(l);
        } else {
            // With no view there is nothing to click, so the dialog is shown during this call and
            // only shown again if this method is called again.
            new AccListDialog(mContext, mHeaderTitle, mListAdapter, mListener).show();
        }
    }
}
