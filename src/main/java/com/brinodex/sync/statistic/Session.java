/*
 * Times an app session in three spans: start/stop bound the background span, activate/deactivate
 * the foreground span, startCore/stopCore the core span. activate calls start first and stop calls
 * deactivate first, so a foreground span cannot be open while the session is stopped. start bumps
 * a stored run count, each deactivate adds its foreground span and the wall time since the last
 * flush to preference totals, and stopCore adds the core span. getEntities builds five entities
 * once and reuses them; each reports its figure in seconds when read.
 */
package com.brinodex.sync.statistic;

import android.content.SharedPreferences;

import com.brinodex.sync.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Session extends EntityContainer implements IAppSession {

	long startTime_FG = 0;
	long stopTime_FG = 0;

	long startTime_BG = 0;
	long stopTime_BG = 0;

	long totalTime_FG = 0;
	long totalTime_BG = 0;

	long totalTime_ACT = 0;
	long totalTime = 0;
	/**
	 * Start of the wall-time span not yet added to SESSION_TOTAL_TIME; updateTotalTime moves it
	 * forward after each flush.
	 */
	long totalStartTime = 0;
	long inactiveTime = 0;

	long startTime_ACT = 0;
	long stopTime_ACT = 0;

	boolean isStarted = false;
	boolean isActivated = false;

	SharedPreferences manager;

	Session(SharedPreferences manager) {
		super();
		totalTime_FG = 0;
		totalTime_BG = 0;

		isStarted = false;
		isActivated = false;

		startTime_FG = 0;
		stopTime_FG = 0;

		startTime_BG = 0;
		stopTime_BG = 0;

		totalTime_ACT = 0;

		totalStartTime = getTime();

		this.manager = manager;
	}

	@Override
	public void start() {
		if (!isStarted) {
			Log.v(TAG, String.format("[Session] start "));
			isStarted = true;
			startTime_BG = getTime();
			// Runs are counted per start, not per activate; a repeated start without stop is
			// ignored by the isStarted guard.
			increaseRuns();
		}
	}

	@Override
	public void stop() {
		deactivate();
		if (isStarted) {
			Log.v(TAG, String.format("[Session] stop "));
			isStarted = false;
			stopTime_BG = getTime();
			// The background span covers the whole started period, foreground included; the
			// reported entity subtracts the foreground part.
			totalTime_BG += (stopTime_BG - startTime_BG);
		}
	}

	@Override
	public void activate() {
		start();
		if (!isActivated) {
			Log.v(TAG, String.format("[Session] activate "));
			isActivated = true;
			startTime_FG = getTime();
		}
	}

	@Override
	public void deactivate() {
		if (isActivated) {
			Log.v(TAG, String.format("[Session] deactivate "));
			isActivated = false;
			stopTime_FG = getTime();
			// Activating at 10,000 ms and deactivating at 25,000 ms adds 15,000 ms here and the
			// same to the stored foreground total.
			totalTime_FG += (stopTime_FG - startTime_FG);
			updateTotalForegroundTime();
			updateTotalTime();
		}
	}

	@Override
	public void startCore() {
		startTime_ACT = getTime();
		stopTime_ACT = 0;
	}

	@Override
	public void stopCore() {
		stopTime_ACT = getTime();
		// Assigns rather than adds: totalTime_ACT holds only the latest core span, which
		// updateActiveTotalTime then adds to the stored total.
		totalTime_ACT = stopTime_ACT - startTime_ACT;
		updateActiveTotalTime();
	}

	private void increaseRuns() {
		// A missing entry reads as 0, so the first start stores 1.
		int runs = manager.getInt(Keys.SESSION_RUN_NUMBER, 0);
		SharedPreferences.Editor ed = manager.edit();
		ed.putInt(Keys.SESSION_RUN_NUMBER, runs + 1);
		ed.commit();
	}

	private void updateTotalForegroundTime() {
		long time = manager.getLong(Keys.SESSION_TOTAL_FG_TIME, 0);
		SharedPreferences.Editor ed = manager.edit();
		ed.putLong(Keys.SESSION_TOTAL_FG_TIME, time + (stopTime_FG - startTime_FG));
		ed.commit();
	}

	private void updateTotalTime() {
		long time = manager.getLong(Keys.SESSION_TOTAL_TIME, 0);
		long currentTime = getTime();
		// With totalStartTime at 1,000 and now at 61,000 this adds 60,000 ms, then moves the start
		// to 61,000 so that span is not added again.
		totalTime = currentTime - totalStartTime;
		SharedPreferences.Editor ed = manager.edit();
		ed.putLong(Keys.SESSION_TOTAL_TIME, time + totalTime);
		ed.commit();
		totalStartTime = currentTime;
	}

	private void updateActiveTotalTime() {
		long time = manager.getLong(Keys.SESSION_TOTAL_ACTIVE_TIME, 0);
		// stopTime_ACT is 0 only while a core span is open; the span is closed at now, and both
		// marks are cleared so the check in getEntities does not flush it again.
		if (stopTime_ACT == 0) {
			stopTime_ACT = getTime();
			totalTime_ACT = stopTime_ACT - startTime_ACT;
			startTime_ACT = stopTime_ACT = 0;
		}
		SharedPreferences.Editor ed = manager.edit();
		ed.putLong(Keys.SESSION_TOTAL_ACTIVE_TIME, time + totalTime_ACT);
		ed.commit();
	}

	private long getTime() {
		return System.currentTimeMillis();
	}

	@Override
	List<IStatisticEntity> getEntities() {
		if (entities == null || entities.isEmpty()) {
			this.entities = new ArrayList<IStatisticEntity>();
			this.entities.add(new StatisticEvent(Keys.SESSION_TOTAL_BG_TIME) {
				@Override
				public String getValue() {
					// Background span minus foreground span, each including an open interval up to
					// now: 120,000 ms started with 45,000 ms in foreground reports 75.
					long bg = isStarted ? totalTime_BG + (getTime() - startTime_BG) : totalTime_BG;
					long fg = isActivated ? totalTime_FG + (getTime() - startTime_FG) : totalTime_FG;
					return Long.toString((bg - fg) / 1000);
				}
			});
			this.entities.add(new StatisticEvent(Keys.SESSION_TOTAL_FG_TIME) {
				@Override
				public String getValue() {
					// Counts only closed foreground spans, unlike the background entity above.
					return Long.toString(totalTime_FG / 1000);
				}
			});
			this.entities.add(new StatisticEvent(Keys.SESSION_RUN_NUMBER) {
				@Override
				public String getValue() {
					return Integer.toString(manager.getInt(getKey(), 0));
				}
			});
			// Flushes wall time since the last flush into the stored total before the
			// SESSION_TOTAL_TIME entity reads it.
			updateTotalTime();
			this.entities.add(new StatisticEvent(Keys.SESSION_TOTAL_TIME) {
				@Override
				public String getValue() {
					// Read from preferences on each call, so later flushes by deactivate show up;
					// milliseconds are truncated to whole seconds.
					return Long.toString(manager.getLong(getKey(), 0) / 1000);
				}
			});
			// Same for a running core interval; it runs only when the list is first built.
			if (startTime_ACT != 0 && stopTime_ACT == 0) {
				updateActiveTotalTime();
			}
			this.entities.add(new StatisticEvent(Keys.SESSION_TOTAL_ACTIVE_TIME) {
				@Override
				public String getValue() {
					return Long.toString(manager.getLong(getKey(), 0) / 1000);
				}
			});
		}
		return super.getEntities();
	}
}
