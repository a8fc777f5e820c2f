package unnamed;

import com.brinodex.sync.utils.Utils;

import java.util.Locale;
import java.util.Timer;

/**
 * States use the LinkState values: 1 idle, 2 timed out, 3 connecting, 4 connected.
 */
public class DeviceLinker implements LinkListener {
  public boolean isSecret;
  public Timer timer;
  public String link;
  /** event listener to listen the messages*/
  public MessageListener peerListener;
  LinkingAction linkTask;
  /** state of the linker */
  public int state;
  /** session the peer listener is registered with */
  public SyncController session;
  /** this is the behavior of the linker*/
  public DeviceLinkBase behavior;

  /**
   * Volatile for the double-checked locking in getInstance; the local copy avoids a second
   * volatile read.
   */
  private static volatile DeviceLinker instance;


  public static DeviceLinker getInstance()
  {
    DeviceLinker localInstance = instance;
    if (localInstance == null) {
      synchronized (DeviceLinker.class) {
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new DeviceLinker();
        }
      }
    }
    return localInstance;
  }
  public DeviceLinker( ) {
    super();
    peerListener = new LinkPeerListener(this, 147);
    // Starts idle.
    state = 1;
  }

  @Override
  public final void startConnecting() {
    beginConnecting();
  }

  @Override
  public final void cancel() {
    cancelConnecting();
  }


  /** this function starts linking with the given code; enqueues showError on
   * recieving an empty 'link', otherwise cancels any running attempt first
   * @param lnk invite code
   * @param secret has the link been generated on this device
   * @param retry has the retry caused the recall
   */
  public final void link(String lnk, boolean secret, boolean retry) {
    // Logs only whether a link was given, never the link itself.
    Logger.log("BTSync - DeviceLinker", String.format(Locale.US,
        "[apply] link=%s isSecret=%s isRetry=%s", new Object[] { Boolean.toString(lnk != null),
            Boolean.toString(secret), Boolean.toString(retry) }));

    if (Utils.isEmptyOrNull(lnk)) {
      PendingMessageQueue.getInstance().enqueue(new ShowErrorAction());
      return;
    } else {
      LinkingAction action;

      // Only an attempt that is in progress is cancelled. Idle and timed-out linkers just take the
      // new link.
      if ((state != 1) && (state != 2)) {
        cancelConnecting();
      }
      link = lnk;
      isSecret = secret;
      session= SyncController.getInstance();
      if(isSecret == true || link.startsWith("btsync://M"))
        action = new DeviceLinkingController(link,this,retry);
      else
        action = new MasterLinkingAction(link,this);
      action.setLinkCallback(this);
      linkTask = action;
      linkTask.onLinkPressed();
      // Registered after the action starts. LinkPeerListener removes itself on its first message,
      // so each link() registers it again.
      session.addCallback(peerListener, false);
      return;
    }
  }

  /** this function sets the timer and participates in communication with the UI  */
  public final void beginConnecting() {
    Logger.log("BTSync - DeviceLinker", new StringBuilder("[startConnecting]").toString());
    state = 3;
    // Stops any earlier timer first, so an old timeout cannot fire for this attempt.
    stopTimer();
    timer = new Timer();
    // Fires after 60 seconds. LinkTimeoutTask stops the timer on its first run, so the 60-second
    // repeat never happens.
    timer.schedule(new LinkTimeoutTask(this), 60000L, 60000L);
    if (behavior != null) {
      behavior.setLinkedDevice(link, isSecret);
    }
    // Requires link() to have run, since linkTask is set only there.
    linkTask.setLinkedDevice(link, isSecret);
  }
  /** stops timer if exists*/
  final void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /** cancels a running link attempt and resets the linker */
  public final void cancelConnecting() {
    Logger.log("BTSync - DeviceLinker", "[cancel]");
    // An idle linker needs no cancelling. session is set by link(), so cancelling before any
    // link() is not supported.
    if (state != 1) {
      Logger.log("BTSync - DeviceLinker", "[cancelDeviceConnecting]");
      session.requestStatus();
      reset();
    }
  }
  /** clears the link, stops the timer and returns to the idle state */
  public final void reset() {
    link = null;
    stopTimer();
    state = 1;
    if (behavior != null) {
      behavior.onReset();
    }
    linkTask.onReset();
  }

  /** this function gets called when a peer on the network gets connected and notifies
   * the UI behavior and the link task
   * @param name peer id
   */
  public final void onDeviceConnected(String name) {
    Logger.log("BTSync - DeviceLinker", "[onDeviceConnected]");
    // While connected, only the behavior is told. Connecting or timed-out attempts also stop the
    // timer and tell linkTask. An idle linker ignores the event.
    if (state == 4) {
      if (behavior != null) {
        behavior.onLinked(name);
      }
      state = 1;
    } else if ((state == 3) || (state == 2)) {
      state = 1;
      stopTimer();
      if (behavior != null) {
        behavior.onLinked(name);
      }
      linkTask.onLinked(name);
    }
  }

  /** attaches the UI behavior and brings it up to date with the current state
   * @param behave UI behavior
   */
  public final void setBehavior(DeviceLinkBase behave) {
    Logger.log("BTSync - DeviceLinker", String.format(Locale.US, "[connectUI] behavior=%s",
        new Object[] { behave.getClass().toString() }));
    behavior = behave;
    // Replays the current state to a newly attached behavior so it matches an attempt already
    // running or timed out.
    if (state == 3) {
      behavior.setLinkedDevice(link, isSecret);
    }
    if (state == 2) {
      behavior.showUnlinked();
    }
  }

}
