/*
 * Reports the build's fixed distribution channel and keeps a Google billing flag that callers set
 * and read through static methods.
 */
package com.minelor.spartanwar.consts;

/**
 * Build-wide settings of the game.
 */
public class GameConfig {
    private static final String TAG = "GameConfig";

    /**
     * Starts false, so billing reads as unsupported until set.
     */
    private static boolean supportGoogleBilling = false;

    /**
     * The channel of this build.
     */
    public static PlatformChannel getPlatformChannel() {
        return PlatformChannel.gp_android;
    }

    public static void setSupportGoogleBilling(boolean support) {
        supportGoogleBilling = support;
    }

    public static boolean isSupportGoogleBilling() {
        return supportGoogleBilling;
    }
}
