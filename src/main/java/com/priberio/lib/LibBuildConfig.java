/*
 * Reports a fixed debug flag, set to true at compile time.
 */
package com.priberio.lib;

public class LibBuildConfig {
    private static final boolean DEBUG = true;

    public static boolean isDebug() {
        return DEBUG;
    }
}
