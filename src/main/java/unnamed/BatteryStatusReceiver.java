package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.service.CoreService;

/**
 * Reacts to battery broadcasts while the core is neither starting nor shutting down. Before the
 * core has started it only applies the sleep-when-charging setting; once started it also records
 * battery percent and charging state in AppSettings and queues the service's shutdown runnable in
 * the background. The sleep policy is applied only when the charging state changes and no stop is
 * requested.
 */
public final class BatteryStatusReceiver extends BroadcastReceiver
{
  /**
   * Starts at -1 so the first real percentage differs and is stored.
   */
  private int lastLevel = -1;
  private boolean lastCharging = false;
  private CoreService service;

  public BatteryStatusReceiver(CoreService paramCoreService)
  {
    this.service = paramCoreService;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (!CoreService.isCoreStarting(this.service) && !CoreService.isShutdownPending(this.service))
    {
      int healthStatus = paramIntent.getIntExtra("status", -1);
      // Status 2 and 5 are the platform's charging and full values, so a full battery on the
      // charger counts as charging; a missing status (-1) counts as not charging.
      boolean isCharging = (healthStatus == 2) || (healthStatus == 5);
      if (!CoreService.isCoreStarted(this.service))
      {
        // Before the core starts, nothing happens unless this setting is on; it defaults to false.
        if (AppSettings.getBoolean("settingsEnableSleepWhenCharging", false))
        {
          CoreService.setSleepWhenCharging(isCharging);
          // lastCharging is updated in both branches, so a change seen while a stop is requested
          // is not applied later.
          if ((isCharging != this.lastCharging) && (!CoreService.isStopRequested(this.service)))
          {
            CoreService.applySleepPolicy(this.service, isCharging);
            this.lastCharging = isCharging;
          }
          else
          {
            this.lastCharging = isCharging;
          }
        }
      }
      else
      {
        int powerLevel = paramIntent.getIntExtra("level", -1);
        int scale = paramIntent.getIntExtra("scale", -1);
        // Float division then truncation: level 45 with scale 100 gives 45, level 1 with scale 3
        // gives 33. Both extras missing give -1 / -1, which is 100.
        int batteryLevel = (int)((float)powerLevel / scale * 100.0F);

        if (batteryLevel != this.lastLevel)
        {
          this.lastLevel = batteryLevel;
          AppSettings.batteryPercent = batteryLevel;
        }

        AppSettings.charging = isCharging;

        // Runs the service's shutdown runnable on a background thread on every broadcast once the
        // core is started.
        CoreService.runInBackground(CoreService.getShutdownRunnable(this.service));

        CoreService.setSleepWhenCharging(isCharging);
        if ((isCharging != this.lastCharging) && (!CoreService.isStopRequested(this.service)))
        {
          CoreService.applySleepPolicy(this.service, isCharging);
          this.lastCharging = isCharging;
        }
        else
        {
          this.lastCharging = isCharging;
        }
      }
    }
  }
}
