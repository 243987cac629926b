/*
 * Holds the same permission string constant, letting code in this package refer to that shared
 * permission name.
 */
package com.example.an_social;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sampledev.KingofSteering.permission.C2D_MESSAGE";
    }
}
