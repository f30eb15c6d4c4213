/*
 * Full-screen list dialog over a shared MListAdapter with two modes chosen by haveBtn. Without the
 * bottom button, a tap records the row in the adapter, dismisses and passes that row's map to
 * OnChangeListenner at once. With the button, taps only record the row. The button then reports
 * that row's map, or null if no row was recorded, and closes the dialog only in the first case.
 * The selected row is stored in the adapter rather than the dialog, so it carries over between
 * dialogs that share an adapter.
 */
package com.tellanix.m.widget.rightspinner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;

public class RightDialog2 extends Dialog {
    private Window mWindow;
    private Context mContext;
    private MListAdapter mListAdapter;
    private ListView mListView;
    private Button mButton;
    private Button mButtomBtn;
    private TextView mHeaderTv;// 标题
    private String mHeaderStr;
    /** 是否有底部button */
    private boolean isHaveBtn;

    /**
     * Must be non-null, since both the row-tap and the bottom-button handlers call it without a
     * check.
     */
    private OnChangeListenner mOnChangeListenner;

    public RightDialog2(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    public RightDialog2(Context context, MListAdapter listAdapter,
                        String headerStr, OnChangeListenner onChangeListenner,boolean haveBtn) {
        super(context, R.style.Theme_Dialog);
        mWindow = getWindow();
        mContext = context;
        mHeaderStr = headerStr;
        mListAdapter = listAdapter;
        mOnChangeListenner = onChangeListenner;
        isHaveBtn = haveBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_2);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialogWindowAnim);
        mWindow.setBackgroundDrawableResource(R.color.white);

        // Reads the metrics through getContext() and stores them in LayoutValue, the same static
        // fields RightDialog writes.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LayoutValue.SCREEN_WIDTH = dm.widthPixels;
        LayoutValue.SCREEN_HEIGHT = dm.heightPixels;

        android.view.WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = LayoutValue.SCREEN_WIDTH;
        lp.height = LayoutValue.SCREEN_HEIGHT;
        mWindow.setAttributes(lp);

        mListView = (ListView) findViewById(R.id.m_right_dialog_listview);

        mHeaderTv = (TextView) findViewById(R.id.tv_title_head);
        mHeaderTv.setText(mHeaderStr);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position is saved in both modes, so the bottom button can read it later.
                mListAdapter.setPosition(position);
                if (!isHaveBtn) {
                    // In button-less mode the dismissal is requested before the callback runs.
                    dismiss();
                    mOnChangeListenner.onChange(mListAdapter.getItem(position));
                }
            }
        });
        mListView.setAdapter(mListAdapter);

        mButton = (Button) findViewById(R.id.btn_left_head);
        Button rightBtn = (Button) findViewById(R.id.btn_right_head);
        rightBtn.setVisibility(View.INVISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mButtomBtn = (Button) findViewById(R.id.buttom_btn);
        if (isHaveBtn) {
            mButtomBtn.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from the layout in tap-to-choose mode; the click handler
            // below is attached in either mode.
            mButtomBtn.setVisibility(View.GONE);
        }
        mButtomBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 is the adapter's no-selection value. For example, after a tap on row 2,
                // getPosition returns 2 and row 2's map is reported.
                if (mListAdapter.getPosition() != -1) {
                    mOnChangeListenner.onChange(mListAdapter.getItem(mListAdapter
                            .getPosition()));
                    dismiss();
                } else {
                    // With nothing selected, the listener gets null and the dialog stays open, so
                    // the user can still choose a row.
                    mOnChangeListenner.onChange(null);
                }
            }
        });
    }

    /**
     * Receives the selected row's map as an Object, or null from the bottom button when no row was
     * chosen.
     */
    public interface OnChangeListenner {
        public void onChange(Object object);
    }
}
