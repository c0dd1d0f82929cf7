/*
 * Handles incoming GCM push messages. A message with content-available 1 launches MainActivity
 * silently with its db_url, but only while MainApplication.applicationOnPause is "false";
 * otherwise it is dropped. Any other message has its UUID stored through PendingMessagesUtil. The
 * app then either brings MainActivity forward with showPopUp when in the foreground, or posts a
 * system notification on the "messages" channel that BBDGcmModule.createNotificationChannel sets
 * up.
 */
package com.cydaren.reactapp.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.cydaren.reactapp.MainActivity;
import com.cydaren.reactapp.MainApplication;
import com.cydaren.reactapp.utils.PendingMessagesUtil;

public class BBDGcmListenerService extends GcmListenerService {
  /**
   * The counter is static, so every message in the process shares it. Its value supplies
   * notification ids when the payload has none.
   */
  private static int mNotificationId = 0;
  private static final String TAG = "VA-BBDGcmListenerService";
  @Override
  public void onMessageReceived(String from, Bundle data) {
    String message = data.getString("message");
    String title = data.getString("title");
    String messageUUID = data.getString("message_uuid");
    String db_url = data.getString("db_url");
    // An absent key defaults to 0. A non-numeric value makes parseInt throw NumberFormatException.
    int content_available = Integer.parseInt(data.getString("content-available", "0"));
    
    Log.d(TAG, "message received");
    if (content_available == 1 && MainApplication.applicationOnPause != null && MainApplication.applicationOnPause.equals("false")) {
      sendSilentNotification(db_url);
    } else if (content_available != 1) {
      PendingMessagesUtil.addMessage(messageUUID, getApplicationContext());
      // The default argument is always evaluated, so the counter rises even when the payload
      // supplies notification_id. For example, the first message without an id gets counter value
      // 1.
      int notificationId = Integer.parseInt(data.getString("notification_id", String.valueOf(++mNotificationId)));
      sendNotification(message, title, messageUUID, notificationId);
    }
  }

  private void sendSilentNotification(String db_url) {
    Log.d(TAG, "Silent push");
    Intent pushIntent = new Intent(this, MainActivity.class);
    // NEW_TASK is required because a service is not an Activity context. SINGLE_TOP hands the
    // intent to an existing top MainActivity instead of stacking a new one.
    pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    pushIntent.putExtra("db_url", db_url);
    pushIntent.putExtra("silent_push", true);
    startActivity(pushIntent);
  }

  private void sendNotification(String message, String title, String messageUUID, int notificationId) {
    Intent pushIntent = new Intent(this, MainActivity.class);
    pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    pushIntent.putExtra("message", message);
    pushIntent.putExtra("message_uuid", messageUUID);
    if (MainApplication.applicationOnPause != null && MainApplication.applicationOnPause.equals("false")) { 
      Log.d(TAG, "application on pause false");
      pushIntent.putExtra("showPopUp", true);
      startActivity(pushIntent);    
    } else {
      Log.d(TAG, "application on pause true");
      // Looks up the drawable named "notification" at runtime. The result is 0 if no such resource
      // exists.
      int resourceId = this.getResources().getIdentifier("notification", "drawable", this.getPackageName());

      pushIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      // Using notificationId as the request code gives each notification its own PendingIntent.
      // FLAG_ONE_SHOT lets that intent fire only once.
      PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, pushIntent, PendingIntent.FLAG_ONE_SHOT);
      

      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
          .setSmallIcon(resourceId)
          .setContentTitle(title)
          .setContentText(message)
          .setAutoCancel(true)
          .setSound(soundUri)
          .setContentIntent(pendingIntent)
          .setChannelId("messages")
          ;

      NotificationManager notificationManager =
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // Posting with an id that is already shown replaces that notification instead of adding
      // another.
      notificationManager.notify(notificationId, notificationBuilder.build());
    }
  }
}
