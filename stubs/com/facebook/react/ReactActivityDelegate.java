// Stand-in for React Native's ReactActivityDelegate: the engine is native code that this JVM
// can't run. It shows the root view and passes the activity's lifecycle and new intents to the
// instance manager.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(mActivity);
  }

  private ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  void onCreate() {
    ReactRootView rootView = createRootView();
    rootView.startReactApplication(getReactInstanceManager(), mMainComponentName, null);
    mActivity.setContentView(rootView);
  }

  void onResume() {
    getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
  }

  void onPause() {
    getReactInstanceManager().onHostPause();
  }

  void onNewIntent(Intent intent) {
    getReactInstanceManager().onNewIntent(intent);
  }

  void onDestroy() {
    getReactInstanceManager().onHostDestroy();
  }
}
