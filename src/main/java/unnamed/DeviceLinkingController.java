/*
 * Drives linking this device to another by chaining one-shot SyncController listeners with queued
 * UI actions. onLinkPressed either connects through the LinkListener or queues this controller to
 * show an unlink confirmation. onLinkFinished registers the unlink listener and refreshes folders;
 * that reply leads to setSecret or refreshFolder, each with its own listener. The static
 * masterName is later passed to setIdentity by DeviceLinkingInit, and the folders marked managed
 * at construction decide what the confirmation's positive button does.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.brinodex.sync.R;
import com.brinodex.sync.service.UserIdentityEntry;

import java.util.ArrayList;
import java.util.List;

public final class DeviceLinkingController extends LinkingAction {
    boolean linkAsMaster;
    /**
     * Listeners are built once per controller, so the retry paths re-register these same
     * instances.
     */
    MessageListener identityCallback = new IdentityCallback(this, 126);

    /**
     * Set by ShowConfirmAction; DisconnectAction dismisses it and clears it to null.
     */
    AlertDialog dialog = null;

    MessageListener masterCallback = new DeviceLinkingInit(this, 153);
    /**
     * Static, so it holds the value from the latest non-master construction; constructing as
     * master leaves it unchanged.
     */
    static String masterName;
    private MessageListener unlinkFromMaster = new UnlinkToMasterCallback(this, 140);
    MessageListener unlinkCallback = new LinkToDeviceCallback(this, 140);
    MessageListener relinkCallback = new CreateMasterResponse(this, 142);
    /**
     * Managed folders found at construction. A non-empty list makes the positive button cancel
     * linking and open the conflict screen.
     */
    final List linkedDevices = new ArrayList();

    SyncController deviceManager;
    /**
     * True for non-master controllers; onLinkPressed then asks for confirmation before connecting.
     */
    private boolean linking;

    public DeviceLinkingController(String linked, LinkListener callback, boolean isMaster) {
        super(linked, callback);
        // The list is a snapshot taken once; folders that become managed later are not counted.
        for (SyncFolder folder : (List<SyncFolder>) SyncController.getInstance().folders) {
            if (folder.managed) {
                linkedDevices.add(folder);
            }
        }

        UserIdentityEntry coreService = SyncController.getInstance().getCore();
        // A non-master takes the user name from the core entry, or an empty string when there is
        // no entry.
        if (coreService != null && !isMaster) {
            masterName = coreService.userName;
        } else if (coreService == null && !isMaster) {
            masterName = "";
        }

        deviceManager = SyncController.getInstance();
        linking = !isMaster;
    }

    @Override
    public final void onLinked(String link) {
        // DisconnectAction closes any confirmation, notifies the service and shows the linked
        // message.
        PendingMessageQueue.getInstance().enqueue(new DisconnectAction(this));
    }

    @Override
    public final void showUnlinked() {
        // Queues the dialog saying the device was unlinked, with its reconnect and cancel choices.
        PendingMessageQueue.getInstance().enqueue(new ShowConfirmAction(this));
    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onLinkPressed() {
        // A master connects immediately. Otherwise this controller is queued in an
        // ActivityCallbackAction, and its perform() builds the unlink confirmation.
        if (!linking) {
            // A master, or any controller built with isMaster true, connects at once.
            finishLinking();
        } else {
            PendingMessageQueue.getInstance().enqueue(new ActivityCallbackAction(this));
        }
    }

    @Override
    public final void onLinkFinished(String link, boolean isIdentity) {
        // linkAsMaster later makes UnlinkToMasterCallback choose setSecret over refreshFolder.
        linkedDevice = link;
        linkAsMaster = isIdentity;
        // The listener is registered before the refresh request, so it is in place for the reply.
        SyncController.getInstance().addCallback(unlinkFromMaster, false);
        SyncController.getInstance().refreshFolders();
        PendingMessageQueue.getInstance().enqueue(new ActivityCallbackAction(new ShowLinkingProgressAction()));
    }

    /**
     * Also called by PositiveClickListener when no managed folders were found.
     */
    final void finishLinking() {
        linkCallback.startConnecting();
    }

    @Override
    public final void perform(Activity activity) {
        // Builds a non-cancelable unlink confirmation that names this device; Cancel has no
        // listener and just closes the dialog.
        CustomAlertBuilder builder = new CustomAlertBuilder(activity);
        builder.setTitleRes(R.string.linked_devices_unlink_current_link_title);
        builder.setMessageText(activity.getString(R.string.linked_devices_unlink_current_link_message, this.getDeviceName())).setCancelable(false)
                .setPositiveButton(R.string.linking_accept, new PositiveClickListener(this))
                .setNegativeButton(R.string.labels_cancel, null);
        builder.show();
    }
}
