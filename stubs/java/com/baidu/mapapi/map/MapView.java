// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map view. It shows a plain placeholder (a grey area with the word "地图") and, over it,
// the info window view the map is given; it draws no tiles and no markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private View infoWindowView;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(300);
        TextView placeholder = new TextView(context);
        placeholder.setText("地图");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onPlaceholderClick();
            }
        });
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    void showInfoWindow(View view) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindowView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setBackgroundColor(Color.WHITE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
