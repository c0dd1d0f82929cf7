// Stand-in for React Native's ViewManager: the engine is native code that this JVM can't run.
// A prop that JavaScript sets reaches the manager's @ReactProp setter of that name.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> implements NativeModule {
  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void updateProperty(T view, String propName, Object value) throws Exception {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(propName)) {
        method.invoke(this, view, value);
      }
    }
  }
}
