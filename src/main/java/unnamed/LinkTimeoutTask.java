package unnamed;

import java.util.TimerTask;

final class LinkTimeoutTask extends TimerTask {
  private DeviceLinker linker;
  /**
   * fires when a link attempt takes too long
   * @param linker passed object to operate on
   */
  LinkTimeoutTask(DeviceLinker linker) {
    super();
    this.linker = linker;
  }
  /**
   * sets timeout state
   */
  @Override
  public final void run() {
    Logger.log("BTSync - DeviceLinker", "[onTimeExpired]");
    // Runs on the Timer's background thread, so the callbacks below run off the main thread.
    linker.state = 2;
    // Stopping the timer here makes this the only run.
    linker.stopTimer();
    if (linker.behavior != null) {
      linker.behavior.showUnlinked();
    }
    linker.linkTask.showUnlinked();
  }
}
