/*
 * Base for keyed entities: stores a key set once and calls the empty init hook from the
 * constructor, before any subclass fields are assigned.
 */
package com.brinodex.sync.statistic;

abstract class StatisticEvent implements IStatisticEntity {
	protected static final String TAG = "BTSync - SyncStatistics";

	private String key;

	public StatisticEvent(String key) {
		super();
		this.key = key;
		init();
	}

	void init() {
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public abstract String getValue();

}
