/*
 * Lifecycle calls that Session uses to time its background, foreground and core spans.
 */
package com.brinodex.sync.statistic;

public interface IAppSession {

	public void start();

	public void stop();

	public void activate();

	public void deactivate();

	public void startCore();

	public void stopCore();

}
