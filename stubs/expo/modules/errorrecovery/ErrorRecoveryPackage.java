// Stand-in for Expo's ErrorRecoveryPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.errorrecovery;

import org.unimodules.core.interfaces.Package;

public class ErrorRecoveryPackage implements Package {
}
