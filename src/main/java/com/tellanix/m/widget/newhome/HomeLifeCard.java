/*
 * Custom LinearLayout that inflates home_life_card into itself and fills an image, two text labels
 * and an optional background color from XML attributes when it is created. After that, callers can
 * replace the image and both texts through the setters and show or hide the trailing arrow image.
 * Each setter works on a view that initView cached.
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

public class HomeLifeCard extends LinearLayout {

    private ImageView ivImage;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivGo;

    public HomeLifeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Each index passed to getResourceId is a position in the R.styleable.HomeLifeCard array,
        // so the indices depend on that array's order. An attribute not set in XML returns the
        // given default.
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.HomeLifeCard);
        int imageId = typedArray.getResourceId(1,0);
        int leftId = typedArray.getResourceId(2,0);
        int rightId = typedArray.getResourceId(3,0);
        // The background uses -1 as its missing marker, while the other attributes use 0. Only a
        // real id leads to the color lookup below.
        int backgroundId = typedArray.getResourceId(0,-1);
        typedArray.recycle();

        // Inflating with this as root attaches the layout's children directly to the card, so
        // findViewById works on either view.
        View view = LayoutInflater.from(context).inflate(R.layout.home_life_card,this);

        View ll_card = findViewById(R.id.home_card);
        if(backgroundId!=-1){
            // The id is resolved as a color resource, not as a drawable.
            ll_card.setBackgroundColor(context.getResources().getColor(backgroundId));
        }
        ivImage = (ImageView) view.findViewById(R.id.iv_content);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        ivGo = (ImageView) view.findViewById(R.id.iv_go);

        // A zero id means the attribute was absent, so the content defined in the layout is kept.
        if(imageId!=0){
            ivImage.setImageResource(imageId);
        }

        if(leftId!=0){
            tvLeft.setText(leftId);
        }

        if(rightId!=0){
            tvRight.setText(rightId);
        }

    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden arrow also gives up its space in the
     * row.
     */
    public void setIvGoVisible(boolean visible){
        if(visible){
            ivGo.setVisibility(VISIBLE);
        }else{
            ivGo.setVisibility(GONE);
        }
    }

    public void setIvImage(int resId) {
        ivImage.setImageResource(resId);
    }

    public void setTvLeft(String text) {
        tvLeft.setText(text);
    }

    public void  setTvRight(String text){
        tvRight.setText(text);
    }
}
