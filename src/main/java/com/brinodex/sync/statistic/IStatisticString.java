/*
 * Setter for a string statistic held under a key.
 */
package com.brinodex.sync.statistic;

public interface IStatisticString {

	public void setValue(String value);

}
