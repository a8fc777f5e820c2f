/*
 * Callbacks for opening and closing the backup configuration.
 */
package com.brinodex.sync.ui.activity;

public interface IBackupFragmentAction {
	
	void onBackupConfigurateClick();
	
	void onBackupConfigurateClose();

}
