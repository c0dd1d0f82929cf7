// Stand-in for React Native's Arguments: the engine is native code that this JVM can't run, so
// maps for JavaScript are plain Java maps.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
