/*
 * Boots the app in Robolectric and checks that the React host started fully: the activity is
 * current, font scaling is forced back to normal, every native module and the map view manager are
 * registered, the module registry adapter comes first among packages, the video package is
 * present, and the shipped bundle is the one loaded.
 */
package com.cydaren.reactapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brentvatne.react.ReactVideoPackage;
import com.cydaren.reactapp.audio_player.RNAudioPlayer;
import com.cydaren.reactapp.bundle.BundleManagement;
import com.cydaren.reactapp.fs.VAFileSystemHelpers;
import com.cydaren.reactapp.gcm.BBDGcmModule;
import com.cydaren.reactapp.lifecycle.Events;
import com.cydaren.reactapp.lifecycle.ReceivedMessages;
import com.cydaren.reactapp.mapview.AndroidMapViewManager;
import com.cydaren.reactapp.share.Share;
import com.cydaren.reactapp.statusbar.StatusBar;
import com.cydaren.reactapp.uuid.UUIDHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.unimodules.adapters.react.ModuleRegistryAdapter;

public class AppStartTest extends AppTestBase {

  @Test
  public void startsTheReactHostWithEveryPackageAndTheShippedBundle() {
    // The font scale is raised to 1.3 before start, so the check below shows the activity puts its
    // configuration back to 1.0.
    RuntimeEnvironment.setFontScale(1.3f);
    MainActivity activity = start();

    assertSame(activity, app().getCurrentActivity());
    assertEquals(1.0f, activity.getResources().getConfiguration().fontScale, 0f);
    // module() looks each class up in the live React context; a null means its package was not
    // registered, and the class's simple name labels the failure.
    for (Class<? extends com.facebook.react.bridge.NativeModule> moduleClass : java.util.List.of(
        BundleManagement.class, Events.class, ReceivedMessages.class, Share.class, BBDGcmModule.class,
        RNAudioPlayer.class, StatusBar.class, UUIDHelper.class, VAFileSystemHelpers.class)) {
      assertNotNull(moduleClass.getSimpleName(), module(moduleClass));
    }
    // The map manager must come first among view managers, and the registry adapter first among
    // packages.
    assertTrue(instanceManager().getViewManagers().get(0) instanceof AndroidMapViewManager);
    assertTrue(instanceManager().getPackages().get(0) instanceof ModuleRegistryAdapter);
    assertTrue(instanceManager().getPackages().stream().anyMatch(p -> p instanceof ReactVideoPackage));
    // The instance manager's latest log line names the bundle file it loaded, which must be the
    // shipped 5.0.6 bundle under app_bundles.
    String loaded = lastLog("ReactInstanceManager");
    assertTrue(loaded, loaded.contains("app_bundles/5.0.6/main.android.jsbundle"));
  }
}
