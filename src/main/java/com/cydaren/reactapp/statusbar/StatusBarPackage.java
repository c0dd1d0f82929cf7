/*
 * Registers StatusBar as the single native module of this package, built on the given React
 * context; it supplies no native views.
 */
package com.cydaren.reactapp.statusbar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StatusBarPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new StatusBar module is built per call; asList with a type witness yields the List of
        // NativeModule the interface asks for.
        return Arrays.<NativeModule>asList(new StatusBar(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
