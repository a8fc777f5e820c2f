/*
 * Native entry points for the user id and extra report parameters.
 */
package com.brinodex.sync.statistic;

final class SyncStatisticsNative {

    private SyncStatisticsNative(){}
    
    public static native String getUserId();
    
    public static native StatisticPair[] getCfuParams();
    
}
