package com.meituan.epassport.base.thirdparty;

/**
 * All flags start false, so until the host app calls init every proxy falls back to its no-op
 * implementation.
 */
public class ThirdPartyManager {

  private static boolean trackEnabled;
  private static boolean providerEnabled;
  private static boolean debugMode;

  private static ThirdPartyProvider provider;

  /**
   * Called by the host app to set the flags and register its provider.
   */
  public static void init(boolean enableTrack, boolean enableProvider, boolean enableDebug,
      ThirdPartyProvider thirdPartyProvider) {
    trackEnabled = enableTrack;
    providerEnabled = enableProvider;
    debugMode = enableDebug;
    provider = thirdPartyProvider;
  }

  public static boolean isTrackEnabled() {
    return trackEnabled;
  }


  public static boolean isProviderEnabled() {
    return providerEnabled;
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  /**
   * Throws IllegalStateException while no provider is set. The proxies check isProviderEnabled
   * first, but they still throw here if the flag is on and the provider is missing.
   */
  public static ThirdPartyProvider getProvider() {
    if (provider == null) {
      throw new IllegalStateException("EPassportThirdPartyManager not initialized!");
    }
    return provider;
  }

}
