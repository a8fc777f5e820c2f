/*
 * Maps a subset of the short statistic keys to upper-case event names and lists fixed session
 * event names as constants. getKey returns null for a null key and for any key other than the
 * eight it maps.
 */
package com.brinodex.sync.statistic;

public class MixpanelEventKeys {

	/**
	 * These constants are separate from getKey's results; only SESSION_RUN_NUMBER matches one of
	 * them.
	 */
	public static final String SESSION_START_SESSION = "START_SESSION";
	public static final String SESSION_STOP_SESSION = "STOP_SESSION";
	public static final String SESSION_RUN_NUMBER = "SESSION_RUN_NUMBER";
	public static final String SESSION_ACTIVATE_APP = "ACTIVATE_APP";
	public static final String SESSION_DEACTIVATE_APP = "DEACTIVATE_APP";
	public static final String SESSION_SHARE_FOLDER = "SESSION_SHARE_FOLDER";
	public static final String SESSION_SHARE_BACKUP = "SESSION_SHARE_BACKUP";
	public static final String SESSION_OPEN_FOLDER = "SESSION_OPEN_FOLDER";
	public static final String SESSION_OPEN_FILE = "SESSION_OPEN_FILE";
	public static final String SESSION_DOWNLOAD_FILE = "SESSION_DOWNLOAD_FILE";
	public static final String SESSION_SETTINGS_USAGE = "SESSION_SETTINGS_USAGE";

	public static String getKey(String key) {
		String mixPanelKey = null;
		// A null key skips every comparison and yields null instead of throwing.
		if (key != null) {
			// Matching is exact through equals: Keys.COUNTER_FOLDERS_ADDED gives
			// "COUNTER_FOLDERS_ADDED", while Keys.COUNTER_TOTAL_FOLDERS matches no branch and
			// gives null.
			if (key.equals(Keys.COUNTER_FOLDERS_ADDED)) {
				mixPanelKey = "COUNTER_FOLDERS_ADDED";
			} else if (key.equals(Keys.COUNTER_FOLDERS_DELETED)) {
				mixPanelKey = "COUNTER_FOLDERS_DELETED";
			} else if (key.equals(Keys.COUNTER_BACKUP_FOLDERS_ADDED)) {
				mixPanelKey = "COUNTER_BACKUP_FOLDERS_ADDED";
			} else if (key.equals(Keys.COUNTER_BACKUP_FOLDERS_DELETED)) {
				mixPanelKey = "COUNTER_BACKUP_FOLDERS_DELETED";
			} else if (key.equals(Keys.EVENT_ADD_BACKUP_KEY)) {
				mixPanelKey = "EVENT_ADD_BACKUP";
			} else if (key.equals(Keys.EVENT_ADD_FOLDER_KEY)) {
				mixPanelKey = "EVENT_ADD_FOLDER";
			} else if (key.equals(Keys.EVENT_SCAN_QR_KEY)) {
				mixPanelKey = "EVENT_SCAN_QR";
			} else if (key.equals(Keys.SESSION_RUN_NUMBER)) {
				mixPanelKey = "SESSION_RUN_NUMBER";
			}
		}
		return mixPanelKey;
	}
}
