/*
 * Checks VAFileSystemHelpers' database handling: the shipped platform database is installed under
 * the document directory, a database downloaded from a local server replaces it once made active,
 * and file presence and access checks answer true or false. A second test makes each operation
 * fail and checks that the error text comes back as the callback's first argument.
 */
package com.cydaren.reactapp.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydaren.reactapp.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class FileSystemTest extends AppTestBase {

  @Test
  public void databasesAreInstalledDownloadedAndMadeActive() throws Exception {
    start();
    VAFileSystemHelpers fs = module(VAFileSystemHelpers.class);
    Map<String, Object> constants = fs.getConstants();
    // Constants come back as strings, so the threaded download flag is the text true.
    assertEquals("true", constants.get("threadedDownloadTask"));
    File platform = new File(constants.get("DocumentDirectoryPath") + "/databases/platform.sqlite");

    assertArrayEquals(new Object[0], await(cb -> fs.installShippedDatabase("platform", cb)));
    // The installed file starts with the SQLite header text, so a real database was written there.
    assertTrue(new String(Files.readAllBytes(platform.toPath())).startsWith("SQLite format 3"));

    String url = serve("/db.sqlite", 200, "downloaded database");
    assertArrayEquals(new Object[0], await(cb -> fs.loadDatabaseFromURL(url, cb)));
    assertArrayEquals(new Object[0], await(fs::makeTemporaryDatabaseActive));
    // After download and activation, platform.sqlite holds exactly the downloaded text.
    assertEquals("downloaded database", new String(Files.readAllBytes(platform.toPath())));

    // Both checks answer a null error with true for the existing file and false for a missing one,
    // rather than reporting an error.
    assertArrayEquals(new Object[] {null, true}, await(cb -> fs.isFilePresent(platform.getPath(), cb)));
    assertArrayEquals(new Object[] {null, true}, await(cb -> fs.hasFullAccessToFile(platform.getPath(), cb)));
    String missing = platform.getParent() + "/missing.sqlite";
    assertArrayEquals(new Object[] {null, false}, await(cb -> fs.isFilePresent(missing, cb)));
    assertArrayEquals(new Object[] {null, false}, await(cb -> fs.hasFullAccessToFile(missing, cb)));
  }

  @Test
  public void failuresCallBackWithTheirErrorText() throws Exception {
    start();
    VAFileSystemHelpers fs = module(VAFileSystemHelpers.class);

    // An unknown shipped name fails with the missing file name as the error.
    assertEquals("unknown.sqlite", await(cb -> fs.installShippedDatabase("unknown", cb))[0]);
    // Activating with no prior download fails with an error naming temp.sqlite.
    String error = (String) await(fs::makeTemporaryDatabaseActive)[0];
    assertTrue(error, error.contains("temp.sqlite"));
    // Port 1 on the local host refuses the connection, and the error text begins with the
    // exception's class name.
    String refused = (String) await(cb -> fs.loadDatabaseFromURL("http://127.0.0.1:1/db.sqlite", cb))[0];
    assertTrue(refused, refused.startsWith("java.net.ConnectException"));
  }
}
