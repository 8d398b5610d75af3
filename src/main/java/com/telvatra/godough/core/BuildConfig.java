package com.telvatra.godough.core;

import com.telvatra.godough.utils.Scrambler;

/**
 * Build settings of the app, read by BuildConfigAccessor: the Mobile API base URL (system property
 * "godough.url", by default the stand-in server in stubs/), the FI number and the two scrambled
 * halves of the FI's shared secret (those of the stand-in FI in stubs/seed.json).
 */
public final class BuildConfig {
  public static final String url = System.getProperty("godough.url", "https://localhost:8443");
  public static final int fi = 4417;
  public static final String sssa = Scrambler.scramble("7c3e91a5d2", 3);
  public static final String sssb = Scrambler.scramble("f0684b1e9c", 5);
}
