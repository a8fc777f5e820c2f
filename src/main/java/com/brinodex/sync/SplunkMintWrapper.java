/*
 * Forwards session calls to the Mint SDK when its class can be loaded, and does nothing otherwise.
 * The class is resolved once at load time; each method then finds the matching static method by
 * name and invokes it, logging any failure instead of throwing.
 */
package com.brinodex.sync;

import android.content.Context;

import com.brinodex.sync.utils.Log;

import java.lang.reflect.Method;

public class SplunkMintWrapper {
    private static final String TAG = "SplunkMintWrapper";
    /**
     * Stays null when the lookup fails, which turns every wrapper method into a no-op.
     */
    private static Class<?> mintClass = null;

    // The Mint SDK is optional, so it is looked up and called through reflection.
    static {
        try {
            mintClass = Class.forName("com.splunk.mint.Mint");
        } catch (ClassNotFoundException ignore) {
        }

        Log.d(TAG, "MintHandler" + (mintClass != null ? " " : " not ") + "found");
    }

    public static void initAndStartSession(Context context, String appApiKey) {
        if (mintClass != null) {
            try {
                Method method = mintClass.getMethod("initAndStartSession", Context.class,
                        String.class);
                // The receiver is null because the looked-up method is static.
                method.invoke(null, context, appApiKey);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public static void flush(Context mContext) {
        if (mintClass != null) {
            try {
                Method method = mintClass.getMethod("flush", Context.class);
                method.invoke(null, mContext);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public static void disableNetworkMonitoring() {
        if (mintClass != null) {
            try {
                // Looked up with no parameter types, so it matches only the no-argument overload.
                Method method = mintClass.getMethod("disableNetworkMonitoring");
                method.invoke(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
