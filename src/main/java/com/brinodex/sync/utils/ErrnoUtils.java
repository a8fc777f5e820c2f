/*
 * Turns an I/O error message into a small numeric code by looking for errno names in its text.
 */
package com.brinodex.sync.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrnoUtils {

    public final static int ERRNO_NO_ERROR = 0;
    public final static int ERRNO_NO_SPACE = 1;
    public final static int ERRNO_IS_A_DIRECTORY = 2;
    public final static int ERRNO_PERMISSION_DENIED = 3;

    public final static String ESTR_NO_SPACE = "ENOSPC";
    public final static String ESTR_IS_A_DIRECTORY = "EISDIR";
    public final static String ESTR_PERMISSION_DENIED = "EACCES";

    /**
     * Array order decides the result when a message contains several names.
     */
    private final static Error[] ERRORS = new Error[] {
            new Error(ERRNO_NO_SPACE, ESTR_NO_SPACE),
            new Error(ERRNO_IS_A_DIRECTORY, ESTR_IS_A_DIRECTORY),
            new Error(ERRNO_PERMISSION_DENIED, ESTR_PERMISSION_DENIED)
    };

    private final static class Error {
        String errorStr;
        int code;

        public Error(int code, String errorStr) {
            this.errorStr = errorStr;
            this.code = code;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IOError {}

    /**
     * Returns the code of the first entry whose name appears anywhere in the message. Null or no
     * match gives ERRNO_NO_ERROR. For example, "open failed: EACCES (Permission denied)" yields
     * ERRNO_PERMISSION_DENIED.
     */
    public static int tryToGetErrnoFromMessage(String message) {
        int result = ERRNO_NO_ERROR;

        if(message == null) {
            return result;
        }

        for(Error error : ERRORS) {
            if(message.contains(error.errorStr)) {
                return error.code;
            }
        }

        return result;
    }

}
