/*
 * Pairs an error code with a folder id so one value carries both; create fills both public fields.
 */
package com.brinodex.sync.utils;

public class AddFolderResult {
    public int errorCode;
    public long folderId;

    public static AddFolderResult create(int errorCode, long folderId){
        AddFolderResult result = new AddFolderResult();
        result.errorCode = errorCode;
        result.folderId = folderId;
        return result;
    }
}
