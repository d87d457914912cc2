/*
 * Holds the app's custom permission name as a compile-time constant.
 */
package com.quarilia.lovecome;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.quarilia.lovecome.permission.C2D_MESSAGE";
    }

}
