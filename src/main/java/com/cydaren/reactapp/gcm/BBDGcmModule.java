/*
 * Registers as the "GcmRegistration" React Native module for push setup. getGcmToken requests an
 * InstanceID token for the sender id in the gcm_sender_id string resource. It resolves the promise
 * with {push_token}, where the token is null if the request fails, since the promise is only
 * resolved. getConstants passes the launching intent's message_uuid, set by BBDGcmListenerService
 * when it built the notification, to JavaScript as launchNotification. createNotificationChannel
 * sets up the "messages" channel that those notifications post to.
 */
package com.cydaren.reactapp.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;
import java.util.Map;

public class BBDGcmModule extends ReactContextBaseJavaModule{

    private ReactApplicationContext mReactContext;
    private static final String TAG = "VA-BBDGcmModule";
    private static final String[] TOPICS = {"global"};

    public BBDGcmModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void getGcmToken(Promise promise){

        // The sender id is looked up by resource name, so each build supplies its own value
        // through its string resources.
        int resourceId = mReactContext.getResources().getIdentifier("gcm_sender_id", "string",
            mReactContext.getPackageName());
        String senderId  = mReactContext.getResources().getString(resourceId);

        // get instance id and token
        String token = null;
        try {
            Log.d(TAG, "try to start service");
            InstanceID instanceID = InstanceID.getInstance(getCurrentActivity().getApplicationContext());
            token = instanceID.getToken(senderId, "GCM", null);
            Log.d(TAG, "GCM Registration Token received");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }

        WritableMap m =  Arguments.createMap();
        m.putString("push_token", token);
        promise.resolve(m);
    }

    @Override
    public String getName(){
        return "GcmRegistration";
    }

    @Override
    public @Nullable Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        try {
            // The launchNotification key is set only when a current intent exists and no exception
            // occurs. Its value is null if the app was not opened from a notification.
            Intent currentIntent = getCurrentActivity().getIntent();

            if (currentIntent != null) {
                constants.put("launchNotification", currentIntent.getStringExtra("message_uuid"));
            }
        }
        catch (Exception e){
            Log.e(TAG, "Failed to getIntent in getConstants:", e);
        }

        return constants;
    }

    /**
     * Create a notification channel (Android 8)
     * Must be called before a notification is sent
     */
    @ReactMethod
    public void createNotificationChannel() {
        // Notification channels exist only from API 26. On earlier versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                "messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT
            );

            channel.setDescription("Messages sent about what is going on.");
          
            NotificationManager notificationManager = getReactApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
