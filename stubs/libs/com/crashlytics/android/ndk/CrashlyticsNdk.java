package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for CrashlyticsNdk (com.crashlytics.sdk.android, not served by Maven Central), the
 * crash-report kit for native crashes. It does nothing.
 */
public class CrashlyticsNdk extends Kit {
}
