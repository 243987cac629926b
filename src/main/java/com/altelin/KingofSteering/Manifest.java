/*
 * Exposes one permission name as a compile-time string constant, grouped under the nested
 * permission class.
 */
package com.altelin.KingofSteering;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sampledev.KingofSteering.permission.C2D_MESSAGE";
    }
}
