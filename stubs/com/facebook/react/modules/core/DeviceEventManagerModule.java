// Stand-in for React Native's DeviceEventManagerModule: the engine is native code that this JVM
// can't run; ReactContext.getJSModule gives the emitter that stands in for JavaScript.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
