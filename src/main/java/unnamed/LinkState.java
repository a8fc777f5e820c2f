/*
 * Names the numbers that DeviceLinker keeps in its state field: idle 1, timed out 2, connecting 3
 * and connected 4.
 */
package unnamed;

/** state of linking*/
public final class LinkState {
  public static final int IDLE;
  public static final int TIMED_OUT;
  public static final int CONNECTING;
  public static final int CONNECTED;
  static {
    IDLE = 0x1;
    TIMED_OUT = 0x2;
    CONNECTING = 0x3;
    CONNECTED = 0x4;
  }
  protected LinkState() {

  }
}
