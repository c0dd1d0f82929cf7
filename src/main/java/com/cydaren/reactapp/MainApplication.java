/*
 * Sets up the React Native runtime for the app around one ReactNativeHost, which registers the
 * autolinked packages, a unimodules adapter and the app's own native packages, and decides where
 * the JavaScript bundle is loaded from. The debug flag is read once by reflection from the
 * generated BuildConfig and cached in isDebug. In debug mode the stock React Native bundle lookup
 * is used; otherwise ValidatedBundles supplies the bundle file path and asset name. Static fields
 * and the current-activity reference are shared with activities and other code in the app.
 */
package com.cydaren.reactapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.soloader.SoLoader;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;
import com.cydaren.reactapp.audio_player.RNAudioPlayerPackage;
import com.cydaren.reactapp.bundle.BundlePackage;
import com.cydaren.reactapp.bundle.ValidatedBundles;
import com.cydaren.reactapp.fs.VAFileSystemPackage;
import com.cydaren.reactapp.gcm.GcmPackages;
import com.cydaren.reactapp.generated.BasePackageList;
import com.cydaren.reactapp.lifecycle.LifecyclePackage;
import com.cydaren.reactapp.mapview.MapPackages;
import com.cydaren.reactapp.share.SharePackage;
import com.cydaren.reactapp.statusbar.StatusBarPackage;
import com.cydaren.reactapp.uuid.UUIDHelperPackage;

import java.lang.reflect.Field;
import java.util.List;

import javax.annotation.Nullable;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

public class MainApplication extends Application implements ReactApplication {

  public static final String TAG = "VA-Application";
  public static final String PREFERENCE_NAME = "BbPref";

  /**
   * Holds the string "true" or "false": set by MainActivity in onPause and onResume.
   */
  public static String applicationOnPause;
  /**
   * Application context, assigned in onCreate, so it stays null until the application has been
   * created.
   */
  public static Context mContext;

  private static String buildConfigDebug = "DEBUG";
  private Boolean isDebug = null;
  /**
   * Set by an activity as it is created or resumed; cleared only when that same activity pauses or
   * is destroyed.
   */
  private Activity mCurrentActivity = null;

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void setCurrentActivity(Activity mCurrentActivity) {
    this.mCurrentActivity = mCurrentActivity;
  }

  /**
   * Built from the generated base package list and handed to the ModuleRegistryAdapter in
   * getPackages.
   */
  private final ReactModuleRegistryProvider mModuleRegistryProvider = new ReactModuleRegistryProvider(
  new BasePackageList().getPackageList());

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Looked up only on the first call, then reused from the cached field.
          if (MainApplication.this.isDebug == null) {
            MainApplication.this.isDebug = (Boolean)getBuildConfigValue(MainApplication.buildConfigDebug);
          }
          if(MainApplication.this.isDebug) {
            Log.d(MainApplication.TAG, "Running app in DEBUG mode!");
          }
          return MainApplication.this.isDebug;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // Autolinked packages come first, followed by the unimodules adapter and then the app's
          // own packages.
          List<ReactPackage> packages = new PackageList(this).getPackages();
          /**
           * Adapter for unimodules packages
           */

           packages.add(new ModuleRegistryAdapter(mModuleRegistryProvider));

          /**
           * Build with custom packages
           */
          packages.add(new BundlePackage());
          // Each of these is added by hand, so a new native package must be appended here to reach
          // JavaScript.
          packages.add(new LifecyclePackage());
          packages.add(new SharePackage());
          packages.add(new MapPackages());
          packages.add(new GcmPackages());
          packages.add(new RNAudioPlayerPackage());
          packages.add(new StatusBarPackage());
          packages.add(new UUIDHelperPackage());
          packages.add(new ReactVideoPackage());
          packages.add(new VAFileSystemPackage());
          return packages;
        }

       @Override
       protected JSIModulePackage getJSIModulePackage() {
         // Installs Reanimated's JSI bindings alongside the regular bridge packages.
         return new ReanimatedJSIModulePackage();
       }

      @Override
      @Nullable
      protected String getJSBundleFile() {
        // Reads the flag cached by getUseDeveloperSupport, so that method must have run before the
        // bundle location is asked for.
        if (MainApplication.this.isDebug) {
          return super.getJSBundleFile();
        } else {
          return ValidatedBundles.getInstance(MainApplication.this.getApplicationContext()).getJSBundleFile();
        }
      }

      @Override
      @Nullable
      protected String getBundleAssetName() {
        if(MainApplication.this.isDebug) {
          return super.getBundleAssetName();
        } else {
          // In release builds both the file path and the asset name come from the same
          // ValidatedBundles instance, built on the application context.
          return ValidatedBundles.getInstance(MainApplication.this.getApplicationContext()).getBundleAssetName();
        }
      }

        @Override
        protected String getJSMainModuleName() {
          // Entry module name that the packager serves in debug mode.
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
    public void onCreate() {
      super.onCreate();
      // Native libraries must be loadable before any React instance is built.
      SoLoader.init(this, false);
      mContext = getApplicationContext();
    }

    /**
     * Returns the named public static field of BuildConfig, or null if the class or field cannot
     * be read; the exception is printed and not rethrown.
     */
    public static Object getBuildConfigValue(String fieldName) {
      try {
        // BuildConfig is generated under the code package com.cydaren.reactapp, not under the
        // application id, so the lookup uses that name.
        Class<?> clazz = Class.forName("com.cydaren.reactapp.BuildConfig");
        Field field = clazz.getField(fieldName);
        return field.get(null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
}
