/*
 * Exercises the smaller native modules against a started app: the Events module's lifecycle state
 * and the events it sends, the map view manager turning annotations into marker views and sending
 * taps, the Share module's chooser intents, the StatusBar module's color setter and getter, and
 * UUIDHelper's version 4 identifiers. Each test starts MainActivity first so modules come from the
 * live React context, and moves the activity with the controller kept by the base class.
 */
package com.cydaren.reactapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cydaren.reactapp.lifecycle.Events;
import com.cydaren.reactapp.mapview.AndroidMapView;
import com.cydaren.reactapp.mapview.AndroidMapViewManager;
import com.cydaren.reactapp.share.Share;
import com.cydaren.reactapp.statusbar.StatusBar;
import com.cydaren.reactapp.uuid.UUIDHelper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class ModulesTest extends AppTestBase {

  @Test
  public void eventsFollowTheHostLifecycle() throws Exception {
    start();
    Events events = module(Events.class);
    // Pausing the activity moves the state to background; resuming brings it back to active.
    controller.pause();
    assertEquals("background", events.getState());
    controller.resume();
    assertEquals("active", events.getState());
    // Stop sends no event of its own: the expected list holds only resume, pause and destroy
    // entries.
    controller.pause().stop().destroy();
    assertEquals("destroyed", events.getState());
    // The first resume active comes from start itself, before the explicit pause, so five events
    // are expected in all.
    assertEquals(List.of("resume active", "pause background", "resume active", "pause background",
        "destroy destroyed"), events());
    // getState must be a blocking synchronous React method, since JavaScript reads it as a return
    // value rather than through a callback.
    assertTrue(Events.class.getMethod("getState").getAnnotation(ReactMethod.class).isBlockingSynchronousMethod());
  }

  @Test
  public void mapAnnotationsBecomeMarkersAndAnInfoWindowTapIsSent() throws Exception {
    MainActivity activity = start();
    // The map manager is the host's first view manager, and the view is created on a themed
    // context wrapping the React context and the activity.
    AndroidMapViewManager manager = (AndroidMapViewManager) instanceManager().getViewManagers().get(0);
    ReactApplicationContext reactContext = (ReactApplicationContext) instanceManager().getCurrentReactContext();
    AndroidMapView map = manager.createViewInstance(new ThemedReactContext(reactContext, activity));
    // Idling runs what the new view posted to the main looper while it was created.
    idle();

    // Two annotations give two child views, one per marker in the order given, and the second
    // child's text is its title.
    manager.updateProperty(map, "annotations", JavaOnlyArray.of(
        JavaOnlyMap.of("latitude", 28.54, "longitude", -81.38, "id", "m1", "title", "Lake Eola"),
        JavaOnlyMap.of("latitude", 28.42, "longitude", -81.58, "id", "m2", "title", "Epcot")));
    assertEquals(2, map.getChildCount());
    assertEquals("Epcot", ((TextView) map.getChildAt(1)).getText().toString());
    // A one-element array carries the GoogleMap out of the async callback, and idle runs that
    // callback.
    GoogleMap[] googleMap = new GoogleMap[1];
    map.getMapAsync(ready -> googleMap[0] = ready);
    idle();
    // The map's private camera field is read by reflection: null before layout and set once the
    // view is laid out at 800 by 600, so the camera is moved only after the view has a size.
    Field camera = GoogleMap.class.getDeclaredField("mCamera");
    camera.setAccessible(true);
    assertNull(camera.get(googleMap[0]));
    map.layout(0, 0, 800, 600);
    assertNotNull(camera.get(googleMap[0]));

    // A new annotations array replaces the old markers rather than adding to them, leaving one
    // child.
    manager.updateProperty(map, "annotations", JavaOnlyArray.of(
        JavaOnlyMap.of("latitude", 28.47, "longitude", -81.47, "id", "m3", "title", "Zoo")));
    assertEquals(1, map.getChildCount());
    // Clicking the marker view sends mapclick with that annotation's id and title.
    map.getChildAt(0).performClick();
    assertEquals("mapclick {id=m3, title=Zoo}", lastEvent());
  }

  @Test
  public void shareOpensAChooserWithTextAsSubjectOfTheUrlOrEitherAlone() {
    start();
    Share share = module(Share.class);
    // With both text and url, the chooser wraps a send intent whose subject is the text and whose
    // body is the url.
    share.show(JavaOnlyMap.of("text", "See this", "url", "https://example.org/e/1"));
    Intent sent = shadowOf(app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
    Intent shared = sent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("See this", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("https://example.org/e/1", shared.getStringExtra(Intent.EXTRA_TEXT));

    // A null url leaves no subject and makes the text the body.
    share.show(JavaOnlyMap.of("text", "See this", "url", null));
    shared = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertNull(shared.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("See this", shared.getStringExtra(Intent.EXTRA_TEXT));

    // A url with no text key becomes the body on its own.
    share.show(JavaOnlyMap.of("url", "https://example.org/e/2"));
    shared = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://example.org/e/2", shared.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void statusBarColorIsSetAndReadBackAndRejectedWithoutAnActivity() {
    MainActivity activity = start();
    StatusBar statusBar = module(StatusBar.class);
    // The hex string becomes an opaque color on the window: 1E88E5 is set as 0xFF1E88E5.
    statusBar.setColor("#1E88E5");
    assertEquals(0xFF1E88E5, activity.getWindow().getStatusBarColor());
    // Reading it back formats the window color as the same hex string and resolves during the
    // call.
    assertArrayEquals(new Object[] {"resolve", "#1E88E5"}, promise(statusBar::getStatusBarColor));

    // Once the activity is destroyed the getter rejects, with the string null as its code.
    controller.pause().stop().destroy();
    assertArrayEquals(new Object[] {"reject", "null"}, promise(statusBar::getStatusBarColor));
  }

  @Test
  public void uuidV4IsANewRandomVersion4UuidEachCall() {
    start();
    UUIDHelper uuid = module(UUIDHelper.class);
    Object[] first = promise(uuid::v4);
    // Lowercase version 4 UUIDs: the third group starts with 4 and the fourth with 8, 9, a or b,
    // the standard variant.
    String pattern = "[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}";
    assertTrue(((String) first[1]).matches(pattern));
    // A second call must give a different value.
    assertNotEquals(first[1], promise(uuid::v4)[1]);
  }
}
