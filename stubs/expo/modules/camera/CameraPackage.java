// Stand-in for Expo's CameraPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.camera;

import org.unimodules.core.interfaces.Package;

public class CameraPackage implements Package {
}
