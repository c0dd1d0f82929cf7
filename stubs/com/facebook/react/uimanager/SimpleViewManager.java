// Stand-in for React Native's SimpleViewManager: the engine is native code that this JVM can't run.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
