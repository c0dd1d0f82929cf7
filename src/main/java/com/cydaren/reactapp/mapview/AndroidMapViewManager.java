/*
 * Exposes AndroidMapView to React as the native component RCTAndroidMap. Every view it creates
 * gets the application context stored at construction, and the annotations prop supplies that
 * view's markers.
 */
package com.cydaren.reactapp.mapview;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AndroidMapViewManager extends SimpleViewManager<AndroidMapView> {

    public static final String REACT_CLASS = "RCTAndroidMap";

    /**
     * Kept so views can emit events through it, since createViewInstance only receives a themed
     * context.
     */
    private ReactApplicationContext mReactContext;

    public AndroidMapViewManager(ReactApplicationContext ctx) {
        super();
        mReactContext = ctx;
    }

    @ReactProp(name = "annotations")
    public void setMarkers(AndroidMapView view, @Nullable ReadableArray markers) {
        // A null array, such as from a removed prop, clears the old markers and draws none.
        view.setMapMarkers(markers);
    }

    @Override
    public AndroidMapView createViewInstance(ThemedReactContext reactContext) {
        Log.d("MAP", "create view instance");
        AndroidMapView view = new AndroidMapView(reactContext);
        view.setReactContext(mReactContext);
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
