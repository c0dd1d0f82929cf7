// Stand-in for React Native's autolinking PackageList: this build links no npm package natively,
// so the list starts empty and stays mutable for the app's own packages.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public List<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
