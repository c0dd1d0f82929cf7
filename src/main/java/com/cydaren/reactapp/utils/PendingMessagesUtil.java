package com.cydaren.reactapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * a pending messages
 * A helper in charge of the life cycle of a pending messages:
 * add messages to the list, reset the list and read it back
 * (null when it is empty)
 * <p>
 * updating the Shared preferences and commit the changes
 */

public abstract class PendingMessagesUtil {
    private static final String TAG = "VA-PendingMessagesUtil";
    public static final String PREFERENCE_NAME = "BbMessages";
    private static String pendingMsgListKey = "pending";

    /**
     * @param message A message to add the internal list of messages
     * @param context A Context will need for communicating with
     *                the PREFERENCE_NAME preferences.
     */
    public static boolean addMessage(String message, Context context) {
        // Messages are kept as one comma-joined string, so adding "a" and then "b" stores "a,b".
        // If an empty string was stored first, the next add stores ",b".
        String messages = getStringFromPreferences(context);

        //  if there are messages in the list append the new one, otherwise store it alone
        if (messages != null) {
            // concat message with the pending messages
            message = messages + "," + message;
        }

        Log.d(TAG, "message added to the list");
        return updatePendingList(message, context);
    }


    public static String getMessages(Context context) {
        String messages = getStringFromPreferences(context);
        // An empty or missing list both read back as null.
        if (TextUtils.isEmpty(messages)) {
            return null;
        }
        return messages;
    }

    public static boolean reset(Context context) {
        Log.d(TAG, "messages list is reset");
        // Storing null through putString removes the key, so later reads see no list.
        return updatePendingList(null, context);
    }

    private static boolean updatePendingList(String messages, Context context) {
        // starting a shared preferences editor to store the list and commit the changes
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(pendingMsgListKey, messages);
        // commit() writes synchronously, so a read made right after this sees the new list.
        boolean committed = editor.commit();

        Log.d(TAG, committed ? "messages list was successfully edited" : "messages list could not be saved");

        return committed;
    }

    private static String getStringFromPreferences(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // return null in case there is no value for pendingMsgListKey
        return prefs.getString(pendingMsgListKey, null);
    }
}
