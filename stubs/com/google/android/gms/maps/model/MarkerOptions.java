// Stand-in for Google Maps' MarkerOptions: map rendering needs the Play services app.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  private String mTitle;
  private LatLng mPosition;

  public MarkerOptions title(String title) {
    mTitle = title;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    mPosition = position;
    return this;
  }

  public String getTitle() {
    return mTitle;
  }
}
