/*
 * Declares the C2D_MESSAGE permission name as a string constant.
 */
package com.sybevo.android.greendroid;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String C2D_MESSAGE = "com.calralio.android.permission.C2D_MESSAGE";
    }

}
