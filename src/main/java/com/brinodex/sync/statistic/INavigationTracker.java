/*
 * Receives an integer code for each activity visit.
 */
package com.brinodex.sync.statistic;

public interface INavigationTracker {

	public void visitActivity(int code);

}
