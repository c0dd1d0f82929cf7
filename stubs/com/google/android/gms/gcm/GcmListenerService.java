// Stand-in for Google Play services' GcmListenerService: play-services-gcm is not served here.
// A push arrives as the host delivers it: an intent with the RECEIVE action and the payload as
// extras, handed to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
  private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
      Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
      onMessageReceived(data.getString("from"), data);
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(String from, Bundle data) {
  }
}
