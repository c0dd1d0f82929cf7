/*
 * Supplies a list of eleven Expo module packages, with new instances created on every call.
 */
package com.cydaren.reactapp.generated;

import expo.modules.application.ApplicationPackage;
import expo.modules.calendar.CalendarPackage;
import expo.modules.camera.CameraPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.contacts.ContactsPackage;
import expo.modules.errorrecovery.ErrorRecoveryPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.font.FontLoaderPackage;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.location.LocationPackage;

import java.util.Arrays;
import java.util.List;

public class BasePackageList {
  public List<org.unimodules.core.interfaces.Package> getPackageList() {
    // Arrays.asList returns a fixed-size list backed by its array, so callers may replace elements
    // but adding or removing throws UnsupportedOperationException. The explicit type argument
    // makes the list's element type the unimodules Package interface rather than a narrower
    // inferred type.
    return Arrays.<org.unimodules.core.interfaces.Package>asList(
        new ApplicationPackage(),
        new CalendarPackage(),
        new CameraPackage(),
        new ConstantsPackage(),
        new ContactsPackage(),
        new ErrorRecoveryPackage(),
        new FileSystemPackage(),
        new FontLoaderPackage(),
        new ImageLoaderPackage(),
        new KeepAwakePackage(),
        new LocationPackage()
    );
  }
}
