// Stand-in for React Native's ReactApplicationContext: the engine is native code that this JVM
// can't run.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
