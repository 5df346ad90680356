/*
 * Holds short string constants used as lookup keys. Several names share one value: configKey03,
 * configKey12 and configKey14 are all "a", configKey06 and configKey15 are "as", and configKey05
 * and configKey20 are "af", so a lookup with any name of such a group reads and writes the same
 * entry.
 */
package com.bravavik.android.config;

public class ConfigKeys {
  public static final String configKey01 = "gs";
  public static final String configKey02 = "nal";
  public static final String configKey03 = "a";

  public static final String configKey04 = "ga";
  public static final String configKey05 = "af";

  public static final String configKey12 = "a";
  public static final String configKey14 = "a";
  public static final String configKey15 = "as";

  public static final String configKey06 = "as";
  public static final String configKey07 = "sf";

  public static final String configKey08 = "sa";

  public static final String configKey13 = "ss";

  public static final String configKey09 = "s";
  public static final String configKey10 = "u";
  public static final String configKey11 = "r";

  public static final String configKey16 = "hxq";

  public static final String configKey17 = "bh";

  public static final String configKey18 = "binf";

  public static final String configKey19 = "gf";

  public static final String configKey20 = "af";
}
