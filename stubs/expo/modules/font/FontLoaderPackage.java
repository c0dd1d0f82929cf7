// Stand-in for Expo's FontLoaderPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.font;

import org.unimodules.core.interfaces.Package;

public class FontLoaderPackage implements Package {
}
