/*
 * Tracks a boolean flag alongside its default and reports a value only while the flag differs from
 * that default.
 */
package com.brinodex.sync.statistic;

import com.brinodex.sync.utils.Log;

class FlagEvent extends StatisticEvent implements IFlagEvent{

	private Boolean defaultValue = false;
	private Boolean flag = false;

	public FlagEvent(String key, Boolean defaultValue) {
		super(key);
		this.defaultValue = defaultValue;
		this.flag = this.defaultValue;
	}
	
	public FlagEvent(String key){
		this(key, false);
	}

	@Override
	public void setFlag(Boolean flag) {
		Log.v(TAG,
				String.format("[FlagEvent][%s] setFlag - %s", getKey(), Boolean.toString(flag)));
		this.flag = flag;
	}

	@Override
	public void setTrue() {
		setFlag(true);
	}

	@Override
	public void setFalse() {
		setFlag(false);
	}

	@Override
	public String getValue() {
		// With default true, setFalse reports "0" and setTrue returns it to null; with default
		// false, setTrue reports "1".
		return flag == defaultValue ? null : (flag ? "1" : "0"); 
	}

}
