/*
 * Holds the short string keys shared by the statistic entities and the shared preferences. The
 * same constant names an entity in a report and, for the session totals, run count, goal flag and
 * crash counter, the stored preference entry as well, so changing one of those values leaves data
 * stored under the old value unread.
 */
package com.brinodex.sync.statistic;

public final class Keys {

	// System
	public static final String TIME_KEY = "t";
	public static final String USER_ID_KEY = "id";
	public static final String USER_ID2_KEY = "id2";
	public static final String FIRST_RUN_TIMESTAMP = "frts";
	public static final String NOW_TIMESTAMP = "nts";
	public static final String ACTION_TYPE = "tp";
	public static final String ACTION = "ac";
	public static final String PLATFORM_KEY = "pl";
	public static final String PLATFORM_VERSION_KEY = "plv";
	public static final String APP_VERSION_KEY = "uiv";
	public static final String COMPAIGN_CODE_KEY = "cmp";
	/**
	 * Key of the string event returned by Events.referrer.
	 */
	public static final String REFERRER_KEY = "ref";

	// Session
	public static final String SESSION_RUN_NUMBER = "srn";
	/**
	 * SESSION_TOTAL_ACTIVE_TIME, SESSION_TOTAL_TIME and SESSION_TOTAL_FG_TIME are also preference
	 * names under which Session accumulates milliseconds; GoalChecker reads the foreground total.
	 */
	public static final String SESSION_TOTAL_ACTIVE_TIME = "stat";
	public static final String SESSION_TOTAL_TIME = "stt";
	public static final String SESSION_TOTAL_FG_TIME = "sft";
	/**
	 * Only reported, computed live from Session fields; nothing is stored under this key.
	 */
	public static final String SESSION_TOTAL_BG_TIME = "sbt";

	// Events
	public static final String EVENT_ADD_FOLDER_KEY = "eaf";
	/**
	 * Event and counter values must stay distinct, because Events keeps them all in one table and
	 * casts each entry to the type of the getter that asks for it.
	 */
	public static final String EVENT_ADD_BACKUP_KEY = "ebp";
	public static final String EVENT_SCAN_QR_KEY = "eqr";
	public static final String EVENT_DOWNLOAD_ALL_KEY = "eda";
	public static final String EVENT_SEND_FILES_KEY = "esf";
	public static final String EVENT_DOWNLOAD_FILES_KEY = "edf";
	public static final String EVENT_HAS_CONNECTION_KEY = "ecn";
	public static final String EVENT_AUTO_START_KEY = "eas";
	public static final String EVENT_USE_NOTIFICATIONS_KEY = "eun";
	public static final String EVENT_USE_CELLULAR_DATA_KEY = "ecd";
	public static final String EVENT_USE_BATTERY_SAVER_KEY = "ebs";

	// Counters
	public static final String COUNTER_FOLDERS_ADDED = "cfa";
	public static final String COUNTER_FOLDERS_DELETED = "cfd";
	public static final String COUNTER_BACKUP_FOLDERS_ADDED = "cba";
	public static final String COUNTER_BACKUP_FOLDERS_DELETED = "cbd";
	public static final String COUNTER_TOTAL_FOLDERS = "ctf";
	public static final String COUNTER_AUTOSYNC_FOLDERS = "caf";
	/**
	 * Also the preference name under which SavedCounter persists the crash count.
	 */
	public static final String COUNTER_NATIVE_CRASHES = "cnc";

	// Checkers
	public static final String CHECKER_GOAL_COMPLETE_FLAG = "hgc";

	// Tracker
	public static final String TRACKER_NAVIGATION_STACK = "tns";

	/**
	 * Package-private, so code outside the package cannot instantiate this holder of constants.
	 */
	Keys() {
	}

}
