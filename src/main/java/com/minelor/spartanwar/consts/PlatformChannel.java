package com.minelor.spartanwar.consts;

/**
 * The distribution channels the game can be built for.
 */
public enum PlatformChannel {
    gp_android
}
