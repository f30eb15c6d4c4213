/*
 * Full-screen list dialog that shows an MBaseAdatper and reports the tapped item to an
 * AccListListener. The four-argument constructor stores the title, adapter and listener. onCreate
 * runs when the dialog is first shown and builds the view from those fields, so they must be set
 * before show(). A tap dismisses the dialog and then passes the adapter's item at that position to
 * the listener. The header's left button only dismisses.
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
import com.tellanix.m.base.adapter.MBaseAdatper;

public class AccListDialog extends Dialog {
    private Context mContext;
    private ListView mListView;
    private MBaseAdatper mListAdapter;
    private Button mButton;
    private TextView mHeaderTv;// 标题
    private String mHeaderTitle;
    private Window mWindow;

    /**
     * May be null; a tap then only closes the dialog.
     */
    private AccListListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_acc_list);
        // Touching outside does not close the dialog; only a row tap, the left header button or
        // the system back action can.
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialogWindowAnim);
        mWindow.setBackgroundDrawableResource(R.color.white);

        // The dialog's own context is read here, so either constructor works.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        android.view.WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Width and height come from the full display size in pixels, so on a 1080 by 1920 display
        // the dialog is 1080 by 1920.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        mWindow.setAttributes(lp);

        mListView = (ListView) findViewById(R.id.lv_bank_list);
        mHeaderTv = (TextView) findViewById(R.id.tv_title_head);
        mHeaderTv.setText(mHeaderTitle);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The dismissal is requested before the callback runs, so the listener is called
                // while the dialog is already closing.
                dismiss();
                if(mListener != null) {
                    mListener.onAccSelected(mListAdapter.getItem(position));
                }
            }
        });
        mListView.setAdapter(mListAdapter);

        mButton = (Button) findViewById(R.id.btn_left_head);
        Button rightBtn = (Button) findViewById(R.id.btn_right_head);
        // Only the left header button is used. The right one is INVISIBLE rather than GONE, so it
        // still keeps its space in the header.
        rightBtn.setVisibility(View.INVISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the adapter's item for the tapped row; its type depends on the adapter passed in.
     */
    public interface AccListListener {
        public void onAccSelected(Object object);
    }

    public AccListDialog(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    public AccListDialog(Context context, String headerTitle, MBaseAdatper adapter,
                         AccListListener listener) {
        super(context, R.style.Theme_Dialog);
        mWindow = getWindow();
        mContext = context;
        mHeaderTitle = headerTitle;
        mListAdapter = adapter;
        mListener = listener;
    }
}
