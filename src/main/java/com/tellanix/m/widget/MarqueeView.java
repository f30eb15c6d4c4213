/*
 * Cycles title-and-content headlines through a ViewFlipper, sliding each new entry in from the
 * bottom and the old one out at the top. At construction, layout attributes set the flip interval
 * and an optional animation duration. Callers then supply both lists, through the setters or
 * startWithList, and call start. start rebuilds one inflated child per title and begins flipping.
 * A click on any child reports the index tagged on the currently shown child to the registered
 * OnItemClickListener.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tellanix.m.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    private static final int TEXT_GRAVITY_CENTER = 1;
    private static final int TEXT_GRAVITY_LEFT = 0;
    private static final int TEXT_GRAVITY_RIGHT = 2;
    /**
     * animDuration replaces the animation resources' durations only when hasSetAnimDuration is
     * true, that is, when the layout gave a value.
     */
    private int animDuration = 500;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean hasSetAnimDuration = false;
    private int interval = 2000;
    private Context mContext;
    private List<String> noticesContent;
    private List<String> noticesTitle;
    private OnItemClickListener onItemClickListener;
    private boolean singleLine = false;
    private int textColor = -1;
    private int textSize = 14;

    public interface OnItemClickListener {
        void onItemClick(int i, View view);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Reads the MarqueeView styleable attributes by index into the fields and keeps the field
     * defaults where an attribute is absent. The interval is then applied with setFlipInterval.
     * The TypedArray is recycled only after every value has been read from it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;
        if (this.noticesTitle == null) {
            this.noticesTitle = new ArrayList<>();
        }
        if (this.noticesContent == null) {
            this.noticesContent = new ArrayList<>();
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeView, defStyleAttr, 0);
        this.interval = typedArray.getInteger(3, this.interval);
        this.hasSetAnimDuration = typedArray.hasValue(0);
        this.singleLine = typedArray.getBoolean(4, false);
        this.animDuration = typedArray.getInteger(0, this.animDuration);
        if (typedArray.hasValue(6)) {
            this.textSize = (int) typedArray.getDimension(6, this.textSize);
        }
        this.textColor = typedArray.getColor(5, this.textColor);
        // Attribute values 0, 1 and 2 map to left, center and right, each centred vertically.
        switch (typedArray.getInt(2, TEXT_GRAVITY_LEFT)) {
            case TEXT_GRAVITY_LEFT:
                this.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case TEXT_GRAVITY_CENTER:
                this.gravity = Gravity.CENTER;
                break;
            case TEXT_GRAVITY_RIGHT:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        typedArray.recycle();
        setFlipInterval(this.interval);
    }

    /**
     * Treats null and size zero alike.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Loads fresh in and out animations on each call; the resource durations stay unless a
     * duration attribute was present.
     */
    private void setInAndOutAnimation() {
        clearAnimation();
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
        if (this.hasSetAnimDuration) {
            in.setDuration(this.animDuration);
        }
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.anim_top_out);
        if (this.hasSetAnimDuration) {
            out.setDuration(this.animDuration);
        }
        setOutAnimation(out);
    }

    /**
     * Reads the Integer tag that createView set on the child now displayed, which is that child's
     * index in noticesTitle.
     */
    public int getPosition() {
        return (Integer) getCurrentView().getTag();
    }

    public void setNoticesContent(List<String> noticesContent) {
        this.noticesContent = noticesContent;
    }

    public void setNoticesTitle(List<String> noticesTitle) {
        this.noticesTitle = noticesTitle;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns false without touching the views when either list is null or empty, or when titles
     * outnumber contents; contents past the title count are ignored. Otherwise it clears the old
     * children, so repeated calls rebuild the views rather than append to them.
     */
    public boolean start() {
        // every title needs a matching content entry
        if (isEmpty(this.noticesTitle) || isEmpty(this.noticesContent) || this.noticesTitle.size() > this.noticesContent.size()) {
            return false;
        }
        removeAllViews();
        setInAndOutAnimation();
        int i = 0;
        while (i < this.noticesTitle.size()) {
            View view = createView(this.noticesTitle.get(i), this.noticesContent.get(i), i);
            // The listener is read at click time, so one set after start still takes effect.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MarqueeView.this.onItemClickListener != null) {
                        MarqueeView.this.onItemClickListener.onItemClick(MarqueeView.this.getPosition(), v);
                    }
                }
            });
            addView(view);
            i++;
        }
        startFlipping(true);
        return true;
    }

    /**
     * Flips only when there is more than one title; a single entry, or false, stops flipping so
     * one view stays still.
     */
    public void startFlipping(boolean isFlipping) {
        if (this.noticesTitle.size() > 1 && isFlipping) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * Inflates home_headline with no parent, fills its title and content TextViews, and tags the
     * root with position for getPosition.
     */
    private View createView(String stringTitle, String stringContent, int position) {
        View inflEntry = LayoutInflater.from(this.mContext).inflate(R.layout.home_headline, null);
        inflEntry.setTag(Integer.valueOf(position));
        TextView text1 = (TextView) inflEntry.findViewById(R.id.tv_headline_title);
        TextView text2 = (TextView) inflEntry.findViewById(R.id.tv_headline_content);
        text1.setText(stringTitle);
        text2.setText(stringContent);
        inflEntry.setTag(Integer.valueOf(position));
        return inflEntry;
    }

    /**
     * Replaces both lists and starts; the result is start's.
     */
    public boolean startWithList(List<String> titles, List<String> contents) {
        setNoticesTitle(titles);
        setNoticesContent(contents);
        return start();
    }
}
