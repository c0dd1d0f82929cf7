// Stand-in for react-native-reanimated's JSI module package: its native code needs Gradle and
// Google's repository, which this build has not, and no JavaScript engine runs here.
package com.swmansion.reanimated;

import com.facebook.react.bridge.JSIModulePackage;

public class ReanimatedJSIModulePackage implements JSIModulePackage {
}
