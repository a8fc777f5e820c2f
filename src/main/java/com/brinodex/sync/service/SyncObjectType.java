/*
 * Kinds of sync object; SyncFolder passes Folder to the SyncObject constructor.
 */
package com.brinodex.sync.service;

public enum SyncObjectType {
	Unknown,
	Folder,
	File,
	Device;
}
