// Stand-in for React Native's Promise: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code);
}
