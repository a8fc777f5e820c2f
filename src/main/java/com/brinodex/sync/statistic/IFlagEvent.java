/*
 * Setters for a boolean statistic, implemented by FlagEvent.
 */
package com.brinodex.sync.statistic;

public interface IFlagEvent {

	public void setTrue();

	public void setFalse();

	public void setFlag(Boolean flag);

}
