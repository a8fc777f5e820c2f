/*
 * A key and value pair of strings built on Android's Pair.
 */
package com.brinodex.sync.statistic;

import android.util.Pair;

public class StatisticPair extends Pair<String, String> {

	public StatisticPair(String key, String value) {
		super(key, value);
	}

}
