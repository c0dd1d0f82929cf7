/*
 * Passes pending messages held by PendingMessagesUtil to JavaScript. Whenever the host resumes, or
 * JavaScript calls checkForPending, it reads the stored messages string and emits it as a
 * fetch_pending_messages event. resetPending hands the reset to the same util, and pause and
 * destroy do nothing.
 */
package com.cydaren.reactapp.lifecycle;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.cydaren.reactapp.utils.PendingMessagesUtil;

public class ReceivedMessages extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String TAG = "VA-ReceivedMessages";
    private ReactApplicationContext mReactContext;

    public ReceivedMessages(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // This registration is what makes onHostResume run, so pending messages are also delivered
        // each time the app returns to the foreground.
        mReactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void checkForPending() {
        // Same path as a resume, so JavaScript can ask on demand, for example right after it
        // subscribes and before any resume has happened.
        getPendingMessages();
    }

    @ReactMethod
    public void resetPending() {
        PendingMessagesUtil.reset(mReactContext);
    }

    @Override
    public void onHostResume() {
        // Reads again on every resume. Whether the stored messages are cleared after reading is up
        // to PendingMessagesUtil, and resetPending is the explicit way to clear them from
        // JavaScript.
        getPendingMessages();
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public String getName() {
        return "ReceivedMessages";
    }

    /**
     * An event is emitted only when the message string is non-null. Any exception is logged and
     * swallowed, so callers never see a failure.
     */
    private void getPendingMessages() {
        try {

            String pendingMessages = PendingMessagesUtil.getMessages(mReactContext);

            Log.d(TAG, "Pending messages: " + pendingMessages);

            if(pendingMessages != null) {

                WritableMap params = Arguments.createMap();
                // The string is sent unparsed under the key pending_messages, so listeners read it
                // from that field of the event payload.
                params.putString("pending_messages", pendingMessages);

                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("fetch_pending_messages", params);

            }

        } catch (Exception e) {

            Log.e(TAG, "Error in getPendingMessages:", e);

        }
    }

}
