/*
 * Checked exception with a message and an optional cause, so callers must declare or catch it.
 */
package com.brinodex.sync;

public class ConfigNotLoadedException extends Exception {
    private static final long serialVersionUID = 11L;

	public ConfigNotLoadedException(String msg) {
        super(msg);
    }


    public ConfigNotLoadedException(String msg, Throwable reason) {
        super(msg, reason);
    }
}
