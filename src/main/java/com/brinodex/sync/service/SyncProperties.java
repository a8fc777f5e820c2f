/*
 * String keys "folders" and "files", shared as public constants.
 */
package com.brinodex.sync.service;

public class SyncProperties {
	public static final String FOLDERS = "folders";
	public static final String FILES = "files";
}
