/*
 * Reaches the crash-reporting SDK only through reflection, so the app runs whether or not those
 * classes are present. The static initializer looks up the classes and the three static methods
 * once, and sets found only if every lookup succeeded. Each public method does nothing when found
 * is false, and it logs rather than throws any reflective failure.
 */
package com.brinodex.sync;

import android.content.Context;

import com.brinodex.sync.utils.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class CrashlyticsWrapper {
	private static final String TAG = "CrashlyticsWrapper";
	private static Class<?> fabricClass = null;
	private static Class<?> crashlyticsClass = null;
	private static Class<?> kitsClass = null;
    private static Class<?> kitClass = null;
    private static Method logException;
    private static Method log;
    private static Method setString;
    
    private static boolean found;
    
	static {
		// Any lookup failure is swallowed. Fields set before the failure keep their values, but
		// found stays false.
		try {
			fabricClass = Class.forName("io.fabric.sdk.android.Fabric");
			crashlyticsClass = Class.forName("com.crashlytics.android.Crashlytics");
			// An array class name in JVM descriptor form, needed because the static with method
			// takes a Kit array parameter.
			kitsClass = Class.forName("[Lio.fabric.sdk.android.Kit;");
			kitClass = Class.forName("io.fabric.sdk.android.Kit");
			logException = crashlyticsClass.getMethod("logException", Throwable.class);
			log = crashlyticsClass.getMethod("log", int.class, String.class, String.class);
			setString = crashlyticsClass.getMethod("setString", String.class, String.class);
		} catch (Exception e) {
		}
		found = (fabricClass != null) && (crashlyticsClass != null) && (kitsClass != null) && (kitClass != null)
				&& (logException != null) && (log != null) && (setString != null);
		Log.d(TAG, "CrashlyticsHandler" + (found ? " " : " not ") + "found");
	}
	
	public static void with(Context context) {
		if (found) {
			try {
				// Creates the SDK instance with its no-arg constructor and passes it as the only
				// element of a Kit array, as a varargs call would.
				Object crashlytics = crashlyticsClass.getConstructor().newInstance();

				Method with = fabricClass.getMethod("with", Context.class, kitsClass);
				Object arr = Array.newInstance(kitClass, 1);
			    Array.set(arr, 0, crashlytics);
				with.invoke(null, context, arr);
				
			} catch (Exception e) {
				Log.e(TAG, "[with] exception :" + ((e.getMessage() != null) ? e.getMessage() : "message is null"));
			}
		}
	}
	
	public static void logException(Throwable throwable) {
		if (found) {
			try {				
				// The methods are static, so invoke gets null as the receiver.
				logException.invoke(null, throwable);
				
			} catch (Exception e) {
				Log.e(TAG, "[logException] exception :" + ((e.getMessage() != null) ? e.getMessage() : "message is null"));
			}
		}
	}
	
	public static void log(int priority, String tag, String msg) {
		if (found) {
			try {				
				log.invoke(null, priority, tag, msg);
				
			} catch (Exception e) {
				Log.e(TAG, "[log] exception :" + ((e.getMessage() != null) ? e.getMessage() : "message is null"));
			}
		}
	}
	
	public static void setString(String key, String value) {
		if (found) {
			try {				
				setString.invoke(null, key, value);
				
			} catch (Exception e) {
				Log.e(TAG, "[setString] exception :" + ((e.getMessage() != null) ? e.getMessage() : "message is null"));
			}
		}
	}
}
