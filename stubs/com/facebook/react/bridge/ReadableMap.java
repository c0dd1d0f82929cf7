// Stand-in for React Native's ReadableMap: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  String getString(String name);

  double getDouble(String name);
}
