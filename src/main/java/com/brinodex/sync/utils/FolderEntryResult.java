/*
 * Pairs a FolderEntry with an error code so one value carries both; create sets both public
 * fields.
 */
package com.brinodex.sync.utils;

import com.brinodex.sync.service.FolderEntry;

public class FolderEntryResult {
    public FolderEntry entry;
    public int errorCode;

    public static FolderEntryResult create(FolderEntry entry, int errorCode){
        FolderEntryResult result = new FolderEntryResult();
        result.entry = entry;
        result.errorCode = errorCode;
        return result;
    }

}
