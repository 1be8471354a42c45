package com.umeng.update;

/**
 * Stand-in for Umeng update's configuration.
 */
public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
