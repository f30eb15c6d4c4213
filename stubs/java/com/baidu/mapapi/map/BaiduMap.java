// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map shown by a MapView. It keeps the overlays and the centre; the placeholder view
// draws none of them, but shows the info window views it is given.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng centre = new LatLng(39.915, 116.404);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    LatLng centre() {
        return centre;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            centre = update.target;
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        view.showInfoWindow(infoWindow.view);
    }

    public void hideInfoWindow() {
        view.showInfoWindow(null);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The placeholder map is loaded at once: the callback runs on the main thread right after this call. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    void onPlaceholderClick() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(centre);
        }
    }
}
