// Stand-in for React Native's JSBundleLoader: the engine is native code that this JVM can't run,
// so the bundle is read, not run. A missing bundle fails, as in React Native.
package com.facebook.react.bridge;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class JSBundleLoader {
  public static JSBundleLoader createFileLoader(final String fileName) {
    return new JSBundleLoader() {
      @Override
      public String loadScript() throws IOException {
        return read(new FileInputStream(fileName), fileName);
      }
    };
  }

  public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl,
      boolean loadSynchronously) {
    return new JSBundleLoader() {
      @Override
      public String loadScript() throws IOException {
        return read(context.getAssets().open(assetUrl.substring("assets://".length())), assetUrl);
      }
    };
  }

  private static String read(InputStream in, String sourceURL) throws IOException {
    try {
      return sourceURL + " (" + in.readAllBytes().length + " bytes)";
    } finally {
      in.close();
    }
  }

  /** Reads the bundle and answers where it came from. */
  public abstract String loadScript() throws IOException;
}
