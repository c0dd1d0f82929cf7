package com.cydaren.reactapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.cydaren.reactapp.bundle.BundleSwitcher;
import com.cydaren.reactapp.bundle.ValidatedBundles;

import java.lang.reflect.Field;

public class MainActivity extends ReactActivity implements BundleSwitcher {

  private final static String TAG = "VA-MainActivity";
  private static String buildConfigDebug = "DEBUG";
  private Boolean isDebug = null;
  protected MainApplication mMainApp = null;
  private ReactRootView mReactRootView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The activity registers itself with the application before super.onCreate, so code reached
    // during React startup can already find it.
    mMainApp = ((MainApplication)getApplicationContext());
    mMainApp.setCurrentActivity(this);
    // Applied before super.onCreate so the root view is created with the capped font scale.
    adjustFontScale(getResources().getConfiguration());
    if(savedInstanceState != null) {
      // Drops saved fragment state so super.onCreate does not try to restore fragments. This only
      // works because it happens before that call reads the bundle.
      savedInstanceState.remove("android:support:fragments");
      savedInstanceState.remove("android:fragments");
    }
    super.onCreate(savedInstanceState);
  }

  /**
   * Caps the font scale at 1.0 so larger system font sizes are not applied.
   */
  protected void adjustFontScale(Configuration config) {
    // Example: a system scale of 1.3 becomes 1.0, and with density 2.75 scaledDensity is set to
    // 2.75, making sp equal to dp.
    if (config.fontScale > 1) {
      config.fontScale = 1;
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(metrics);
      metrics.scaledDensity = config.fontScale * metrics.density;
      getBaseContext().getResources().updateConfiguration(config, metrics);
    }
  }

  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "main";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    /**
     * This method must be overridden to support RNGestureHandlerEnabledRootView
     */
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
       return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // getExtras from intent
    String msg = intent.getStringExtra("message");
    boolean showPopUp = intent.getBooleanExtra("showPopUp", false);
    // field to check if it's silent push
    boolean isSilentPush = intent.getBooleanExtra("silent_push", false);
    // create extras map to pass to JS app
    WritableMap params = Arguments.createMap();
    // get react instance manager
    ReactInstanceManager reactInstanceManager = mMainApp.getReactNativeHost().getReactInstanceManager();
    // While the React context is being built or rebuilt there is no JS to tell. A message stays
    // pending and ReceivedMessages sends it once the context resumes.
    if (reactInstanceManager.getCurrentReactContext() == null) {
      return;
    }
    // A non-null message takes precedence, so an intent with both a message and silent_push is
    // delivered only as gcm_message_received.
    if (msg != null) {
      params.putString("message", msg);
      params.putString("message_uuid",intent.getStringExtra("message_uuid"));
      // "background" is false when a popup should be shown and true otherwise. The event name is
      // the same in both cases.
      if (showPopUp) {
        params.putBoolean("background", false);
        reactInstanceManager
        .getCurrentReactContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("gcm_message_received", params);
      } else {
        params.putBoolean("background", true);
        // emit gcm_message_received event to JS, and let it manage
        reactInstanceManager
        .getCurrentReactContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("gcm_message_received", params);
      }
    } else if (isSilentPush) {
      // Pass the database url on to JS
      params.putString("db_url", intent.getStringExtra("db_url"));
      // emit silent_push event to JS, and let it manage
      reactInstanceManager
      .getCurrentReactContext()
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit("silent_push", params);
    }
  }

  /**
   * Reset the private reflective reference of the main app to the bundle used to create
   * the instance of React. Then instruct the current ReactInstanceManger to rebuild the
   * ReactBridge in background. Falls back to recreating the activity on failure.
   * @param bundle name of the bundle to load
   */
  @Override
  public void reloadBundle(String bundle) {
    try{
      String downloadPath = ValidatedBundles.getInstance(this).getBundleOnReload(bundle);
      final ReactInstanceManager instanceManager = mMainApp.getReactNativeHost().getReactInstanceManager();
      JSBundleLoader loader = JSBundleLoader.createFileLoader(downloadPath);
      // ReactInstanceManager keeps the loader it was built with in the private field
      // mBundleLoader. Replacing it makes the next context rebuild load the file at downloadPath.
      Field f = instanceManager.getClass().getDeclaredField("mBundleLoader");
      f.setAccessible(true);
      f.set(instanceManager, loader);
      // The rebuild is posted to the main looper so it starts on the UI thread, whichever thread
      // calls reloadBundle.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          instanceManager.recreateReactContextInBackground();
        }
      });
    } catch(Exception e) {
      // Any failure, including a missing field or bundle path, falls back to recreating the
      // activity on the UI thread.
      Log.e(TAG, "Could not reset JSBundleLoader in ReactInstanceManager", e);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          recreate();
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    MainApplication.applicationOnPause = "true";
    // Cleared on pause and set again in onResume, so the application holds this activity only
    // while it is in the foreground.
    clearReferences();
    ReactInstanceManager reactInstanceManager = mMainApp.getReactNativeHost()
      .getReactInstanceManager();
    if (reactInstanceManager!=null) {
    reactInstanceManager.onHostPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MainApplication.applicationOnPause = "false";
    try{
      mMainApp.setCurrentActivity(this);
    } catch (Exception ex) {
        // Handle gracefully and let is flow as it shouldn't affect app functionality
        Log.d(MainActivity.TAG, "Failed to get current activity: " + ex);
    }
    ReactInstanceManager reactInstanceManager = mMainApp.getReactNativeHost()
      .getReactInstanceManager();
    if (reactInstanceManager!=null) {
      reactInstanceManager.onHostResume(this, this);
    }
  }

  @Override
  protected void onDestroy() {
    clearReferences();
    super.onDestroy();
  }

  private void clearReferences() {
    // Clears only when this activity is the registered one, so a newer activity that has already
    // registered is not unset by this one's pause or destroy.
    if(equals(mMainApp.getCurrentActivity())){
      mMainApp.setCurrentActivity(null);
    }
  }

}
