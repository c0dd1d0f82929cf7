/*
 * Tracks the host activity's lifecycle for JavaScript. Each resume, pause or destroy updates a
 * cached state string and emits a matching device event carrying that string. getState lets
 * JavaScript read the latest value without waiting.
 */
package com.cydaren.reactapp.lifecycle;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class Events extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Starts as "active", so a read made before any lifecycle callback still reports active.
     */
    private String state = "active";
    private ReactApplicationContext mReactContext;

    public Events(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Without this registration the three callbacks below never run and state stays "active".
        mReactContext.addLifecycleEventListener(this);
    }

    /**
     * Blocking synchronous, so JavaScript gets the string back directly instead of through a
     * promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getState() {
        return state;
    }

    @Override
    public void onHostResume() {
        state = "active";
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("resume", state);
    }

    @Override
    public void onHostPause() {
        state = "background";
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pause", state);
    }

    @Override
    public void onHostDestroy() {
        state = "destroyed";
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("destroy", state);
    }

    @Override
    public String getName() {
        return "Events";
    }
}
