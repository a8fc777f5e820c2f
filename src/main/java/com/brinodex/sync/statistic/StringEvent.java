/*
 * Holds one string under a key, given at construction or later through setValue, and returns it
 * unchanged as the event value; it stays null if never given.
 */
package com.brinodex.sync.statistic;

class StringEvent extends StatisticEvent implements IStatisticString {
	
	String value;
	
	public StringEvent(String key) {
		this(key, null);
	}
	
	public StringEvent(String key, String defaultString) {
		super(key);
		value = defaultString;
	}
	
	// API
	
	/**
	 * 
	 * @param str new string value
	 */
	public void setValue(String str) {
		value = str;
	}

	@Override
	public String getValue() {
		return value;
	}
}
