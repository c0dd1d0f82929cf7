/*
 * A Google Maps view for React Native that draws markers passed from JavaScript and reports taps
 * on their info windows back. Markers can arrive through setMapMarkers before the map is ready.
 * Both setMapMarkers and onMapReady call buildMarkers, which does nothing until the map and a
 * non-empty marker array both exist, so whichever of the two comes last draws the markers. uuidMap
 * links each drawn Marker to its id from JavaScript so that a tap can be reported with that id.
 */
package com.cydaren.reactapp.mapview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Set;

public class AndroidMapView extends MapView implements OnMapReadyCallback {

    /**
     * Either permission is enough to turn on the my-location layer, as checked in hasPermissions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final int BOUNDS_PADDING = 120;

    private ReadableArray mapMarkers;
    private ReactApplicationContext mReactContext;
    private GoogleMap mMap;
    /**
     * Keys are the Marker objects returned by addMarker. Only markers recorded here are removed by
     * clearMarkers.
     */
    private HashMap<Marker, String> uuidMap;

    public AndroidMapView(Context context) {
        super(context);
        Log.d("MAP", "constructor");
        uuidMap = new HashMap<Marker, String>();
        // MapView needs its lifecycle calls forwarded. Calling onCreate and onResume here starts
        // the map at once, and getMapAsync later passes the GoogleMap to onMapReady.
        onCreate(null);
        onResume();
        getMapAsync(this);
    }

    public void setReactContext(ReactApplicationContext reactContext){
        mReactContext = reactContext;
    }

    public void setMapMarkers(ReadableArray markers) {
        Log.d("MAP", "I have markers: ");
        mapMarkers = markers;
        // Old markers are removed first, so a new array replaces the previous markers instead of
        // adding to them. If the map is not ready yet, buildMarkers returns without drawing and
        // onMapReady later draws the stored array.
        clearMarkers();
        buildMarkers();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (hasPermissions()) {
            // setMyLocationEnabled(true) throws SecurityException when no location permission is
            // granted, which is why it sits behind the check.
            mMap.setMyLocationEnabled(true);
        } else {
            mMap.setMyLocationEnabled(false);
        }
        buildMarkers();
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String id = uuidMap.get(marker);
                WritableMap params = Arguments.createMap();
                params.putString("id", id);
                params.putString("title", marker.getTitle());
                // Uses the context given to setReactContext. The view manager sets it right after
                // constructing the view.
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("mapclick", params);
            }
        });
        Log.d("MAP", "MAP READY");
    }

    private void buildMarkers() {
        // A null or empty array draws nothing and leaves the camera where it is.
        if (mMap != null && mapMarkers != null && mapMarkers.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < mapMarkers.size(); i++) {
                ReadableMap markerObj = mapMarkers.getMap(i);
                double latitude = markerObj.getDouble("latitude");
                double longitude = markerObj.getDouble("longitude");
                LatLng coords = new LatLng(latitude, longitude);
                String id = markerObj.getString("id");
                String title = markerObj.getString("title");
                // The bounds grow to cover every marker. For example, markers at (10, 20) and (12,
                // 25) give bounds with southwest corner (10, 20) and northeast corner (12, 25).
                builder = builder.include(coords);
                Marker marker = mMap.addMarker(new MarkerOptions().title(title).position(coords));
                uuidMap.put(marker, id);
            }
            // Fits all markers on screen with 120 px of padding. A single marker gives zero-size
            // bounds centred on that marker. The map needs its size for this, so before layout the
            // camera moves once the view has been laid out.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), BOUNDS_PADDING);
            if (getWidth() > 0 && getHeight() > 0) {
                mMap.moveCamera(cu);
            } else {
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right > left && bottom > top) {
                            // The listener removes itself before moving the camera, so the fit
                            // happens only on the first layout with non-zero size and not on later
                            // resizes.
                            removeOnLayoutChangeListener(this);
                            mMap.moveCamera(cu);
                        }
                    }
                });
            }
        }
    }

    private void clearMarkers() {
        Set<Marker> keys = uuidMap.keySet();
        // Removes from the map every marker recorded in uuidMap, and forgets them.
        Marker[] markers = new Marker[uuidMap.size()];
        markers = keys.toArray(markers);
        for (int i = 0; i < markers.length; ++i) {
            markers[i].remove();
        }
        uuidMap.clear();
    }

    private boolean hasPermissions() {
        return ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }
}
