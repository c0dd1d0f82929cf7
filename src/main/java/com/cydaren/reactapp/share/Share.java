package com.cydaren.reactapp.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class Share extends ReactContextBaseJavaModule {

    public Share(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Opens the system chooser with a plain-text share. When both url and text are given, the
     * text becomes the subject and the url the body; otherwise the one given is the body.
     */
    @ReactMethod
    public void show(ReadableMap options) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        boolean hasUrl = (options.hasKey("url") && !options.isNull("url"));

        if ((options.hasKey("text") && !options.isNull("text"))) {
            if (hasUrl) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, options.getString("text"));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, options.getString("text"));
            }
        }

        if (hasUrl) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, options.getString("url"));
        }

        try {
            Intent intent = Intent.createChooser(shareIntent, "Share");
            // The chooser is started from the application context rather than an activity, so it
            // needs the new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return "Share";
    }
}
