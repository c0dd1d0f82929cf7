// Stand-in for React Native's ReactInstanceManager: the engine is native code that this JVM can't
// run. It reads the bundle through its loader, creates every package's modules and view managers
// on a new context, and passes the host's lifecycle and new intents on to it.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private static final String TAG = "ReactInstanceManager";

  private final Context mApplicationContext;
  // MainActivity swaps this loader by reflection under this exact name.
  private JSBundleLoader mBundleLoader;
  private final List<ReactPackage> mPackages;
  private final JSIModulePackage mJSIModulePackage;
  private ReactApplicationContext mCurrentReactContext;
  private List<ViewManager> mViewManagers = new ArrayList<>();
  private Activity mCurrentActivity;
  private boolean mResumed;

  ReactInstanceManager(Context applicationContext, JSBundleLoader bundleLoader,
      List<ReactPackage> packages, JSIModulePackage jsiModulePackage) {
    mApplicationContext = applicationContext;
    mBundleLoader = bundleLoader;
    mPackages = packages;
    mJSIModulePackage = jsiModulePackage;
  }

  public List<ReactPackage> getPackages() {
    return mPackages;
  }

  public List<ViewManager> getViewManagers() {
    return mViewManagers;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public void createReactContextInBackground() {
    if (mCurrentReactContext == null) {
      recreateReactContextInBackground();
    }
  }

  /**
   * Unlike React Native, which builds the context on a background thread and runs the bundle
   * there, this stub does all of it synchronously on the calling thread. It only reads the
   * bundle's bytes and logs their count.
   */
  public void recreateReactContextInBackground() {
    ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
    try {
      Log.i(TAG, "Loaded JS bundle from " + mBundleLoader.loadScript());
    } catch (IOException e) {
      throw new RuntimeException("Unable to load the JS bundle", e);
    }
    List<NativeModule> modules = new ArrayList<>();
    List<ViewManager> viewManagers = new ArrayList<>();
    for (ReactPackage reactPackage : mPackages) {
      modules.addAll(reactPackage.createNativeModules(reactContext));
      viewManagers.addAll(reactPackage.createViewManagers(reactContext));
    }
    reactContext.initializeWithModules(modules);
    mViewManagers = viewManagers;
    mCurrentReactContext = reactContext;
    if (mResumed) {
      reactContext.onHostResume(mCurrentActivity);
    }
  }

  /**
   * backBtnHandler is ignored here, while React Native keeps it for back presses that JavaScript
   * doesn't handle.
   */
  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
    mCurrentActivity = activity;
    if (!mResumed) {
      mResumed = true;
      if (mCurrentReactContext != null) {
        mCurrentReactContext.onHostResume(activity);
      }
    }
  }

  // A link opened in the running app reaches JavaScript's Linking as a "url" event.
  public void onNewIntent(Intent intent) {
    Uri uri = intent.getData();
    if (mCurrentReactContext != null && Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
      WritableMap params = Arguments.createMap();
      params.putString("url", uri.toString());
      mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("url", params);
    }
  }

  public void onHostPause() {
    if (mResumed) {
      mResumed = false;
      if (mCurrentReactContext != null) {
        mCurrentReactContext.onHostPause();
      }
    }
  }

  public void onHostDestroy() {
    onHostPause();
    if (mCurrentActivity != null && mCurrentReactContext != null) {
      mCurrentActivity = null;
      mCurrentReactContext.onHostDestroy();
    }
  }
}
