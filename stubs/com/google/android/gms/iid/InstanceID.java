// Stand-in for Google Play services' InstanceID: play-services-iid is not served here and no push
// server is reached. The token joins a per-install id, kept in the app's preferences, to the sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
  private final SharedPreferences mPreferences;

  private InstanceID(Context context) {
    mPreferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
  }

  public static InstanceID getInstance(Context context) {
    return new InstanceID(context);
  }

  public String getToken(String authorizedEntity, String scope, Bundle extras) {
    String id = mPreferences.getString("id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      mPreferences.edit().putString("id", id).commit();
    }
    return id + ":" + scope + ":" + authorizedEntity;
  }
}
