/*
 * Tests how JavaScript bundles are downloaded, chosen and reported. BundleManagement installs a
 * bundle from a served URL and reloads the host from it, while each fresh ValidatedBundles decides
 * which bundle file a launch or reload uses from the current bundle id, the set of valid bundles
 * and the shipped version 5.0.6. The last tests check the answers and constants the module gives
 * JavaScript, and that a failed download reaches the callback as error text.
 */
package com.cydaren.reactapp.bundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaren.reactapp.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class BundleTest extends AppTestBase {

  @Test
  public void installsABundleAndReloadsTheRunningHostFromIt() throws Exception {
    start();
    // The served body is 15 bytes, the size the loaded-bundle log line must report.
    String url = serve("/bundle", 200, "// bundle 5.1.0");
    BundleManagement bundles = module(BundleManagement.class);

    // installBundle calls back with no arguments on success.
    assertArrayEquals(new Object[0], await(cb -> bundles.installBundle(url, "5.1.0", cb)));
    // With reload and current both 5.1.0 the host loads the installed file; idle lets the reload
    // finish on the main looper.
    bundles.reloadBundle("5.1.0", "5.1.0");
    idle();

    String loaded = lastLog("ReactInstanceManager");
    assertTrue(loaded, loaded.endsWith("app_bundles/5.1.0/main.android.jsbundle (15 bytes)"));
    // The reload builds a new React context, so the module found now is a different instance.
    assertNotSame(bundles, module(BundleManagement.class));
    // The reload also records 5.1.0 as the current bundle.
    assertEquals("5.1.0", ValidatedBundles.getInstance(app()).getCurrentBundleId());
  }

  @Test
  public void reloadWithoutACurrentActivityOnlyLogs() {
    start();
    BundleManagement bundles = module(BundleManagement.class);
    // With the activity destroyed there is no current activity to reload in.
    controller.pause().stop().destroy();

    bundles.reloadBundle("5.1.0", "5.1.0");

    // The log text is matched exactly, trailing space included, and the current bundle stays at
    // the shipped 5.0.6.
    assertEquals("Can not reload bundle. Current activity is null ", lastLog("VA-BundleManagement"));
    assertEquals("5.0.6", ValidatedBundles.getInstance(app()).getCurrentBundleId());
  }

  @Test
  public void launchesLoadTheNewestValidBundleAndRollBack() throws IOException {
    // A fresh ValidatedBundles with no stored state falls back to the shipped bundle, whose file
    // exists at the 5.0.6 path; a second instance gives the same path.
    ValidatedBundles bundles = new ValidatedBundles(app());
    String shipped = bundles.getJSBundleFile();
    assertEquals(bundles.getBundlePathFromId("5.0.6"), shipped);
    assertTrue(new File(shipped).exists());
    assertEquals(shipped, new ValidatedBundles(app()).getJSBundleFile());

    // Bundle files for 5.1.0 and 5.2.0 are written and each is made current in turn; a new
    // instance then loads 5.2.0, the newest valid one.
    String v510 = writeBundle(bundles, "5.1.0");
    String v520 = writeBundle(bundles, "5.2.0");
    bundles.setCurrentBundle("5.1.0");
    bundles.setCurrentBundle("5.2.0");
    assertEquals(v520, new ValidatedBundles(app()).getJSBundleFile());

    // Removing 5.2.0 from the valid set rolls the launch back to 5.1.0.
    bundles.removeFromValidBundles("5.2.0");
    assertEquals(v510, new ValidatedBundles(app()).getJSBundleFile());

    // A current id below the shipped version, such as 5.0.1, yields the shipped bundle instead.
    bundles.setCurrentBundle("5.0.1");
    assertEquals(shipped, new ValidatedBundles(app()).getJSBundleFile());

    // 5.3.0 is newer than shipped but its file was never written, so there is no path to give.
    bundles.setCurrentBundle("5.3.0");
    assertNull("a missing file leaves loading to the asset", new ValidatedBundles(app()).getJSBundleFile());
  }

  @Test
  public void aReloadTakesTheNewerOfReloadAndCurrentButNeverOneBelowTheShippedBundle() {
    ValidatedBundles bundles = new ValidatedBundles(app());
    // getBundleOnReload takes the newer of the requested id and the current one: 5.3.0 over
    // current 5.2.0, but current 5.2.0 over a requested 5.1.0; with current 5.0.0 and no request,
    // the shipped 5.0.6 is the floor.
    bundles.setCurrentBundle("5.2.0");
    assertEquals(bundles.getBundlePathFromId("5.3.0"), bundles.getBundleOnReload("5.3.0"));
    assertEquals(bundles.getBundlePathFromId("5.2.0"), bundles.getBundleOnReload("5.1.0"));
    bundles.setCurrentBundle("5.0.0");
    assertEquals(bundles.getBundlePathFromId("5.0.6"), bundles.getBundleOnReload(null));

    // hasBundleUpdate is true only when the first version is strictly newer than the second;
    // equal, older and empty ids are false.
    assertTrue(bundles.hasBundleUpdate("5.0.7", "5.0.6"));
    assertFalse(bundles.hasBundleUpdate("5.0.6", "5.0.6"));
    assertFalse(bundles.hasBundleUpdate("5.0.5", "5.0.6"));
    assertFalse(bundles.hasBundleUpdate("", "5.0.6"));
  }

  @Test
  public void bundleStateIsAnsweredFromPreferencesAndResources() {
    start();
    BundleManagement bundles = module(BundleManagement.class);
    // invalidateBundle and validateBundle act on the current bundle, here 5.1.0, taking it out of
    // the valid set and putting it back.
    bundles.markBundleAsCurrent("5.1.0");
    bundles.invalidateBundle();
    assertFalse(ValidatedBundles.getInstance(app()).isValidBundle("5.1.0"));
    bundles.validateBundle();
    assertTrue(ValidatedBundles.getInstance(app()).isValidBundle("5.1.0"));

    // The callbacks run during the call, so a one-element array captures the arguments; each
    // answers with a null error first and the value second.
    Object[][] answer = new Object[1][];
    bundles.currentBundleWithCallback(args -> answer[0] = args);
    assertArrayEquals(new Object[] {null, "5.1.0"}, answer[0]);
    bundles.shellVersionWithCallback(args -> answer[0] = args);
    assertArrayEquals(new Object[] {null, "45"}, answer[0]);
    bundles.buildUUIDWithCallback(args -> answer[0] = args);
    // getConstants must report the same build UUID, current bundle and shell version as the
    // callbacks, plus the app version, which is the shipped 5.0.6.
    Map<String, Object> constants = bundles.getConstants();
    assertEquals(answer[0][1], constants.get("buildUUID"));
    assertEquals("5.1.0", constants.get("currentBundle"));
    assertEquals("45", constants.get("shellVersion"));
    assertEquals("5.0.6", constants.get("appVersion"));
  }

  @Test
  public void aFailedDownloadCallsBackWithTheError() throws Exception {
    start();
    String url = serve("/missing", 404, "");
    BundleManagement bundles = module(BundleManagement.class);

    // A 404 reaches the callback as a single error string built from the status line.
    assertArrayEquals(new Object[] {"Server returned HTTP 404 Not Found"},
        await(cb -> bundles.installBundle(url, "5.1.0", cb)));
  }

  private static String writeBundle(ValidatedBundles bundles, String version) throws IOException {
    // The file goes in the versioned directory the class itself reports, under the file name the
    // host loads.
    String path = bundles.getBundleDirectoryWithVersion(version) + "/main.android.jsbundle";
    try (FileWriter writer = new FileWriter(path)) {
      writer.write("// bundle " + version);
    }
    return path;
  }
}
