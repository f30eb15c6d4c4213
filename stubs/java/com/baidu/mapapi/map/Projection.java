// Stand-in for the Baidu map SDK (com.baidu.mapapi): converts between points of the map and screen pixels. The placeholder map is a flat
// projection around its centre, at a fixed scale.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double PIXELS_PER_DEGREE = 20000;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng centre = map.centre();
        int x = (int) Math.round((latLng.longitude - centre.longitude) * PIXELS_PER_DEGREE) + map.view.getWidth() / 2;
        int y = (int) Math.round((centre.latitude - latLng.latitude) * PIXELS_PER_DEGREE) + map.view.getHeight() / 2;
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng centre = map.centre();
        double longitude = centre.longitude + (point.x - map.view.getWidth() / 2) / PIXELS_PER_DEGREE;
        double latitude = centre.latitude - (point.y - map.view.getHeight() / 2) / PIXELS_PER_DEGREE;
        return new LatLng(latitude, longitude);
    }
}
