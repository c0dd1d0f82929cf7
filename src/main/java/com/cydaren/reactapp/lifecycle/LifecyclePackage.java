/*
 * Supplies two native modules, Events and ReceivedMessages, both built on the same React context,
 * and no view managers.
 */
package com.cydaren.reactapp.lifecycle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LifecyclePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both modules get the one context passed in by the host, so they observe the same host
        // lifecycle.
        return Arrays.<NativeModule>asList(new Events(reactContext), new ReceivedMessages(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
