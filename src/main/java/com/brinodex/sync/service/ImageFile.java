/*
 * A SyncFile whose type is always set to Photo.
 */
package com.brinodex.sync.service;

public class ImageFile extends SyncFile {
	public ImageFile() {
		super(SyncFileType.Photo);
	}
}
