/*
 * Simulates push messages by starting BBDGcmListenerService with a receive intent built from a
 * string bundle, then checks what follows in each app state. In the background a message is stored
 * as pending and shown as a notification whose tap reopens MainActivity with the message; in the
 * foreground the activity is started with a pop-up flag and no notification is posted. Silent
 * pushes, opened links, the token, the launch notification constant, the notification channel and
 * the sending and reset of pending messages are covered too, mostly read back from events sent to
 * JavaScript.
 */
package com.cydaren.reactapp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cydaren.reactapp.AppTestBase;
import com.cydaren.reactapp.MainActivity;
import com.cydaren.reactapp.lifecycle.ReceivedMessages;
import com.cydaren.reactapp.utils.PendingMessagesUtil;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

  @Test
  public void aPushInTheBackgroundIsPendingAndItsNotificationOpensTheMessage() {
    start();
    // Pausing puts the app in the background before the push arrives.
    controller.pause();
    push(payload("message", "Hello", "title", "News", "message_uuid", "u1", "notification_id", "7"));

    // The message uuid is kept as pending, and notification_id 7 becomes the posted notification's
    // id.
    assertEquals("u1", PendingMessagesUtil.getMessages(app()));
    Notification notification = notifications().getNotification(7);
    assertEquals("messages", notification.getChannelId());
    assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT));
    // The tap's saved intent targets MainActivity; delivering it as a new intent sends the message
    // with background true.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    controller.newIntent(tap);
    assertEquals("gcm_message_received {message=Hello, message_uuid=u1, background=true}", lastEvent());
  }

  @Test
  public void aPushInFrontRaisesThePopUpWithoutANotification() {
    start();
    // In the foreground the service starts the activity with showPopUp set and posts nothing.
    push(payload("message", "Hi", "message_uuid", "u2"));

    Intent raised = shadowOf(app()).getNextStartedActivity();
    assertTrue(raised.getBooleanExtra("showPopUp", false));
    assertEquals(0, notifications().size());
    // Delivering that intent sends the message with background false.
    controller.newIntent(raised);
    assertEquals("gcm_message_received {message=Hi, message_uuid=u2, background=false}", lastEvent());
  }

  @Test
  public void aLinkOpenedInTheRunningAppReachesJavaScript() {
    start();
    // A VIEW intent delivered to the running activity is sent as a url event.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/m/1")));
    assertEquals("url {url=https://example.org/m/1}", lastEvent());
  }

  @Test
  public void aSilentPushInFrontPassesTheDatabaseUrlAndInTheBackgroundIsIgnored() {
    start();
    // A silent push, marked by content-available 1, starts the activity in the foreground, and its
    // db_url reaches JavaScript as silent_push.
    push(payload("content-available", "1", "db_url", "http://127.0.0.1/db.sqlite"));
    controller.newIntent(shadowOf(app()).getNextStartedActivity());
    assertEquals("silent_push {db_url=http://127.0.0.1/db.sqlite}", lastEvent());

    // In the background the same push starts nothing, posts no notification and stores nothing
    // pending.
    controller.pause();
    push(payload("content-available", "1", "db_url", "http://127.0.0.1/db.sqlite"));
    assertNull(shadowOf(app()).getNextStartedActivity());
    assertEquals(0, notifications().size());
    assertNull(PendingMessagesUtil.getMessages(app()));
  }

  @Test
  public void gcmRegistrationGivesTokenLaunchNotificationAndChannel() {
    // The launch intent carries a message uuid, which the module reports as its launchNotification
    // constant.
    Intent launch = new Intent(app(), MainActivity.class).putExtra("message_uuid", "u9");
    start(launch);
    BBDGcmModule gcm = module(BBDGcmModule.class);

    // getGcmToken resolves during the call with a map whose push_token ends with :100000000045,
    // and a second call gives an equal map.
    Object[] token = promise(gcm::getGcmToken);
    assertEquals("resolve", token[0]);
    String pushToken = ((JavaOnlyMap) token[1]).getString("push_token");
    assertTrue(pushToken, pushToken.endsWith(":100000000045"));
    assertEquals(token[1].toString(), promise(gcm::getGcmToken)[1].toString());
    assertEquals("u9", gcm.getConstants().get("launchNotification"));
    // Creating the channel registers the one with id messages, the channel the background
    // notification used.
    gcm.createNotificationChannel();
    assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("messages"));
  }

  @Test
  public void aTokenRefreshRunsTheListener() {
    // The service is created and started once, and its effect is checked through its log line.
    Robolectric.buildService(BBDInstanceIDListenerService.class).create().startCommand(0, 1);
    assertEquals("we need to implement this", lastLog("VA-BBDInstanceIDListenServ"));
  }

  @Test
  public void pendingMessagesAreSentOnResumeAndOnRequestUntilResetWithOrWithoutTheActivity() {
    // Two messages are stored before launch, so the resume during start sends them joined by a
    // comma.
    PendingMessagesUtil.addMessage("a", app());
    PendingMessagesUtil.addMessage("b", app());
    start();
    assertEquals("fetch_pending_messages {pending_messages=a,b}", lastEvent());

    ReceivedMessages messages = module(ReceivedMessages.class);
    // The log is cleared so the next event can only come from checkForPending, which still sends
    // the list after the activity is destroyed.
    ShadowLog.clear();
    controller.pause().stop().destroy();
    messages.checkForPending();
    assertEquals("fetch_pending_messages {pending_messages=a,b}", lastEvent());
    // resetPending empties the store, and a later check sends nothing.
    messages.resetPending();
    assertNull(PendingMessagesUtil.getMessages(app()));
    ShadowLog.clear();
    messages.checkForPending();
    assertNull(lastEvent());
  }

  /**
   * Arguments alternate key and value, so the count must be even; each pair becomes a string
   * extra.
   */
  private static Bundle payload(String... keysAndValues) {
    Bundle payload = new Bundle();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      payload.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return payload;
  }

  private static void push(Bundle payload) {
    // The intent carries the receive action with the payload as extras; the service is created and
    // handed it through one start command.
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(payload);
    Robolectric.buildService(BBDGcmListenerService.class, intent).create().startCommand(0, 1);
  }

  private ShadowNotificationManager notifications() {
    // Robolectric's shadow exposes the posted notifications by id and their count.
    return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
  }
}
