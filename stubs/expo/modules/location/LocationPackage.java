// Stand-in for Expo's LocationPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.location;

import org.unimodules.core.interfaces.Package;

public class LocationPackage implements Package {
}
