/*
 * Holds the same permission string as the other Manifest classes, so this package names the same
 * permission.
 */
package com.dralatec.DralatecApp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sampledev.KingofSteering.permission.C2D_MESSAGE";
    }
}
