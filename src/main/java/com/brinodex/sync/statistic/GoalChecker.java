/*
 * Marks a one-time goal as reached once the stored foreground time exceeds thirty minutes or the
 * stored run count reaches three. Completion is written to preferences, so a later instance loads
 * it as already complete and never completes again. The check runs lazily from getValue; a
 * completion made by this instance sets sendRequired, so the value becomes "1", otherwise it is an
 * empty string.
 */
package com.brinodex.sync.statistic;

import android.content.SharedPreferences;

import com.brinodex.sync.utils.Log;

class GoalChecker extends StatisticEvent{

	private static final long GOAL_COMPLETE_TIME = 30 * 60 * 1000; // 30 minutes, in ms
	private static final long GOAL_COMPLETE_RUNS = 3;

	boolean isComplete = false;
	boolean sendRequired = false;
	SharedPreferences manager;

	GoalChecker(SharedPreferences manager) {
		super(Keys.CHECKER_GOAL_COMPLETE_FLAG);
		this.manager = manager;
		isComplete = manager.getBoolean(getKey(), false);
	}

	void check() {
		if (!isComplete && (checkTotalForegroundTime() || checkRunCounts())) {
			setComplete();
		}
	}

	private boolean checkTotalForegroundTime() {
		long foregroundTime = manager.getLong(Keys.SESSION_TOTAL_FG_TIME, 0) / 1000; // s
		// Both sides are whole seconds: a stored 1,800,999 ms becomes 1800, which is not above
		// 1800, so at least 1,801 s is needed.
		return (foregroundTime > GOAL_COMPLETE_TIME / 1000);
	}

	private boolean checkRunCounts() {
		int runCounts = manager.getInt(Keys.SESSION_RUN_NUMBER, 0);
		// Reads the count Session bumps on each start, so the third stored start is enough.
		return (runCounts >= GOAL_COMPLETE_RUNS);
	}

	public void setComplete() {
		if (!isComplete) {
			isComplete = true;
			SharedPreferences.Editor ed = manager.edit();
			ed.putBoolean(getKey(), isComplete);
			// The flag is committed before sendRequired is raised, so the stored state is written
			// by the time the value turns to "1".
			ed.commit();
			sendEvent();
		}
	}

	private void sendEvent() {
		sendRequired = true;
	}

	@Override
	public String getValue() {
		check();
		Log.v(TAG,
				String.format("[GoalChecker][%s] getValue - %s", getKey(), Boolean.toString(sendRequired)));
		return sendRequired ? "1" : "";
	}
}
