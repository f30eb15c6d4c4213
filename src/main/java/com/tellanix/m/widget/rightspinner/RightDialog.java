/*
 * Full-screen single-choice dialog over a list of strings that writes the tapped string into a
 * caller's TextView. The constructor takes the TextView's current text as the current choice.
 * onCreate sizes the window, stores the display size in LayoutValue and builds a ListAdatper from
 * the list and that text. A tap then updates the TextView, refreshes the adapter, fires the
 * optional change listener and dismisses the dialog.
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

import java.util.List;

/**
 * 弹出单选列表框
 */
class RightDialog extends Dialog {
    private Context mContext;
    private List<String> mDataList;
    private TextView mTextView;
    private Button mButton;
    private TextView mHeaderTv;// 标题
    private String mHeaderStr;

    private ListAdatper mListAdatper;
    private ListView mListView;

    private String mCurrentStr;

    private Window mWindow;

    private MTextViewUtil.OnTextChangeListenner mTextChangeListenner;

    public RightDialog(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    public RightDialog(Context context, List<String> dataList, TextView textView,
                       String headerStr, MTextViewUtil.OnTextChangeListenner textChangeListenner) {
        super(context, R.style.Theme_Dialog);
        mWindow = getWindow();
        mDataList = dataList;
        mTextView = textView;
        mContext = context;
        mHeaderStr = headerStr;
        // textView must be non-null here. Its text at construction time, not at show time, becomes
        // the current choice given to the adapter.
        mCurrentStr = mTextView.getText().toString();

        mTextChangeListenner = textChangeListenner;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialogWindowAnim);
        mWindow.setBackgroundDrawableResource(R.color.white);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The display size is written into the static LayoutValue fields, which RightDialog2
        // shares, before being used as the window size.
        LayoutValue.SCREEN_WIDTH = dm.widthPixels;
        LayoutValue.SCREEN_HEIGHT = dm.heightPixels;

        android.view.WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The window matches the display in pixels, so a 720 by 1280 display gives a 720 by 1280
        // dialog.
        lp.width = LayoutValue.SCREEN_WIDTH;
        lp.height = LayoutValue.SCREEN_HEIGHT;
        mWindow.setAttributes(lp);

        mListView = (ListView) findViewById(R.id.m_right_dialog_listview);

        mHeaderTv = (TextView) findViewById(R.id.tv_title_head);
        mHeaderTv.setText(mHeaderStr);
        mListAdatper = new ListAdatper(mContext, mDataList, mCurrentStr);
        mListView.setAdapter(mListAdatper);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mDataList directly, because the adapter was built from that
                // same list.
                String text = mDataList.get(position);
                mTextView.setText(text);
                // The adapter receives the new text, so its current choice matches what the
                // TextView now shows.
                mListAdatper.notifyDataSetChanged(text);
                if (mTextChangeListenner != null) {
                    // The listener runs after setText, so it can read the new value from the
                    // TextView.
                    mTextChangeListenner.onTextChanger();
                }
                dismiss();
            }
        });
        Button rightBtn = (Button) findViewById(R.id.btn_right_head);
        rightBtn.setVisibility(View.INVISIBLE);
        mButton = (Button) findViewById(R.id.btn_left_head);
        // This dialog sets the back drawable on the left header button itself; the other dialogs
        // here leave it as the layout defines it.
        mButton.setBackgroundResource(R.drawable.btn_back);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
