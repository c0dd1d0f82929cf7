// Stand-in for React Native's JavaScriptModule: the engine is native code that this JVM can't run.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
