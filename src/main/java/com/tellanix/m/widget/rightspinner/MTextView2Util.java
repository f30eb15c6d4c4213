/*
 * Binds a view so that each click opens a new RightDialog2 over the same MListAdapter, header and
 * change listener. Because the adapter is reused, a row position stored in it by one dialog is
 * still set when the next dialog opens.
 */
package com.tellanix.m.widget.rightspinner;

import android.content.Context;
import android.view.View;

public class MTextView2Util {
    private static final String TAG = "MTextView2Util";
    private Context mContext;
    private MListAdapter mAdapter;
    private View mView;
    private String mHeaderStr;
    private RightDialog2.OnChangeListenner mOnChangeListenner;
    private boolean isHaveBtn;

    public MTextView2Util(Context context, MListAdapter adapter, View view,
                          String headerStr, RightDialog2.OnChangeListenner onChangeListenner ,boolean haveBtn) {
        mContext = context;
        mAdapter = adapter;
        mView = view;
        mHeaderStr = headerStr;
        mOnChangeListenner = onChangeListenner;
        isHaveBtn = haveBtn;
    }

    /**
     * Must be called after construction; until then this class has attached no click listener to
     * the view.
     */
    public void setRightListenner() {
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {
                new RightDialog2(mContext, mAdapter, mHeaderStr, mOnChangeListenner,isHaveBtn)
                        .show();
            }
        };

        mView.setOnClickListener(l);
    }
}
