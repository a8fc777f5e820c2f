/*
 * Keeps one statistic object per key in a table, creating status, flag, counter or string events
 * on first request so repeated calls with the same key return the same object. Each public
 * accessor binds a fixed key from Keys to one of the four private getters. Only the native-crash
 * counter is created up front, as a SavedCounter backed by the shared preferences, when the
 * constructor runs initEvents. getEntities exposes the table's values as a list for reading every
 * key and value together.
 */
package com.brinodex.sync.statistic;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Events extends EntityContainer {

	Object locker = new Object();
	/**
	 * Preferences handed to the persisted native-crash counter.
	 */
	SharedPreferences manager;

	/**
	 * The getters lock on this table itself, so the contains-then-put steps in each getter run as
	 * one unit.
	 */
	private Hashtable<String, IStatisticEntity> events = new Hashtable<String, IStatisticEntity>();

	public Events(SharedPreferences manager) {
		super();
		this.manager = manager;
		initEvents();
	}

	private IStatusEvent getStatusSyncEvent(String key) {
		synchronized (events) {
			// The first request for a key fixes its object type; asking for the same key through a
			// different getter would fail the cast.
			if (!events.containsKey(key)) {
				events.put(key, new StatusEvent(key));
			}
			return (IStatusEvent) events.get(key);
		}
	}

	private IFlagEvent getFlagSyncEvent(String key, Boolean defaultValue) {
		synchronized (events) {
			// defaultValue only applies when the flag is first created; later calls with another
			// default get the existing flag unchanged.
			if (!events.containsKey(key)) {
				events.put(key, new FlagEvent(key, defaultValue));
			}
			return (IFlagEvent) events.get(key);
		}
	}

	private IStatisticCounter getCounter(String key) {
		synchronized (events) {
			IStatisticCounter counter;
			if (!events.containsKey(key)) {
				events.put(key, new Counter(key));
				counter = (IStatisticCounter) events.get(key);
			} else {
				counter = (IStatisticCounter) events.get(key);
			}
			return counter;
		}
	}

	private IStatisticString getStringEvent(String key, String defaultValue) {
		synchronized (events) {
			if (!events.containsKey(key)) {
				events.put(key, new StringEvent(key, defaultValue));
			}
			return (IStatisticString) events.get(key);
		}
	}

	public IStatusEvent addFolder() {
		return getStatusSyncEvent(Keys.EVENT_ADD_FOLDER_KEY);
	}

	public IStatusEvent addBackup() {
		return getStatusSyncEvent(Keys.EVENT_ADD_BACKUP_KEY);
	}

	public IStatusEvent scanQR() {
		return getStatusSyncEvent(Keys.EVENT_SCAN_QR_KEY);
	}

	public IStatusEvent downloadAll() {
		return getStatusSyncEvent(Keys.EVENT_DOWNLOAD_ALL_KEY);
	}

	public IStatusEvent sendFiles() {
		return getStatusSyncEvent(Keys.EVENT_SEND_FILES_KEY);
	}

	public IStatusEvent downloadFiles() {
		return getStatusSyncEvent(Keys.EVENT_DOWNLOAD_FILES_KEY);
	}

	public IFlagEvent hasInternetConnection() {
		// Default true, so this flag reports a value only after it has been set to false.
		return getFlagSyncEvent(Keys.EVENT_HAS_CONNECTION_KEY, true);
	}

	public IFlagEvent autoStartEnabled() {
		return getFlagSyncEvent(Keys.EVENT_AUTO_START_KEY, false);
	}

	public IFlagEvent notificationEnabled() {
		return getFlagSyncEvent(Keys.EVENT_USE_NOTIFICATIONS_KEY, true);
	}

	public IFlagEvent useCellularData() {
		return getFlagSyncEvent(Keys.EVENT_USE_CELLULAR_DATA_KEY, false);
	}

	public IFlagEvent useBatterySaver() {
		return getFlagSyncEvent(Keys.EVENT_USE_BATTERY_SAVER_KEY, false);
	}

	public IStatisticCounter foldersAdded() {
		return getCounter(Keys.COUNTER_FOLDERS_ADDED);
	}

	public IStatisticCounter foldersDeleted() {
		return getCounter(Keys.COUNTER_FOLDERS_DELETED);
	}

	public IStatisticCounter backupFoldersAdded() {
		return getCounter(Keys.COUNTER_BACKUP_FOLDERS_ADDED);
	}

	public IStatisticCounter backupFoldersDeleted() {
		return getCounter(Keys.COUNTER_BACKUP_FOLDERS_DELETED);
	}

	public IStatisticCounter totalFolders() {
		return getCounter(Keys.COUNTER_TOTAL_FOLDERS);
	}

	public IStatisticCounter totalAutoSyncFolders() {
		return getCounter(Keys.COUNTER_AUTOSYNC_FOLDERS);
	}

	/**
	 * This key is pre-created in initEvents as a SavedCounter, so unlike the other counters it
	 * starts from the stored count and persists each change.
	 */
	public IStatisticCounter totalNativeCrashes() {
		return getCounter(Keys.COUNTER_NATIVE_CRASHES);
	}

	public IStatisticString referrer() {
		return getStringEvent(Keys.REFERRER_KEY, null);
	}

	void initEvents() {
		synchronized (events) {
			// Clearing drops every event created so far, so later accessor calls build fresh
			// objects in their default state.
			events.clear();
			events.put(Keys.COUNTER_NATIVE_CRASHES, new SavedCounter(manager, Keys.COUNTER_NATIVE_CRASHES));
		}
	}

	@Override
	List<IStatisticEntity> getEntities() {
		// Rebuilt from the events present whenever the number of events differs from the list,
		// so events created after an earlier build are included.
		if (entities == null || entities.size() != events.size()){
			entities = new ArrayList<IStatisticEntity>(events.values());
		}
		return super.getEntities();
	}

}
