/*
 * A SyncFile whose type is always set to Video.
 */
package com.brinodex.sync.service;

public class VideoFile extends SyncFile {
	public VideoFile() {
		super(SyncFileType.Video);
	}
}
