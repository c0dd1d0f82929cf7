// Stand-in for Expo's KeepAwakePackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.keepawake;

import org.unimodules.core.interfaces.Package;

public class KeepAwakePackage implements Package {
}
