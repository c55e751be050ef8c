/*
 * Holds the app-scoped permission name as a string constant.
 */
package com.galdera.johnyrunner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galdera.johnyrunner.permission.C2D_MESSAGE";
    }
}
