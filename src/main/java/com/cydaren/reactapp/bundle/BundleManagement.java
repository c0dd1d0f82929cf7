/*
 * Exposes bundle management to JavaScript as the React Native module named BundleManagement, and
 * keeps all persistent state in the shared ValidatedBundles instance. JavaScript can mark a bundle
 * as current or valid, and can download a bundle version into its versioned directory. It can also
 * ask the host activity to reload with a named bundle, and read the current bundle id, shell
 * version, build UUID and app version. Because the same singleton chooses the bundle file at
 * startup, a bundle marked current here is what that choice sees next.
 */
package com.cydaren.reactapp.bundle;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.cydaren.reactapp.utils.DownloadTask;

import java.util.HashMap;
import java.util.Map;

public class BundleManagement extends ReactContextBaseJavaModule {
  private static final String TAG = "VA-BundleManagement";
  private ValidatedBundles mBundles;

  public BundleManagement(ReactApplicationContext reactContext) {
    super(reactContext);
    mBundles = ValidatedBundles.getInstance(reactContext);
  }

  @Override
  public String getName() {
    return "BundleManagement";
  }

  @ReactMethod
  public void reloadBundle(String bundleName, String version) {
    Log.d(TAG, "reloadBundle: " + bundleName);
    // The current activity must implement BundleSwitcher, or this cast throws ClassCastException;
    // a null activity passes the cast and is handled below.
    BundleSwitcher switcher = (BundleSwitcher) getCurrentActivity();

    if (switcher == null) {
      Log.d(TAG, "Can not reload bundle. Current activity is null ");
    } else {
      // setCurrentBundle also adds the name to the valid list before the activity is asked to
      // reload.
      mBundles.setCurrentBundle(bundleName);
      switcher.reloadBundle(bundleName);
    }
  }

  @ReactMethod
  public void markBundleAsCurrent(String bundleName) {
    Log.d(TAG, "markBundleAsCurrent: " + bundleName);
    mBundles.setCurrentBundle(bundleName);
  }

  @ReactMethod
  public void validateBundle() {
    // Both validate and invalidate act on getCurrentBundleId, which falls back to the shipped id
    // when no current bundle has been stored.
    mBundles.addToValidBundles(mBundles.getCurrentBundleId());
  }

  @ReactMethod
  public void invalidateBundle() {
    mBundles.removeFromValidBundles(mBundles.getCurrentBundleId());
  }

  @ReactMethod
  public void installBundle(String url, String version, Callback callback) {
    // getBundleDirectoryWithVersion creates the version directory and returns it without a
    // trailing slash, hence the added separator; e.g. version 1.2.0 gives <bundles
    // dir>/1.2.0/main.android.jsbundle.
    String filePath = mBundles.getBundleDirectoryWithVersion(version) + "/" + mBundles.getBundleAssetName();

    (new DownloadTask(callback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, filePath);
  }

  @ReactMethod
  public void currentBundleWithCallback(Callback callback) {
    // Callbacks use an error-first shape: a null error, then the value.
    callback.invoke(null, mBundles.getCurrentBundleId());
  }

  @ReactMethod
  public void shellVersionWithCallback(Callback callback) {
    callback.invoke(null, mBundles.getShellVersion());
  }

  @ReactMethod
  public void buildUUIDWithCallback(Callback callback) {
    callback.invoke(null, mBundles.getBuildUUID());
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    // Values are read once, when getConstants runs; the callback methods above read the stored
    // values on every call.
    constants.put("currentBundle", mBundles.getCurrentBundleId());
    constants.put("shellVersion", mBundles.getShellVersion());
    constants.put("buildUUID", mBundles.getBuildUUID());
    constants.put("appVersion", mBundles.getAppVersion());
    return constants;
  }
}
