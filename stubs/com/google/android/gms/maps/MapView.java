// Stand-in for Google Maps' MapView: map rendering needs the Play services app. The view holds its
// one GoogleMap, whose markers are views inside it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final GoogleMap mMap = new GoogleMap(this);

  public MapView(Context context) {
    super(context);
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void getMapAsync(final OnMapReadyCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
  }
}
