// Stand-in for Expo's ContactsPackage: the Expo native code needs Gradle and Google's repository, which this
// build has not.
package expo.modules.contacts;

import org.unimodules.core.interfaces.Package;

public class ContactsPackage implements Package {
}
