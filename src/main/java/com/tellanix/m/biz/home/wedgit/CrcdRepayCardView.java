/*
 * Inflates the home_crcd_repay layout into this FrameLayout; lacking a Context-and-AttributeSet
 * constructor, it cannot be created from XML.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tellanix.m.R;

public class CrcdRepayCardView extends FrameLayout {

    public CrcdRepayCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_crcd_repay, this);
    }
}
