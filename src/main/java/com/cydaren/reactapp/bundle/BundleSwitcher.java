/*
 * Lets the bundle module ask the host activity to restart with a named bundle.
 */
package com.cydaren.reactapp.bundle;

public interface BundleSwitcher {
    void reloadBundle(String bundleName);
}
