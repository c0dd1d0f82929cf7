// Stand-in for React Native's ReactRootView: the engine is native code that this JVM can't run,
// so the view stays empty; starting the application starts the React context.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
      Bundle initialProperties) {
    reactInstanceManager.createReactContextInBackground();
  }
}
