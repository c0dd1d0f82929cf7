package com.cydaren.reactapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydaren.reactapp.bundle.ValidatedBundles;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Robolectric, its host, does, and reads what the JavaScript side was sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected ActivityController<MainActivity> controller;

  @Before
  public void freshStatics() throws Exception {
    Field instance = ValidatedBundles.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    MainApplication.applicationOnPause = null;
  }

  protected MainActivity start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    return controller.get();
  }

  protected MainApplication app() {
    return (MainApplication) RuntimeEnvironment.getApplication();
  }

  protected ReactInstanceManager instanceManager() {
    return app().getReactNativeHost().getReactInstanceManager();
  }

  protected <T extends NativeModule> T module(Class<T> moduleClass) {
    ReactContext reactContext = instanceManager().getCurrentReactContext();
    return reactContext.getNativeModule(moduleClass);
  }

  /** Each event sent to JavaScript, as "name payload". */
  protected List<String> events() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
      events.add(item.msg);
    }
    return events;
  }

  protected String lastLog(String tag) {
    List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
    return items.isEmpty() ? null : items.get(items.size() - 1).msg;
  }

  protected void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
