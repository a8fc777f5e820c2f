/*
 * Lets a queued UI event show its dialog on a given activity.
 */
package com.brinodex.sync.linker.behavior;

import android.app.Activity;

public interface ILinkerUICallback {
	void showDialog(Activity activity);
}
