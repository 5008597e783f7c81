/*
 * Holds the app's custom permission names as string constants for code that checks or requests
 * them.
 */
package com.galvilia.everyonetexts;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galvilia.everyonetexts.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.galvilia.everyonetexts.permission.MAPS_RECEIVE";
    }
}
