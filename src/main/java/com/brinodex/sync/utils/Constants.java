/*
 * String constants for link and protocol prefixes, the path separator and the default download
 * directory name.
 */
package com.brinodex.sync.utils;

public class Constants {
    public static final String PROTOCOL_PREFIX = "btsync://link.getsync.com/";
    public static final String BTSYNC_PROTOCOL = "btsync://";

    public static final String LINK_PREFIX = "https://link.getsync.com/";
    public static final String STR_TO_LINK_PREFIX = "btsync://";

    public static final String PATH_SEPARATOR = "/";

    public static final String DEFAULT_DOWNLOAD_DIR = "BitTorrent Sync";
}
