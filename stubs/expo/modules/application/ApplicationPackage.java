// Stand-in for Expo's ApplicationPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.application;

import org.unimodules.core.interfaces.Package;

public class ApplicationPackage implements Package {
}
