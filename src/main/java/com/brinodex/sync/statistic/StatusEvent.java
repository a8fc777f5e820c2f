/*
 * Records how a staged operation ends under a key (success, cancellation, or failure with an error
 * code), tagging each event with a stage from -1 to 3. getValue packs counts of these events into
 * one hex number. Callers either pass a stage explicitly, or move the shared stage field with
 * incStage and resetStage and then use the no-argument forms, which tag events with that current
 * stage.
 */
package com.brinodex.sync.statistic;

import android.util.Pair;

import com.brinodex.sync.utils.Log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

class StatusEvent extends StatisticEvent implements IStatusEvent {
	
	/**
	 * Stages run from -1 to 3; the four-slot stage counter and the per-stage fields in getValue
	 * cover only stages 0 to 3.
	 */
	private final static int MAX_STAGE = 3;
	/**
	 * Error codes 0 to 15 fit the 4-bit field that starts at bit 54 in getValue.
	 */
	private final static int MAX_ERROR_CODE = 15;
	
	List<Integer> successEvents = new ArrayList<Integer>();
	List<Integer> cancelledEvents = new ArrayList<Integer>();
	List<Pair<Integer, Integer>> failedEvents = new ArrayList<Pair<Integer, Integer>>();
	
	/**
	 * Starts at -1, so events recorded before the first incStage are tagged -1.
	 */
	int stage = -1;
	
	public StatusEvent(String key) {
		super(key);
	}
	
	// API

	public void success(int stage) {
		Log.v("BTSync - SyncStatistics", String.format("[StatusEvent][%s] success - %s", getKey(), Integer.toString(stage)));
		// Only values below -1 are rejected, so -1 is accepted despite the message.
		if(stage < -1) {
			throw new InvalidParameterException("Stage cannot be less than 0");
		}
		if(stage > MAX_STAGE) {
			throw new InvalidParameterException("Stage is exceeded max value");
		}
		successEvents.add(Integer.valueOf(stage));
	}
	
	public void cancelled(int stage) {
		Log.v("BTSync - SyncStatistics", String.format("[StatusEvent][%s] cancelled - %s", getKey(), Integer.toString(stage)));
		if(stage < -1) {
			throw new InvalidParameterException("Stage cannot be less than 0");
		}
		if(stage > MAX_STAGE) {
			throw new InvalidParameterException("Stage is exceeded max value");
		}
		cancelledEvents.add(Integer.valueOf(stage));
	}
	
	public void failed(int stage, int errorCode) {
		Log.v("BTSync - SyncStatistics", String.format("[StatusEvent][%s] failed - %s %s", getKey(), Integer.toString(stage), Integer.toString(errorCode)));
		if(stage < -1) {
			throw new InvalidParameterException("Stage cannot be less than 0");
		}
		if(stage > MAX_STAGE) {
			throw new InvalidParameterException("Stage is exceeded max value");
		}
		if(errorCode < 0) {
			throw new InvalidParameterException("Error code cannot be less than 0");
		}
		if(errorCode > MAX_ERROR_CODE) {
			throw new InvalidParameterException("Error code is exceeded max value");
		}
		failedEvents.add(new Pair<Integer, Integer>(stage, errorCode));
	}
	
	/**
	 * Uses the current stage, which is still -1 until incStage has been called.
	 */
	public void success() {
		success(stage);
	}
	
	public void cancelled() {
		cancelled(stage);
	}
	
	public void failed(int errorCode) {
		failed(stage, errorCode);
	}

	@Override
	public String getValue() {
		// Bit layout: success total from bit 0, cancelled total from 8, cancelled counts for
		// stages 0 to 3 at 14, 20, 26 and 32, failed total at 40, most-failed stage at 46 and its
		// count at 48, most frequent error code at 54 and its count at 58.
		long result = 0l;

		try
		{
			result = successEvents.size();
			result += cancelledEvents.size() << 8;
			result += getCountForStage(cancelledEvents, 0) << 14;
			result += getCountForStage(cancelledEvents, 1) << 20;
			// From shift 26 upward the count is widened to long first, so the shifted bits are not
			// lost in int arithmetic.
			result += (long) getCountForStage(cancelledEvents, 2) << 26;
			result += (long) getCountForStage(cancelledEvents, 3) << 32;
			result += (long) failedEvents.size() << 40;
			Pair<Integer, Integer> pair = getMaxKeyCounter(failedEvents);
			result += (long) pair.first << 46;
			result += (long) pair.second << 48;
			pair = getMaxValueCounter(failedEvents);
			result += (long) pair.first << 54;
			result += (long) pair.second << 58;
		} catch(Exception e) {
			Log.e("BTSync - SyncStatistics", e.toString());
		}

		return Long.toHexString(result);
	}

	private int getCountForStage(List<Integer> array, int stage){
		int counter = 0;
		for(int i: array){
			if (i == stage){
				++counter;
			}
		}
		return counter;
	}

	/**
	 * Returns stage number and event count for this stage ( i.e. -getMaxKeyCounter-(listOfStage) = 3:20; where
	 * 	3 is a stage number(key), 20 is event count for this stage(value) )
	 */
	private Pair<Integer, Integer> getMaxKeyCounter(List<Pair<Integer, Integer>> array){
		// Slots are stages 0 to 3; failures tagged -1 are skipped by the check below.
		int[] counter = new int[4];
		for(Pair<Integer, Integer> i: array){
			if (i.first >= 0){
				++counter[i.first];
			}
		}

		int max_key = 0;
		int max_value = counter[max_key];
		// The strict comparison keeps the lowest stage on ties, and an empty list gives (0,0).
		// Example: failures at stages {2,2,1} give counts [0,1,2,0] and return (2,2).
		for (int i=0; i < counter.length; i++){
			if (counter[i] > max_value){
				max_key = i;
				max_value = counter[i];
			}
		}
		return new Pair<Integer, Integer>(max_key, max_value);
		
	}

	/**
	 * Returns most frequest error code and it occur count.
	 * ex. for { 2:2, 3:5 } - would return (3,5)
	 */
	private Pair<Integer, Integer> getMaxValueCounter(List<Pair<Integer, Integer>> array){
		// One slot per error code from 0 to 15, so any code accepted by failed() indexes within
		// range.
		int[] counter = new int[MAX_ERROR_CODE + 1];
		for(Pair<Integer, Integer> i: array){
			if (i.second >= 0){
				++counter[i.second];
			}
		}

		int max_key = 0;
		int max_value = counter[max_key];
		// As with stages, ties go to the lowest error code.
		for (int i=0; i < counter.length; i++){
			if (counter[i] > max_value){
				max_key = i;
				max_value = counter[i];
			}
		}
		return new Pair<Integer, Integer>(max_key, max_value);
	}
	
	/**
	 * increment current stage value
	 */
	public void incStage() {
		// The stage stops at 3; further calls only log a warning.
		if(stage >= MAX_STAGE) {
			Log.w("BTSync - SyncStatistics", "[StatusEvent] incStage - MAX_STAGE value is exceeded ");
		}
		else
		{
			++stage;
		}
	}
	
	/**
	 * reset current stage value to 0
	 */
	public void resetStage() {
		// Resets to 0, not to the initial -1, so tagging resumes at the first stage.
		stage = 0;
	}
}
