// Stand-in for React Native's BaseJavaModule: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
  public Map<String, Object> getConstants() {
    return null;
  }
}
