/*
 * A SyncFile whose type is always set to Music.
 */
package com.brinodex.sync.service;

public class AudioFile extends SyncFile {
	public AudioFile() {
		super(SyncFileType.Music);
	}
}
