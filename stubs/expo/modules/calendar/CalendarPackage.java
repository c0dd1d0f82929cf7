// Stand-in for Expo's CalendarPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.calendar;

import org.unimodules.core.interfaces.Package;

public class CalendarPackage implements Package {
}
