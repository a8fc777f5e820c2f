/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package.
 */
package com.brinodex.sync;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_ADM_MESSAGE = "com.brinodex.sync.permission.RECEIVE_ADM_MESSAGE";
        public static final String C2D_MESSAGE = "com.brinodex.sync.permission.C2D_MESSAGE";
    }
}
