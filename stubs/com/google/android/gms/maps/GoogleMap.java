// Stand-in for Google Maps' GoogleMap: map rendering needs the Play services app. Each marker shows
// as a TextView with its title inside the MapView, and a click on it is a tap on its info window.
// As on a device, a camera move to bounds fails until the MapView has been laid out.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }

  private final MapView mMapView;
  private OnInfoWindowClickListener mInfoWindowClickListener;
  private boolean mMyLocationEnabled;
  private CameraUpdate mCamera;

  GoogleMap(MapView mapView) {
    mMapView = mapView;
  }

  public void setMyLocationEnabled(boolean enabled) {
    mMyLocationEnabled = enabled;
  }

  public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    mInfoWindowClickListener = listener;
  }

  public void moveCamera(CameraUpdate update) {
    if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0) {
      throw new IllegalStateException("Map size can't be 0 before layout: newLatLngBounds(bounds, padding) needs it");
    }
    mCamera = update;
  }

  public Marker addMarker(MarkerOptions options) {
    TextView view = new TextView(mMapView.getContext());
    view.setText(options.getTitle());
    final Marker marker = new Marker(view, options);
    view.setOnClickListener(v -> {
      if (mInfoWindowClickListener != null) {
        mInfoWindowClickListener.onInfoWindowClick(marker);
      }
    });
    mMapView.addView(view);
    return marker;
  }
}
