/*
 * Shared string keys for files and folders, named FILES and FOLDERS.
 */
package com.brinodex.sync.service;

public class SyncPropertis {
    public static final String FILES = "files"; //$NON-NLS-1$
    public static final String FOLDERS = "folders"; //$NON-NLS-1$
}
