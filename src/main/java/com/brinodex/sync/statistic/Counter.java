/*
 * Keeps an in-memory integer count that can be raised, lowered or set, logs each change, and
 * reports it as a string.
 */
package com.brinodex.sync.statistic;

import com.brinodex.sync.utils.Log;

class Counter extends StatisticEvent implements IStatisticCounter {

	int value = 0;

	public Counter(String name) {
		super(name);
	}

	@Override
	public void increase() {
		value++;
		Log.v(TAG,
				String.format("[Counter][%s] increase - %s", getKey(), Integer.toString(value)));
	}

	@Override
	public void decrease() {
		value--;
		// Clamps at zero, so decrease on 0 leaves 0, but set stores whatever count it is given.
		if (value < 0) {
			value = 0;
		}
		Log.v(TAG,
				String.format("[Counter][%s] decrease - %s", getKey(), Integer.toString(value)));
	}

	@Override
	public void set(int count) {
		this.value = count;
		Log.v(TAG,
				String.format("[Counter][%s] set - %s", getKey(), Integer.toString(value)));
	}

	@Override
	public String getValue() {
		// Zero reports null, so an untouched counter yields no value while a count of 3 yields
		// "3".
		return value == 0 ? null : Integer.toString(value);
	}

}
