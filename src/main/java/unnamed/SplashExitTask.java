/*
 * Timer task that stops the splash through SplashUtils and then finishes the splash activity. It
 * runs on the timer's thread.
 */
package unnamed;

import com.brinodex.sync.ui.activity.SplashActivity;

import java.util.TimerTask;

public final class SplashExitTask extends TimerTask {
  private SplashActivity activity;

  public SplashExitTask(SplashActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    SplashUtils.stopSplash(this.activity);
    this.activity.finish();
  }
}
