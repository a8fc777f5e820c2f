/*
 * Operations on an integer statistic, implemented by Counter and SavedCounter.
 */
package com.brinodex.sync.statistic;

public interface IStatisticCounter {

	public void increase();

	public void decrease();

	public void set(int count);

}
