/*
 * Holds permission names as string constants, one app-specific and one platform permission.
 */
package com.dalrafen.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalrafen.app.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
