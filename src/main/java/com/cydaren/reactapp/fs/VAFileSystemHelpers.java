/*
 * Exposes file and database helpers to React Native JavaScript through callbacks. Databases live
 * under "<app data dir>/databases/", a path rebuilt on each call from the DocumentDirectoryPath
 * constant that getConstants computes. A bundled asset can be installed as platform.sqlite. A
 * database can also be downloaded to temp.sqlite by DownloadTask, and makeTemporaryDatabaseActive
 * then copies that file over platform.sqlite, so the download must finish first. The file checks
 * report either (null, boolean) or a one-key error map.
 */
package com.cydaren.reactapp.fs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.cydaren.reactapp.utils.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class VAFileSystemHelpers extends ReactContextBaseJavaModule {

  private static final String TAG = "VA-FileSystemHelpers";
  private static final String THREADED_DOWNLOAD_TASK = "threadedDownloadTask";
  private static final String DocumentDirectoryPath = "DocumentDirectoryPath";

  public VAFileSystemHelpers(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Moves the bytes in 1024-byte chunks until read returns -1 at the end of the stream. Neither
   * stream is closed here, so callers must close both.
   */
  private void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;

    while((read = in.read(buffer)) > 0){
      out.write(buffer, 0, read);
    }
  }

  /**
   * Copies the asset "<assetName>.sqlite" into platform.sqlite. For example, assetName "seed"
   * opens the asset "seed.sqlite". The callback gets no arguments on success, or the exception
   * message string on failure.
   */
  @ReactMethod
  public void installShippedDatabase(String assetName, Callback cb) {
    InputStream is = null;
    OutputStream os = null;
    String err = null;

    try {
      is = getReactApplicationContext().getAssets().open(assetName + ".sqlite");
      File destDb = new File(getInstalledDatabasePath() + "platform.sqlite");
      // FileOutputStream truncates any existing platform.sqlite, so the shipped copy replaces the
      // earlier database.
      os = new FileOutputStream(destDb);
      copy(is, os);
    }
    catch (IOException e){
      e.printStackTrace();
      err = e.getMessage();
    }
    finally{
        // The callback is always invoked, with the error message if one is known
        if (err != null){
          cb.invoke(err);
        }else{
          cb.invoke();
        }
        try{
            if (is != null){
                is.close();
            }
            if (os != null){
                os.close();
            }
        }
        catch (IOException e){
        }
    }

  }

  /**
   * Runs on the shared thread pool rather than the serial AsyncTask executor, so several downloads
   * can run at once. DownloadTask reports to the callback. The result stays in temp.sqlite and is
   * not used until makeTemporaryDatabaseActive runs.
   */
  @ReactMethod
  public void loadDatabaseFromURL( String url, Callback callback ) {
    String databasePath = getInstalledDatabasePath();
    DownloadTask downloadTask = new DownloadTask(callback);
    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, databasePath + "temp.sqlite");
  }

  /**
   * Needs a temp.sqlite written earlier by loadDatabaseFromURL. If that file is absent,
   * FileInputStream throws FileNotFoundException, which is an IOException, and the callback
   * receives its message. The temp file is not removed afterwards.
   */
  @ReactMethod
  public void makeTemporaryDatabaseActive( Callback cb) {
    InputStream is = null;
    OutputStream os = null;
    String err = null;

    try {
      is = new FileInputStream(new File(getInstalledDatabasePath() + "temp.sqlite"));
      File destDb = new File(getInstalledDatabasePath() + "platform.sqlite");
      if (destDb.exists()){
        destDb.delete();
      }
      os = new FileOutputStream(destDb);
      copy(is, os);
    }
    catch (IOException e){
      e.printStackTrace();
      err = e.getMessage();
    }
    finally{
        // The callback is always invoked, with the error message if one is known
        if (err != null){
          cb.invoke(err);
        }else{
          cb.invoke();
        }
        try{
            if (is != null){
                is.close();
            }
            if (os != null){
                os.close();
            }
        }
        catch (IOException e){
        }
    }
  }

  private String getInstalledDatabasePath() {
    // Builds the path with a trailing slash so that callers can append a file name directly. For
    // example, a data dir of "<dataDir>" gives "<dataDir>/databases/platform.sqlite".
    String path = getConstants().get(DocumentDirectoryPath) + "/databases/";
    // A fresh install has no databases folder yet.
    new File(path).mkdirs();
    return path;
  }

  /**
   * Asks PackageManager about the app's own package for its private data directory. A
   * NameNotFoundException is caught by getConstants.
   */
  private String getDataDir() throws Exception {
    String packageName = getReactApplicationContext().getPackageName();
    PackageInfo packageInfo = getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
    return packageInfo.applicationInfo.dataDir;
  }

  /**
   * Only checks whether the path exists. A directory counts as present too.
   */
  @ReactMethod
  public void isFilePresent(String path, Callback cb){
    try {
      File f = new File(path);
      Boolean filePresent = f.exists();
      cb.invoke(null, filePresent);
    }
    catch (Exception e) {
      e.printStackTrace();
      WritableMap errorMap = makeErrorPayload(e);
      cb.invoke(errorMap);
    }
  }

  @ReactMethod
  public void hasFullAccessToFile(String path, Callback cb){
    try {
      File f = new File(path);
      // The result is true only when the path is both readable and writable. A path that does not
      // exist yields false, not an error.
      Boolean hasAccess = f.canRead();
      hasAccess = hasAccess && f.canWrite();
      cb.invoke(null, hasAccess);
    }
    catch (Exception e) {
      e.printStackTrace();
      WritableMap errorMap = makeErrorPayload(e);
      cb.invoke(errorMap);
    }
  }

  @Override
  public @Nullable Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(THREADED_DOWNLOAD_TASK, "true");
    try{
      constants.put(DocumentDirectoryPath, getDataDir());
    }
    catch (PackageManager.NameNotFoundException nme){
      Log.w("VAFileSystemHelpers", "Error Package name not found ", nme);
    }
    catch (Exception e){
      e.printStackTrace();
    }
    return constants;
  }

  /**
   * The map has the single key "message". Its value is null when the exception carries no message.
   */
  private WritableMap makeErrorPayload(Exception ex) {
    WritableMap error = Arguments.createMap();
    error.putString("message", ex.getMessage());
    return error;
  }

  @Override
  public String getName() {
    return "VAFileSystemHelpers";
  }
}
