/*
 * Tracks which JavaScript bundle the app should run and chooses the bundle file at startup.
 * Bundles live at <app bundles dir>/<version>/main.android.jsbundle. The current bundle id and a
 * JSON list of valid ids sit in the private BundleManagement preferences. The shipped bundle id
 * and shell version sit in the default preferences seeded from the build_settings XML, and the
 * last seen shell version sits in preferences named after the package. One instance from
 * getInstance is shared, and forceLoadShippedBundle carries an asset copy failure to the next
 * getJSBundleFile call, which then returns null.
 */
package com.cydaren.reactapp.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.zafarkhaja.semver.Version;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Nullable;

public class ValidatedBundles {

    static final String TAG = "VA-ValidateBundle";
    private static final String BUNDLE_NAME = "main.android.jsbundle";
    private static final String PREF_NAME = "BundleManagement";
    private static final String VALID_BUNDLES = "valid_bundles";
    private static final String CURRENT_BUNDLE = "current_bundle";
    /**
     * Gson needs this type token for List<String> because generic types are erased at runtime.
     */
    private static final Type LIST_TYPE = new TypeToken<List<String>>(){}.getType();

    private SharedPreferences mPreferences;
    private Context mContext;
    /**
     * Set when copying the asset bundle fails; getJSBundleFile clears it and returns null once.
     */
    private Boolean forceLoadShippedBundle = false;
    private static ValidatedBundles instance = null;

    public ValidatedBundles(Context context) {
        this.mContext = context;
        // mContext must be assigned before this call, since it reads resources through it.
        initializeDefaultPreferences();
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; after that the existing instance is returned,
     * later contexts are ignored, and a null context is accepted.
     */
    public static ValidatedBundles getInstance(Context context) {
        if (instance == null && context == null) {
            throw new IllegalStateException("ValidatedBundles.getInstance() was called without a context!");
        }
        if (instance == null) {
            instance = new ValidatedBundles(context);
        }
        return instance;
    }

    /**
     * Reseeds the default preferences from the build_settings XML whenever the shell_version
     * resource differs from the one stored there.
     */
    private void initializeDefaultPreferences() {
        int resId = mContext.getResources().getIdentifier("build_settings", "xml", mContext.getPackageName());
        int stringId = mContext.getResources().getIdentifier("shell_version", "string", mContext.getPackageName());
        String shellVersion = mContext.getString(stringId);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String prevShellVersion = preferences.getString("shell_version", "");

        if (prevShellVersion.equals(shellVersion)) {
            // Same shell version: with readAgain false, defaults are applied only if they were
            // never applied before, so stored values stay.
            PreferenceManager.setDefaultValues(mContext, resId, false);
        } else {
            // Clearing first matters because setDefaultValues never overwrites keys that already
            // exist, so an older shell's shipped bundle id would otherwise survive. The clear also
            // removes shell_version, which is why it is written back afterwards.
            preferences.edit().clear().commit();
            PreferenceManager.setDefaultValues(mContext, resId, true);
            preferences.edit().putString("shell_version", shellVersion).commit();
        }
    }

    public void copyBundleFromAssets(String savePath) throws IOException {
       Log.d(TAG, "Copying asset bundle " + BUNDLE_NAME + " to " + savePath);
       try (InputStream in = mContext.getAssets().open(BUNDLE_NAME);
            OutputStream out = new FileOutputStream(savePath)) {

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; writing only len bytes keeps stale data from the
            // last partial chunk out of the file.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch(IOException e) {
            forceLoadShippedBundle = true;
            Log.d(TAG, "Error in copy shipped bundle from assets");
            Log.e(TAG, "Failed to copy asset file: " + BUNDLE_NAME, e);
        }
    }

    private void setupShippedBundle(String shippedAppVersion) {

        // The copy happens only when the file is absent, so an existing copy is never overwritten
        // on later launches.
        String shippedBundlePath = getBundlePathFromId(shippedAppVersion);
        if (!new File(shippedBundlePath).exists()) {
            try {
                // getBundleDirectoryWithVersion in this log call also creates the version
                // directory, which FileOutputStream needs before it can open the file; without
                // this call the copy fails.
                Log.d(TAG, "Made new directory at " + getBundleDirectoryWithVersion(shippedAppVersion));
                Log.d(TAG, "Saving shipped bundle to " + shippedBundlePath);
                copyBundleFromAssets(shippedBundlePath);
            } catch (IOException e) {
                forceLoadShippedBundle = true;
                Log.d(TAG, "Error in copy shipped bundle from assets");
                e.printStackTrace();
            }
        } else {
          Log.d(TAG, "Shipped bundle already exists at path" + shippedBundlePath);
        }
    }

    public String getBundleDirectory() {
        File bundleDir = mContext.getDir("bundles", Context.MODE_PRIVATE);
        // getDir creates the directory if needed; the trailing slash lets callers append a version
        // directly.
        return bundleDir.getAbsolutePath() + "/";
    }

    public String getBundleDirectoryWithVersion(String version) {
        File bundleDir = new File(getBundleDirectory() + version + "/");
        // mkdirs does nothing when the directory exists; the returned path has no trailing slash,
        // e.g. <bundles dir>/1.2.0.
        bundleDir.mkdirs();
        return bundleDir.getAbsolutePath();
    }

    public String getShippedBundleId() {
        SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // This reads current_bundle from the default preferences seeded by build_settings, not the
        // CURRENT_BUNDLE entry of mPreferences, although the key string is the same.
        return defPref.getString("current_bundle", "");
    }

    public String getShellVersion() {
        // Resources are looked up by name; getIdentifier yields 0 for a missing name, and
        // getString then throws Resources.NotFoundException.
        int resId = mContext.getResources().getIdentifier("shell_version", "string", mContext.getPackageName());
        return mContext.getResources().getString(resId);
    }

    public String getBuildUUID() {
        int resId = mContext.getResources().getIdentifier("build_uuid", "string", mContext.getPackageName());
        return mContext.getResources().getString(resId);
    }

    public String getAppVersion() {
        int resId = mContext.getResources().getIdentifier("app_version", "string", mContext.getPackageName());
        return mContext.getResources().getString(resId);
    }

    public String getCurrentBundleId() {
      String bundleId = mPreferences.getString(CURRENT_BUNDLE, "");
      // An empty stored id means none was set, so the shipped id is used.
      return bundleId.isEmpty() ? getShippedBundleId() : bundleId;
    }

    public List<String> getValidBundles() {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        // The list is stored as a JSON array string, and a missing key parses as an empty list.
        // Each call returns a new list in insertion order, which the add and remove methods edit
        // and write back.
        String value = mPreferences.getString(VALID_BUNDLES, "[]");
        JsonArray array = parser.parse(value).getAsJsonArray();

        return gson.fromJson(array, LIST_TYPE);
    }

    public boolean isValidBundle(String buildId) {
        return getValidBundles().contains(buildId);
    }

    protected void addToValidBundles(String bundleName) {
        List<String> bundles = getValidBundles();
        // Skipping names already present keeps the list free of duplicates; commit writes
        // synchronously.
        if (!bundles.contains(bundleName)) {
            bundles.add(bundleName);

            Gson gson = new Gson();
            mPreferences.edit().putString(VALID_BUNDLES, gson.toJson(bundles, LIST_TYPE)).commit();
        }
    }

    protected void removeFromValidBundles(String bundleName) {
        List<String> bundles = getValidBundles();
        // remove returns false when the name is absent, so nothing is written in that case.
        if (bundles.remove(bundleName)) {
            Gson gson = new Gson();
            mPreferences.edit().putString(VALID_BUNDLES, gson.toJson(bundles, LIST_TYPE)).commit();
        }
    }

    public boolean setCurrentBundle(String bundleName) {
        // Setting a bundle as current also marks it valid, so getJSBundleFile does not roll back
        // from it.
        addToValidBundles(bundleName);
        return mPreferences.edit().putString(CURRENT_BUNDLE, bundleName).commit();
    }

    private boolean shouldUseShippedBundle(String shippedAppVersion) {
        // Compares the shell version shipped with the APK against the one stored on the
        // previous launch. The shipped bundle is used on first launch and after a version change.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);

        int resId = mContext.getResources().getIdentifier("shell_version", "string", mContext.getPackageName());
        String currentAppVersion = mContext.getResources().getString(resId);
        Log.d(TAG, "App Vers: " + currentAppVersion);

        String prevAppVersion = prefs.getString("app_version", "");
        Log.d(TAG, "Prev App Vers: " + prevAppVersion);

        if (prevAppVersion.isEmpty()) {
            // First launch
            Log.d(TAG, "This is the first launch");
            // apply saves asynchronously, but the in-memory preferences update at once.
            prefs.edit().putString("app_version", currentAppVersion).apply();
            // This copy can set forceLoadShippedBundle, which getJSBundleFile checks only after
            // this method returns.
            setupShippedBundle(shippedAppVersion);
            // Use the shipped bundle on first launch
            return true;
        } else if (prevAppVersion.equals(currentAppVersion)) {
            // Same version, most common
            Log.d(TAG, "No version update");
            return false;
        } else {
            // We have a new update
            Log.d(TAG, "Version update");
            // An update returns true without copying; setupShippedBundle runs only on first
            // launch.
            prefs.edit().putString("app_version", currentAppVersion).apply();
            return true;
        }
    }

    /**
     * Example: current 1.0.0, shipped 1.0.5 and reload 1.1.0 pick 1.1.0, which beats the shipped
     * version, so its path is returned. With reload 0.9.0 the current 1.0.0 is kept, and since it
     * is not newer than 1.0.5 the shipped path is returned.
     */
    public String getBundleOnReload(String reloadBundle) {
        String currentBundle = getCurrentBundleId();
        final String shippedBundle = getShippedBundleId();
        String bundleToLoad;

        if (reloadBundle != null && hasBundleUpdate(reloadBundle, currentBundle)) {
            bundleToLoad = reloadBundle;
        } else {
            bundleToLoad = currentBundle;
        }

        // Fall back to the shipped bundle unless the chosen one is newer
        if (bundleToLoad != null && !hasBundleUpdate(bundleToLoad, shippedBundle)) {
            bundleToLoad = shippedBundle;
        }

        return getBundlePathFromId(bundleToLoad);
    }

    public boolean hasBundleUpdate(String currentBundle, String shippedBundle) {
        Log.d(TAG, "Current bundle is: " + currentBundle);
        Log.d(TAG, "Shipped bundle is: " + shippedBundle);

        // An empty or null current id returns false before any parsing.
        if (currentBundle != null && !currentBundle.isEmpty()) {
            // Comparison is by semantic version, not string order, so 1.10.0 is greater than
            // 1.9.0; Version.valueOf throws for strings that are not valid semantic versions,
            // including the shipped id.
            Version currentBundleVersion = Version.valueOf(currentBundle);
            Version shippedBundleVersion = Version.valueOf(shippedBundle);
            return !shippedBundle.equals(currentBundle) && currentBundleVersion.greaterThan(shippedBundleVersion);
        }

        return false;
    }

    public String getBundlePathFromId(String bundleId) {
        // The file is not checked for existence; e.g. id 1.2.0 gives <bundles
        // dir>/1.2.0/main.android.jsbundle.
        return getBundleDirectory() + bundleId + "/" + BUNDLE_NAME;
    }

    public String getBundleAssetName() {
        return BUNDLE_NAME;
    }

    public Boolean bundleFileExists(String path) {
        if (path != null) {
            File bundlePath = new File(path);
            return bundlePath.exists();
        }

        return false;
    }

    @Nullable
    public String getJSBundleFile() {
        String currentBundle = getCurrentBundleId();
        String shippedBundle = getShippedBundleId();

        // Called before the flag check because on first launch it performs the asset copy that may
        // set forceLoadShippedBundle.
        Boolean useShippedVersion = shouldUseShippedBundle(shippedBundle);

        if (forceLoadShippedBundle) {
            // Clearing the flag limits the asset fallback to this one call.
            forceLoadShippedBundle = false;
            return null;
        } else {
            Boolean shouldUpdate = hasBundleUpdate(currentBundle, shippedBundle);

            // The copied shipped bundle is the default choice.
            String bundlePath = getBundlePathFromId(shippedBundle);

            // A downloaded bundle is considered only when this is neither a first launch nor a
            // post-update launch, and it is semantically newer than the shipped one.
            if (!useShippedVersion && shouldUpdate) {
                if (isValidBundle(currentBundle)) {
                    bundlePath = getBundlePathFromId(currentBundle);
                } else {
                    // Rollback to a previous version
                    List<String> bundles = getValidBundles();
                    if (!bundles.isEmpty()) {
                        // Index 0 is the earliest name still in the valid list, since additions
                        // are appended.
                        bundlePath = getBundlePathFromId(bundles.get(0));
                    }
                }
            }

            // Whatever path was chosen must exist on disk, otherwise the method falls through to
            // null.
            if (bundleFileExists(bundlePath)) {
                Log.d(TAG, "Path to current bundle: " + bundlePath);
                return bundlePath;
            } else {
                Log.d(TAG, "Bundle file does not exist at path" + bundlePath + "Using shipped bundle from assets directory");
            }
        }

      // Fallback to shipped bundle in assets
      return null;
    }
}
