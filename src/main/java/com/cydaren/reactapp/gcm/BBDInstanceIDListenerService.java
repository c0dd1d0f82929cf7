/*
 * Receives InstanceID token-refresh callbacks from Google Play services and only logs a debug
 * message in response. No token is requested or stored here.
 */
package com.cydaren.reactapp.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class BBDInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "VA-BBDInstanceIDListenServ";
    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        try {
            Log.d(TAG, "we need to implement this");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
