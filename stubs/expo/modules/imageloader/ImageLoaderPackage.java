// Stand-in for Expo's ImageLoaderPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

public class ImageLoaderPackage implements Package {
}
