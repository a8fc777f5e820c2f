package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Answers (com.crashlytics.sdk.android, not served by Maven Central), the analytics
 * kit of the crash-report service. Events go to the Android log instead of a server.
 */
public class Answers extends Kit {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
