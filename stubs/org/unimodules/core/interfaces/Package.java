// Stand-in for the unimodules Package interface: the Expo native code needs Gradle and Google's
// repository, which this build has not.
package org.unimodules.core.interfaces;

public interface Package {
}
