/*
 * Persists a counter in shared preferences: it loads the stored count when built, writes the count
 * back after each increase or decrease, and removes the stored entry whenever its value is read,
 * while the in-memory count stays.
 */
package com.brinodex.sync.statistic;

import android.content.SharedPreferences;

import com.brinodex.sync.utils.Log;

class SavedCounter extends Counter{

	SharedPreferences manager;

	private SavedCounter(String name) {
		super(name);
	}
	
	public SavedCounter(SharedPreferences manager, String name){
		this(name);
		this.manager = manager;
		// A missing entry loads as 0.
		this.value = manager.getInt(getKey(), 0);
	}

	@Override
	public void increase() {
		super.increase();
		// set is not overridden, so a set count stays in memory only until the next increase or
		// decrease writes it.
		commitChanges();
	}

	@Override
	public void decrease() {
		super.decrease();
		commitChanges();
	}

	private void commitChanges() {
		try {
			Log.v(TAG, "[SavedCounter] Commit changes");
			SharedPreferences.Editor ed = manager.edit();
			ed.putInt(getKey(), value);
			// commit writes synchronously; any exception is logged and the in-memory count is
			// kept.
			ed.commit();
		} catch (Exception e) {
			Log.w(TAG, "[SavedCounter] ERROR!" + e.getMessage());
		}
	}
	
	@Override
	public String getValue() {
		try {
			SharedPreferences.Editor ed = manager.edit();
			// Removing the entry before reading means a restart after a read starts the count from
			// 0.
			ed.remove(getKey());
			ed.commit();
		} catch (Exception e) {
			Log.w(TAG, "[SavedCounter] [delete key] ERROR!" + e.getMessage());
		}
		return super.getValue();
	}

}
