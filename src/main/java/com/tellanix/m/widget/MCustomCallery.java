/*
 * Pairs a CustomGallery with a row of dot indicators, one RadioButton per adapter item. setAdapter
 * builds the dots and installs a gallery selection listener that recolours them by each dot's
 * integer tag, then forwards to an optional external listener. drawPoint rebuilds the row from
 * mSelectPosition, so notifyDataChanged and setSelection keep dot count and highlight in step with
 * the adapter.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;

public class MCustomCallery extends RelativeLayout {
    private Context mContext;
    private static final String TAG = "MCustomCallery";

    private CustomGallery mGallery;

    private BaseAdapter mAdapter;
    private ViewGroup mCardPointRg;

    private AdapterView.OnItemSelectedListener mItemSelectedListener;

    /**
     * Last position reported by the gallery; drawPoint highlights this dot.
     */
    private int mSelectPosition;

    private View mainView;

    public MCustomCallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MCustomCallery(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Removes and recreates every dot, so it must run after the adapter's count changes. Each dot
     * is a non-clickable square of screenWidth/25 pixels, 43 on a 1080-pixel screen, tagged with
     * its index.
     */
    private void drawPoint() {
        mCardPointRg.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            RadioButton rb = new RadioButton(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LimitConfig.screenWidth/25, LimitConfig.screenWidth/25);
            layoutParams.setMargins(0, 0, 0, 0);
            // -1 is the LayoutParams default, meaning no gravity.
            layoutParams.gravity = -1;
            rb.setLayoutParams(layoutParams);
            rb.setClickable(false);
            if (mSelectPosition == i){
                rb.setButtonDrawable(R.drawable.red_point);
            } else {
                rb.setButtonDrawable(R.drawable.gray_point);
            }
            rb.setTag(i);
            mCardPointRg.addView(rb);
        }
    }

    private void initView() {
        mainView = View.inflate(getContext(), R.layout.view_bank_card_point, this);
        mGallery = (CustomGallery) mainView.findViewById(R.id.viewPager);
        mCardPointRg = (RadioGroup) mainView.findViewById(R.id.rg_bank_card_point);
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

    public void notifyDataChanged() {
        getAdapter().notifyDataSetChanged();
        drawPoint();
    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        // A null adapter is only stored; dots and the selection listener are set up only when both
        // the gallery and the adapter exist.
        if (mGallery != null && mAdapter != null) {
            drawPoint();
            mGallery.setAdapter(mAdapter);
            mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectPosition = position;
                    for (int i = 0; i < mCardPointRg.getChildCount(); i++) {

                        RadioButton childButton = (RadioButton) mCardPointRg.getChildAt(i);
                        // The casts assume every child is a RadioButton tagged with an Integer;
                        // this holds for dots from drawPoint and must also hold for a group passed
                        // to setCardPointRg.
                        if (position == (Integer) childButton.getTag()) {
                            childButton.setButtonDrawable(R.drawable.red_point);
                        } else {
                            childButton.setButtonDrawable(R.drawable.gray_point);
                        }
                    }
                    // Read on each event, so the external listener may be set before or after
                    // setAdapter.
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
    public void setCardPointRg(ViewGroup cardPointRg) {
        this.mCardPointRg = cardPointRg;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.mItemSelectedListener = onItemSelectedListener;
    }

    public void setSelection(int position){
        // false turns off the animation; the dots are redrawn right after.
        mGallery.setSelection(position, false);
        drawPoint();
    }

}
