/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.weldato.fanscam;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.momoka.permission.C2D_MESSAGE";
    }
}
