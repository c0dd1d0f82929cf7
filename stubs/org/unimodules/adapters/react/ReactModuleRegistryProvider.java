// Stand-in for the unimodules ReactModuleRegistryProvider: the Expo native code needs Gradle and
// Google's repository, which this build has not.
package org.unimodules.adapters.react;

import org.unimodules.core.interfaces.Package;

import java.util.List;

public class ReactModuleRegistryProvider {
  private final List<Package> mPackages;

  public ReactModuleRegistryProvider(List<Package> packages) {
    mPackages = packages;
  }
}
