/*
 * Downloads one URL into a local file on a background thread and reports the outcome to a React
 * Native callback. doInBackground takes the URL and the destination path, streams the response
 * body into the file in 4096-byte chunks, and returns either the string "true" or an error
 * message. onPostExecute then runs on the main thread and turns that string into a callback call.
 */
package com.cydaren.reactapp.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.react.bridge.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * download the data from the server
 * This class allows download the file from the server in the background
 * and to get the callback when we done
 */

public class DownloadTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "VA-RNAsyncDownload";
    /**
     * Invoked at most once per run, from onPostExecute.
     */
    private Callback mCallback = null;

    public DownloadTask(Callback cb) {
        mCallback = cb;
    }

    @Override
    protected String doInBackground(String... path) {
        int count;
        // execute must receive the URL first and the destination path second; with fewer than two
        // arguments this throws before any connection is opened.
        String urlArg = path[0];
        String location = path[1];

        String errorText = null;
        BufferedInputStream is = null;
        OutputStream os = null;
        HttpURLConnection con = null;

        try {
            Log.d(TAG, "Starting Connection to " + urlArg);
            URL url = new URL(urlArg);
            con = (HttpURLConnection) url.openConnection();
            con.connect();

            // Any status other than 200 counts as a failure; for a 404 the result would read like
            // "Server returned HTTP 404 Not Found", and the finally block still runs.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Server returned HTTP " + con.getResponseCode() + " " + con.getResponseMessage());
                return "Server returned HTTP " + con.getResponseCode() + " " + con.getResponseMessage();
            }

            Log.d(TAG, "Connected Successfully to " + urlArg);
            Log.d(TAG, "Saving file to " + location);

            File f = new File(location);
            // If deletion fails the download continues, and FileOutputStream still truncates the
            // file and writes from the start.
            if (f.exists()) {
                Log.d(TAG, "Attempting to delete existing file: " + location);
                if (f.delete()) {
                    Log.d(TAG, "Existing file deleted");
                } else {
                    Log.e(TAG, "Failed to delete existing file!");
                }
            }
            is = new BufferedInputStream(con.getInputStream());
            os = new FileOutputStream(f);
            byte data[] = new byte[4096];
            // read returns -1 at end of stream, which ends the loop, and cancellation is checked
            // once per chunk.
            while ((count = is.read(data)) > 0) {
                if (isCancelled()) {
                    Log.d(TAG, "The download was cancelled");
                    // Close the streams.
                    is.close();
                    con.disconnect();
                    os.close();
                    if (f.delete()) {
                        Log.d(TAG, "Deleted the partially-downloaded file: " + location);
                    } else {
                        Log.e(TAG, "Failed to delete the partially-downloaded file: " + location);
                    }
                    // AsyncTask calls onCancelled instead of onPostExecute after a cancel request,
                    // so this null never reaches the callback.
                    return null;
                }
                os.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception's text becomes the error argument passed to the callback.
            errorText = e.toString();
            Log.e(TAG, "Failed to do something here", e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed to close the file and URL streams", e);
            }
            // make sure the connection is released even if closing the streams failed
            if (con != null) {
                con.disconnect();
            }
        }
        // if there was some error, it would be returned from here
        if (errorText != null) {
            return errorText;
        } else {
            // The literal "true" is the success marker that onPostExecute compares against.
            return "true";
        }
    }

    // Invoke the callback with the result of the download
    @Override
    protected void onPostExecute(String result) {
        // On success the callback gets no arguments and on failure it gets the error text, so the
        // JavaScript side tells them apart by whether an argument is present.
        if ("true".equals(result)) {
            Log.d(TAG, "Invoking callback, finished task");
            mCallback.invoke();
        } else {
            Log.d(TAG, "Failed to download file");
            mCallback.invoke(result);
        }
    }
}
