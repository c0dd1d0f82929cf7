// Stand-in for Expo's ConstantsPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.constants;

import org.unimodules.core.interfaces.Package;

public class ConstantsPackage implements Package {
}
