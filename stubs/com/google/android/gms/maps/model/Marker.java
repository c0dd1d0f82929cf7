// Stand-in for Google Maps' Marker: map rendering needs the Play services app. The marker is the
// view that GoogleMap put in the MapView.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
  private final View mView;
  private final MarkerOptions mOptions;

  public Marker(View view, MarkerOptions options) {
    mView = view;
    mOptions = options;
  }

  public String getTitle() {
    return mOptions.getTitle();
  }

  public void remove() {
    if (mView.getParent() != null) {
      ((ViewGroup) mView.getParent()).removeView(mView);
    }
  }
}
