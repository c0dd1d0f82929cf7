// Stand-in for Expo's FileSystemPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.filesystem;

import org.unimodules.core.interfaces.Package;

public class FileSystemPackage implements Package {
}
