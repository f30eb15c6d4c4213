/*
 * Shows a gallery with dot indicators, where each dot uses a selector drawable and shows selection
 * through its checked state. The dots are built only in setAdapter, so a change in item count
 * needs setAdapter to be called again. Its selection listener checks the dot whose tag matches the
 * position and forwards the event to an optional external listener.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.tellanix.m.R;

public class MCustomInvtCallery extends RelativeLayout {

    private Context mContext;

    private CustomGallery mGallery;

    private BaseAdapter mAdapter;
    private ViewGroup mCardPointRg;

    private AdapterView.OnItemSelectedListener mItemSelectedListener;

    private int mSelectPosition;

    private View mainView;

    public MCustomInvtCallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MCustomInvtCallery(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mainView = View.inflate(getContext(), R.layout.view_info_pri_invt, this);
        mGallery = (CustomGallery) mainView.findViewById(R.id.viewPager);
        mCardPointRg = (RadioGroup) mainView.findViewById(R.id.rg_invt_info_pri_point);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public ViewGroup getCardPointRg() {
        return mCardPointRg;
    }

    public CustomGallery getGallery() {
        return mGallery;
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return mItemSelectedListener;
    }


    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        if (mGallery != null && mAdapter != null) {
            mGallery.setAdapter(mAdapter);
            // Rebuilds one non-clickable dot per item, tagged with its index; the selector
            // drawable sets each dot's look from its checked state.
            mCardPointRg.removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                RadioButton rb = new RadioButton(mContext);
                rb.setButtonDrawable(getResources().getDrawable(R.drawable.bg_bank_card_radiobutton_selector));
                rb.setClickable(false);
                rb.setTag(i);
                mCardPointRg.addView(rb);
            }
            mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectPosition = position;
                    for (int i = 0; i < mCardPointRg.getChildCount(); i++) {

                        RadioButton childButton = (RadioButton) mCardPointRg.getChildAt(i);
                        // Sets every dot explicitly instead of relying on the group; each child
                        // must be a RadioButton with an Integer tag.
                        if (position == (Integer) childButton.getTag()) {
                            childButton.setChecked(true);
                        } else {
                            childButton.setChecked(false);
                        }
                    }
                    // Read on each event, so the external listener can be set after setAdapter.
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Replacing the group after setAdapter leaves the existing dots in the old group.
     */
    public void setCardPointRg(ViewGroup cardPointRg) {
        this.mCardPointRg = cardPointRg;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.mItemSelectedListener = onItemSelectedListener;
    }


}
