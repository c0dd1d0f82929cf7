// Stand-in for React Native's JSIModulePackage: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
