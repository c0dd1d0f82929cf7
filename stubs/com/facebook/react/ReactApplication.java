// Stand-in for React Native's ReactApplication: the engine is native code that this JVM can't run.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
