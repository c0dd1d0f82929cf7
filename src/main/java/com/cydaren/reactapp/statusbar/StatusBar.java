/*
 * Lets JavaScript set and read the current activity's status bar color on API 21 and above.
 * setColor parses a color string and applies it on the UI thread. getStatusBarColor resolves the
 * present color as a #RRGGBB string.
 */
package com.cydaren.reactapp.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class StatusBar extends ReactContextBaseJavaModule {

    private static final String TAG = "VA-StatusBar";

    public StatusBar(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for anything else. That exception is not caught here.
        int androidColor = Color.parseColor(color);
        setStatusColor(androidColor);
    }

    @ReactMethod
    public void getStatusBarColor(Promise promise) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Masking with 0xFFFFFF drops the alpha byte. For example, 0xFF2196F3 becomes
                // 0x2196F3 and is formatted as #2196F3.
                int rgb = getCurrentActivity().getWindow().getStatusBarColor() & 0xFFFFFF;
                promise.resolve(String.format("#%06X", rgb));
            }
        } catch (Exception e) {
            // A missing activity raises a NullPointerException above, which ends up here and is
            // rejected with the code "null".
            promise.reject("null");
        }
    }

    void setStatusColor(final int color) {
        try {
            final Activity activity = getCurrentActivity();
            // Window changes must be made on the UI thread, while React methods are called on a
            // background module thread.
            activity.runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // API 21 is needed to change the status bar background color
                            Window window = activity.getWindow();
                            // Without this flag the window does not draw the status bar
                            // background, so setStatusBarColor would have no visible effect.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(color);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to get getWindow in setStatusColor.run(): ", e);
                    }
                }
            });
        } catch (Exception e) {
            // A null current activity throws at runOnUiThread and ends up here, so setColor then
            // changes nothing.
            Log.e(TAG, "Failed to get current activity in setStatusColor: ", e);
        }
    }

    @Override
    public String getName() {
        return "StatusBarAndroid";
    }
}
