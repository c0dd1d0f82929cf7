/*
 * Shared Robolectric base for the app's tests: it clears static state before each test, launches
 * MainActivity through an activity controller kept in a field, and offers helpers that reach the
 * React host and its native modules. Asynchronous module calls are driven by await, which keeps
 * running the main looper until the callback fires, or by promise, which records a resolve or
 * reject made during the call. What was sent to JavaScript is read back from Robolectric's
 * captured log under the ReactNativeJS tag, and serve stands up a local HTTP server that is
 * stopped after each test.
 */
package com.cydaren.reactapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydaren.reactapp.bundle.ValidatedBundles;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import com.facebook.react.bridge.Callback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Starts the app as Robolectric, its host, does, and reads what the JavaScript side was sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /**
   * Set by start and used by subclasses to pause, stop, destroy or send new intents to the
   * activity; null until start runs.
   */
  protected ActivityController<MainActivity> controller;
  /**
   * Created by the first serve call and shared by every path served within one test.
   */
  private HttpServer server;

  @Before
  public void freshStatics() throws Exception {
    // ValidatedBundles holds a static singleton that would otherwise carry the current bundle from
    // one test to the next, so reflection sets its private instance field to null.
    Field instance = ValidatedBundles.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // The application's static pause hook is cleared for the same reason, so one test cannot see
    // another's.
    MainApplication.applicationOnPause = null;
  }

  @After
  public void stopServer() {
    // No server exists when the test never called serve.
    if (server != null) {
      // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
      server.stop(0);
    }
  }

  /** Serves body under path from a server on 127.0.0.1 and answers its URL. */
  protected String serve(String path, int status, String body) throws Exception {
    if (server == null) {
      // Port 0 lets the system pick a free port, read back from getAddress when the URL is built;
      // a backlog of 0 takes the system default.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.start();
    }
    // The body is encoded once, so the length sent in the headers matches the bytes written; for
    // an empty body the length is 0, which HttpServer treats as a chunked response that then
    // carries no bytes.
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    // Each call registers another context on the same server, so one test can serve several paths;
    // every request to a path gets the same status and body.
    server.createContext(path, exchange -> {
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    // The URL carries the port actually bound, so no test depends on a fixed port.
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** Makes the call and waits, running the main looper, until its callback is invoked. */
  protected Object[] await(Consumer<Callback> call) throws InterruptedException {
    // The callback stores its argument array; a callback invoked with no arguments still sets an
    // empty, non-null array, which ends the wait and is what success looks like to several tests.
    AtomicReference<Object[]> result = new AtomicReference<>();
    call.accept(result::set);
    // At most 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds; if the
    // callback never fires, null comes back instead of a failure.
    for (int i = 0; i < 1000 && result.get() == null; i++) {
      idle();
      Thread.sleep(10);
    }
    return result.get();
  }

  /** Makes the call and answers how its promise ended: {"resolve", value} or {"reject", code}. */
  protected Object[] promise(Consumer<Promise> call) {
    // A one-element array lets the anonymous Promise write the outcome, since a captured local
    // must be effectively final.
    Object[][] outcome = new Object[1][];
    // The outcome is read as soon as call returns, so a promise settled later leaves the result
    // null.
    call.accept(new Promise() {
      @Override
      public void resolve(Object value) {
        outcome[0] = new Object[] {"resolve", value};
      }

      @Override
      public void reject(String code) {
        outcome[0] = new Object[] {"reject", code};
      }
    });
    return outcome[0];
  }

  protected MainActivity start() {
    // Launches MainActivity with a plain explicit intent and no extras.
    return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
  }

  protected MainActivity start(Intent intent) {
    // setup runs the activity through create, start, post-create, resume and visible, so it is
    // resumed when this returns.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    return controller.get();
  }

  protected String lastEvent() {
    List<String> events = events();
    // Null when nothing has been sent yet, instead of an index error.
    return events.isEmpty() ? null : events.get(events.size() - 1);
  }

  protected MainApplication app() {
    // Robolectric creates the application class named by the app, so this cast expects it to be
    // MainApplication.
    return (MainApplication) RuntimeEnvironment.getApplication();
  }

  protected ReactInstanceManager instanceManager() {
    // Reached through the application's React Native host rather than through the activity.
    return app().getReactNativeHost().getReactInstanceManager();
  }

  protected <T extends NativeModule> T module(Class<T> moduleClass) {
    // Looks the module up in whichever context is current, so after a reload it finds the module
    // of the new context.
    ReactContext reactContext = instanceManager().getCurrentReactContext();
    return reactContext.getNativeModule(moduleClass);
  }

  /** Each event sent to JavaScript, as "name payload". */
  protected List<String> events() {
    // Read from Robolectric's captured log in the order logged; nothing is cleared here, so
    // earlier events stay in the list unless a test calls ShadowLog.clear.
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
      events.add(item.msg);
    }
    return events;
  }

  protected String lastLog(String tag) {
    List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
    // Null when nothing was logged under the tag.
    return items.isEmpty() ? null : items.get(items.size() - 1).msg;
  }

  protected void idle() {
    // Runs the tasks due now on Robolectric's main looper; delayed tasks wait until the clock is
    // advanced, as idleFor does.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
