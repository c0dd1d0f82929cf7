/*
 * Exposes a React Native module whose v4 method returns a random UUID string to JavaScript through
 * a promise, resolving with the string or rejecting with the exception message if generation
 * throws.
 */
package com.cydaren.reactapp.uuid;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.UUID;

public class UUIDHelper extends ReactContextBaseJavaModule {

    private static final String TAG = "VA-UUID";

    public UUIDHelper(ReactApplicationContext reactContext) {

        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks up this module under this name.
        return "uuid";
    }

    @ReactMethod
    public void v4(Promise promise) {

        try {
            String uuid = UUID.randomUUID().toString();
            promise.resolve(uuid);
        } catch (Exception e) {
            promise.reject(e.getMessage());
            Log.e(TAG, "Failed to create v4 uuid", e);
        }
    }

}
