package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tellanix.m.R;

/**
 * Banner image of the old home style: the picture is inset by home_img_pad on the left and right,
 * which is the room HomeBaseFragment leaves when it sizes these banners.
 */
public class HomeImageView extends ImageView {

    public HomeImageView(Context context) {
        this(context, null);
    }

    public HomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) getResources().getDimension(R.dimen.home_img_pad);
        setPadding(pad, 0, pad, 0);
    }
}
