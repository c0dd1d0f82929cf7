// Stand-in for React Native's ReactNativeHost: the engine is native code that this JVM can't run.
// It builds the one ReactInstanceManager in React Native's order.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = createReactInstanceManager();
    }
    return mReactInstanceManager;
  }

  protected ReactInstanceManager createReactInstanceManager() {
    // The result is dropped, while in React Native it turns on developer support. This stub always
    // loads the bundle file or asset.
    getUseDeveloperSupport();
    String jsBundleFile = getJSBundleFile();
    JSBundleLoader loader = jsBundleFile != null
        ? JSBundleLoader.createFileLoader(jsBundleFile)
        : JSBundleLoader.createAssetLoader(mApplication, "assets://" + getBundleAssetName(), true);
    return new ReactInstanceManager(mApplication, loader, getPackages(), getJSIModulePackage());
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected JSIModulePackage getJSIModulePackage() {
    return null;
  }

  protected String getJSBundleFile() {
    return null;
  }

  protected String getBundleAssetName() {
    return "index.android.bundle";
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }
}
