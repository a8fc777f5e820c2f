package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 138 with whether this device is linked to a master, as is_linked.
 */
final class LinkedToMasterTask extends CoreRequest
{
  LinkedToMasterTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 138, paramMessenger);
  }

  @Override
  public final void execute()
  {
    boolean isLinked = uSyncLib.isLinkedToMaster();
    this.extras.putBoolean("is_linked", isLinked);
  }
}
