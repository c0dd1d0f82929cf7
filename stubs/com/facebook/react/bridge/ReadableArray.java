// Stand-in for React Native's ReadableArray: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  ReadableMap getMap(int index);
}
