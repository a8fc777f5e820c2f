package unnamed;

import android.os.Bundle;

final class LinkPeerListener extends MessageListener {
  private DeviceLinker linker;
  /**
   * an event listener for the linker
   * @param linker  parent DeviceLinker
   * @param what  message id
   */
  LinkPeerListener(DeviceLinker linker, Object what) {
    super(what);
    this.linker = linker;
  }

  /**
   * unregisters itself, reads the peer id from the message and calls deviceconnected
   */
  @Override
  public final void onMessage(AppSettings message) {
    // One-shot: it unregisters before handling, so later messages are ignored until link()
    // registers it again.
    linker.session.removeCallback(this);
    // message.second must be a Bundle; if "peer_id" is missing, name is null.
    String name = ((Bundle)message.second).getString("peer_id");
    linker.onDeviceConnected(name);
  }
}
