package com.tellanix.m.widget.newhome;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellanix.m.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home banner: a pager of banner images that turns on its own every few seconds and runs in a
 * circle, with one dot per banner at the bottom. Without a fixed height it is a third of its
 * width tall.
 */
public class CustomerViewPage extends FrameLayout {

    private static final long TURN_INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<View> pageViews;
    private int dotCount;
    private boolean running = false;
    private ViewPager outerPager;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (pageViews != null && pageViews.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, TURN_INTERVAL);
        }
    };

    public CustomerViewPage(Context context) {
        this(context, null);
    }

    public CustomerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(dotLayout, dotParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the banner it neither turns by itself nor lets the outer
                // pager take the swipe.
                if (outerPager != null) {
                    outerPager.requestDisallowInterceptTouchEvent(true);
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    handler.removeCallbacks(turnTask);
                } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && running) {
                    handler.removeCallbacks(turnTask);
                    handler.postDelayed(turnTask, TURN_INTERVAL);
                }
                return false;
            }
        });
    }

    /**
     * Keeps the given outer pager (the home tabs) from taking swipes that start on the banner.
     */
    public void requestDisallowInterceptTouchEvent(ViewPager outerPager) {
        this.outerPager = outerPager;
    }

    /**
     * 设置轮播图
     *
     * @param views     one view per banner; sets the number of dots
     * @param linkViews the pages shown, in turn; may repeat the banners (two banners come as four
     *                  pages, since a view can show on one page at a time)
     * @param listener  told of a tap with the tapped page's index in linkViews
     */
    public void setViewPageViews(List<View> views, final List<View> linkViews,
                                 final AdapterView.OnItemClickListener listener) {
        pageViews = linkViews;
        dotCount = views.size();
        for (int i = 0; i < linkViews.size(); i++) {
            final int index = i;
            linkViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(null, v, index, index);
                    }
                }
            });
        }
        buildDots();
        viewPager.setAdapter(new LoopAdapter(linkViews));
        int count = linkViews.size();
        if (count > 1) {
            // Start in the middle, on a page that shows the first banner, so it can turn both ways.
            int middle = Integer.MAX_VALUE / 2;
            viewPager.setCurrentItem(middle - middle % count, false);
        }
        updateDots(viewPager.getCurrentItem());
        start();
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        if (dotCount <= 1) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dotLayout.addView(dot, params);
        }
    }

    private void updateDots(int position) {
        if (dotCount <= 1) {
            return;
        }
        int current = position % dotCount;
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(
                    i == current ? R.drawable.red_point : R.drawable.gray_point);
        }
    }

    private void start() {
        handler.removeCallbacks(turnTask);
        running = true;
        if (isAttachedToWindow()) {
            handler.postDelayed(turnTask, TURN_INTERVAL);
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, TURN_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Endless adapter over the pages: with more than one page, position p shows page p % n.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final List<View> views;
        /**
         * The pager position each view currently shows.
         */
        private final Map<View, Integer> shownAt = new HashMap<View, Integer>();

        LoopAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size() > 1 ? Integer.MAX_VALUE : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position % views.size());
            // With few pages a view can still sit on a page that is about to be dropped.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            shownAt.put(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Leave a view that has moved on to another page.
            Integer shown = shownAt.get(view);
            if (shown != null && shown == position) {
                container.removeView(view);
                shownAt.remove(view);
            }
        }
    }
}
