/*
 * Holds the package's custom broadcast permission name as a compile-time string constant.
 */
package com.lorrilia.smash;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST="com.lorrilia.smash.permission.KW_SDK_BROADCAST";
    }
}
