/*
 * Holds the app's two custom permission names as string constants, each prefixed with the app
 * package name.
 */
package com.calranor.watchdogs.ctos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.calranor.watchdogs.ctos.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE=
                "com.calranor.watchdogs.ctos.permission.RECEIVE_ADM_MESSAGE";
    }
}
