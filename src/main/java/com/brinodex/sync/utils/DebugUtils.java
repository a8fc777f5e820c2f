/*
 * Runs hidden debug actions keyed by message strings. One action throws a NullPointerException on
 * purpose. The other sets the "send_statistic" flag in a private preferences file, but only once
 * init has stored a Context.
 */
package com.brinodex.sync.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugUtils {

    public static final String DEBUG_MSG_CRASH = "SNC.DBG.CRASH";
    public static final String DEBUG_MSG_ENABLE_STATS = "SNC.DBG.STATS";

    private static Context context;

    static abstract class DebugAction {
        private String actionName;

        public DebugAction(String actionName) {
            this.actionName = actionName;
        }

        public abstract void doAction(Object...args);
    }

    private static DebugAction actions[] =  {
            new DebugAction(DEBUG_MSG_CRASH) { public void doAction(Object...args) {throw new NullPointerException("Debug crash");}},
            new DebugAction(DEBUG_MSG_ENABLE_STATS) {
                public void doAction(Object... args) {
                    if (context != null) {
                        SharedPreferences pref = context.getSharedPreferences("SyncStatistics", Context.MODE_PRIVATE);
                        pref.edit().putBoolean("send_statistic", true).apply();
                    }
                }
            }
    };

    /**
     * Compares the message, ignoring case, with each action name in array order. It runs the first
     * match with no arguments and returns true. Otherwise it returns false, including for null,
     * since equalsIgnoreCase is false for null.
     */
    public static boolean checkDebugMessage(String message) {
        for(DebugAction action : actions) {
            if(action.actionName.equalsIgnoreCase(message)) {
                action.doAction();
                return true;
            }
        }

        return false;
    }

    public static void init(Context context) {
        DebugUtils.context = context;
    }

}
