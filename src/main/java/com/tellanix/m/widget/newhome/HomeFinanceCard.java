/*
 * Card view inflated from home_finance_card, with optional background color, image, left text and
 * right text taken from XML attributes. Setters let callers change the image and texts later, and
 * show or hide the arrow and the right text. The attributes are read from the HomeLifeCard
 * styleable.
 */
package com.tellanix.m.widget.newhome;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;

public class HomeFinanceCard extends LinearLayout {

    private ImageView ivImage, ivGo;
    private TextView tvLeft, tvRight;

    public HomeFinanceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Indexes in HomeLifeCard: 0 is the background color resource, 1 the image, 2 the left
        // text and 3 the right text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeLifeCard);
        int imageId = ta.getResourceId(1, 0);
        int leftMsgId = ta.getResourceId(2, 0);
        int rightMsgId = ta.getResourceId(3, 0);
        // Uses -1 as its unset default, unlike the other attributes, which use 0.
        int bgColorId = ta.getResourceId(0, -1);
        ta.recycle();

        LayoutInflater iflater = LayoutInflater.from(context);
        View view = iflater.inflate(R.layout.home_finance_card, this);

        View homeCard = findViewById(R.id.home_card);
        if (bgColorId != -1) {
            // The resource id is resolved to an actual color before it is applied to the home_card
            // child.
            homeCard.setBackgroundColor(context.getResources().getColor(bgColorId));
        }

        ivImage = (ImageView) view.findViewById(R.id.iv_content);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        ivGo = (ImageView) view.findViewById(R.id.iv_go);

        // Each of these checks leaves the inflated layout's own image or text when the attribute
        // was not given.
        if (imageId != 0) {
            ivImage.setImageResource(imageId);
        }

        if (leftMsgId != 0) {
            tvLeft.setText(leftMsgId);
        }

        if (rightMsgId != 0) {
            tvRight.setText(rightMsgId);
        }
    }


    public void setIvGoVisible(boolean visible) {
        ivGo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIvImage(int image) {
        ivImage.setImageResource(image);
    }

    public void setTvLeft(String msg) {
        tvLeft.setText(msg);
    }

    public void setTvRight(CharSequence msg, boolean visible) {
        tvRight.setText(msg);
        // GONE removes the right text from the layout entirely, so the remaining views can take
        // its space.
        tvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
