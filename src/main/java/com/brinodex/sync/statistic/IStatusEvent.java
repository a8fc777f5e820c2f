/*
 * Outcome of a staged operation: cancellation, success or failure code, each optionally with a
 * stage id, plus stage stepping.
 */
package com.brinodex.sync.statistic;

public interface IStatusEvent {

	public void cancelled();

	public void cancelled(int stageId);
	
	public void success();

	public void success(int stageId);

	public void failed(int errorCode);

	public void failed(int errorCode, int stageId);

	public void incStage();

	public void resetStage();

}
