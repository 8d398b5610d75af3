/*
 * Reads, stores and removes the RDA settings in the app-wide feature settings store under one
 * fixed key, so every RDAFeature instance shares the same stored value.
 */
package com.telvatra.godough.core.rda;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.RDASettings;

public class RDAFeature {
  private static final String RDA_SETTINGS = "com.telvatra.godough.core.rda.RDA_SETTINGS";

  public RDASettings getRDASettings() {
    return (RDASettings) GoDoughApp.retrieveFeatureSettings(RDA_SETTINGS);
  }

  /**
   * Removes the stored RDA settings.
   */
  public void removeRDASettings() {
    GoDoughApp.removeFeatureSetting(RDA_SETTINGS);
  }

  public void storeRDASettings(RDASettings settings) {
    GoDoughApp.storeFeatureSetting(RDA_SETTINGS, settings);
  }
}
