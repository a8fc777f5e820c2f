/*
 * Reports an app open once folders, devices and licence have all loaded. The first track() call
 * creates and arms the shared instance. Later calls re-arm it if the controller's config isn't
 * loaded, or else report a resumed open at once. getInstance throws before any track() call.
 */
package com.brinodex.sync.statisticnew;

import com.brinodex.sync.controllers.SyncController;

public class AppOpenTracker {

  public static final int LOADED_FOLDERS = 1;
  public static final int LOADED_DEVICES = 1 << 1;
  public static final int LOADED_LICENCE = 1 << 2;

  private static AppOpenTracker instance;

  private boolean doTrack;
  private int loadedMask;

  public static AppOpenTracker getInstance() {
    if (instance == null) {
      throw new IllegalStateException("AppOpenTracker is not initialized");
    }
    return instance;
  }

  public static void track() {
    if (instance == null) {
      instance = new AppOpenTracker();
      instance.reset();
    } else {
      boolean isConfigLoaded = SyncController.getInstance().isConfigLoaded();
      if (!isConfigLoaded) {
        instance.reset();
      } else {
        SyncStatistic.trackAppOpen(true);
      }
    }
  }

  private void reset() {
    doTrack = true;
    loadedMask = 0;
  }

  public void onLoaded(int what) {
    if (!doTrack) {
      return;
    }

    loadedMask |= what;
    // 1 + 2 + 4 = 7 equals all three flags ORed, so this fires once each flag has arrived, in any
    // order, and repeated flags do no harm.
    if (loadedMask == LOADED_FOLDERS + LOADED_DEVICES + LOADED_LICENCE) {
      SyncStatistic.firstInit();
      SyncStatistic.trackAppOpen(false);
      doTrack = false;
    }
  }
}
