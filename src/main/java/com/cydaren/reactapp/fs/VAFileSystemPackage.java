/*
 * Registers VAFileSystemHelpers as this package's only native module, built on the supplied React
 * context, and offers no native views.
 */
package com.cydaren.reactapp.fs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VAFileSystemPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The type witness on asList fixes the element type to NativeModule, which the
        // ReactPackage signature demands.
        return Arrays.<NativeModule>asList(new VAFileSystemHelpers(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty immutable list tells the host that this package contributes no native views.
        return Collections.emptyList();
    }
}
