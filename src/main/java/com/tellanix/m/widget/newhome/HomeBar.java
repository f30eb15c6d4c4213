/*
 * Title bar built from the home_bar layout inflated into this LinearLayout. Optional title and
 * right-hand text come from XML attributes, and a listener can be attached to its more area.
 * Callers can later replace the title, or set the right text and show or hide it.
 */
package com.tellanix.m.widget.newhome;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;

public class HomeBar extends LinearLayout {

    private TextView tvTitle;
    private TextView vwRightbg;
    private View llMore;

    public HomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeBar);
        // Attributes are read by index in the HomeBar styleable: index 1 holds the title and index
        // 0 the right text. An id of 0 means unset, and the layout's own text is then kept.
        int leftMsgId = ta.getResourceId(1, 0);
        int rightMsgId = ta.getResourceId(0, 0);
        ta.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.home_bar, this);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        vwRightbg = (TextView) view.findViewById(R.id.vw_right_bg);
        llMore = view.findViewById(R.id.ll_more);

        if (leftMsgId != 0) {
            tvTitle.setText(leftMsgId);
        }

        if (rightMsgId != 0) {
            vwRightbg.setText(rightMsgId);
        }
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        llMore.setOnClickListener(listener);
    }

    public void setTvRight(CharSequence msg, boolean visible) {
        vwRightbg.setText(msg);
        // GONE rather than INVISIBLE, so the hidden text takes no space in the bar.
        vwRightbg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTvTitle(String msg) {
        tvTitle.setText(msg);
    }
}
