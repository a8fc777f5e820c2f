/*
 * Callbacks a linking behavior uses to start, cancel or retry linking.
 */
package com.brinodex.sync.linker;

public interface ILinkerCallback {
	void onDialogRequired();
	void onLinkingStarted();
	void onLinkingCanceled();
	void onLinkingRetry();
}
