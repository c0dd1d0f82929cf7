// Stand-in for React Native's DefaultHardwareBackBtnHandler: the engine is native code that this
// JVM can't run.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
  void invokeDefaultOnBackPressed();
}
