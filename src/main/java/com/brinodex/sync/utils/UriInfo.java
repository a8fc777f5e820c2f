/*
 * Holds a file name together with its size as a mutable pair.
 */
package com.brinodex.sync.utils;

public class UriInfo {
    public String fileName;
    public long fileSize;
    public UriInfo(String fileName, long fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}
