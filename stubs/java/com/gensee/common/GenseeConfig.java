// Stand-in for the live-class SDK's com.gensee.common.GenseeConfig (not served): its global switches.
package com.gensee.common;

public class GenseeConfig {
    public static boolean isTwoStep;
    public static boolean isPVHardDecode;
}
