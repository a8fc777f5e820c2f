/*
 * Builds a navigation trail: each visited activity code appends characters to a string for at most
 * twenty visits, and getValue reports that string under the statistic name passed to the parent.
 */
package com.brinodex.sync.statistic;

import com.brinodex.sync.utils.Log;

class Tracker extends StatisticEvent implements INavigationTracker {

  private static final int MAX_COUNTER_STRING = 20;

  private String  navString      = "";
  private int     counterString  = 0;

  public Tracker() {
    super("tns");
  }

  @Override
  public void visitActivity(int activity) {
    Log.v("BTSync - SyncStatistics", "[Tracker] visitActivity - " + activity);
    if (counterString < MAX_COUNTER_STRING) {
      // Codes 0 to 15 append one hex digit, so 10 appends "a"; codes above 15 are cast to a char
      // and lowercased.
      if (activity <= 0xf) {
        navString = navString + Integer.toHexString(activity);
      }
      else {
        navString = navString + Character.toLowerCase((char) activity);
      }
      counterString++;
    }
    Log.v("BTSync - SyncStatistics", "[Tracker] navString - " + navString);
  }

  @Override
  public String getValue() {
    return navString;
  }
}
