// Stand-in for React Native's Callback: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
