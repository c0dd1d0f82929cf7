// Stand-in for React Native's LifecycleEventListener: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
