/*
 * Dispatches client requests by message.what. Most codes read arguments from the message Bundle
 * and pass them, with msg.replyTo as the reply target, to a static ServiceCommandExecutor helper
 * bound to owner. A few codes build a task and run it on owner's executor directly. Any replyTo is
 * first stored as the service's client messenger, which SendFolderListRunnable and
 * SendStatusRunnableB later read. Codes 31 and 32 open and close the client session, and unknown
 * codes go to CoreRequestFallbackTask.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;

public final class CoreMessageHandler extends Handler {
	
	/**
	 * Receives every command below, through the static helpers, its executor field, submit or
	 * execute.
	 */
	ServiceCommandExecutor owner;
	/**
	 * Package-visible; SendFolderListRunnable and SendStatusRunnableB read it to check for core
	 * shutdown.
	 */
	CoreService service;

    public CoreMessageHandler(CoreService _service, ServiceCommandExecutor _bgtProcessor) {
        this.owner = _bgtProcessor;
        this.service = _service;
    }

	@Override public final void handleMessage(Message msg) {
		int what = msg.what;
        StringBuilder tmpStr = new StringBuilder();
        tmpStr.append("got message ").append(msg);

		// Each message with a replyTo replaces the stored client messenger, so later replies and
		// status pushes go to the most recent sender. A message without one leaves the earlier
		// messenger in place.
		if(msg.replyTo != null) CoreService.setClientMessenger(this.service, msg.replyTo);

        switch (what) {
            case 1:
                // Codes 1, 40, 54, 129 and 137 need no arguments beyond replyTo, so only the
                // sender decides where the result goes.
                ServiceCommandExecutor.submitGetFolders(this.owner, msg.replyTo);
                break;
            case 3:
                // Bundle getters fall back to null, 0 or false for missing keys, so an incomplete
                // request still reaches the helper with those values.
                ServiceCommandExecutor.submitRemoveFolder(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getInt("folder.syncway"), msg.getData().getBoolean("remove_from_all_devices"));
                break;
            case 7:
                ServiceCommandExecutor.submitStartFolderSync(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 8:
                ServiceCommandExecutor.submitStopFolderSync(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 9:
                ServiceCommandExecutor.executeUnsupportedTaskThree(this.owner);
                break;
            case 10:
                msg.getData().getInt("param.settingValue");
                this.owner.executor.execute(new UnsupportedTaskOne());
                break;
            case 11:
                ServiceCommandExecutor.executeUnsupportedTaskFour(this.owner);
                break;
            case 12:
                msg.getData().getInt("param.settingValue");
                this.owner.executor.execute(new UnsupportedTaskTwo());
                break;
            case 14:
                // Codes 14 to 17, 23 and 58 also pass msg.hashCode() to their helper, next to
                // replyTo.
                ServiceCommandExecutor.submitUpdateSyncFile(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("name"), msg.getData().getBoolean("flag"));
                break;
            case 15:
                ServiceCommandExecutor.submitGetElementsCount(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"));
                break;
            case 16:
                // Codes 16 and 17 also forward the position and count ints, which are 0 when the
                // keys are absent.
                ServiceCommandExecutor.submitGetFolderElementNames(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"), msg.getData().getInt("position"), msg.getData().getInt("count"));
                break;
            case 17:
                ServiceCommandExecutor.submitGetFolderElementsInfo(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"), msg.getData().getInt("position"), msg.getData().getInt("count"));
                break;
            case 19:
                msg.hashCode();

                Messenger replyTo = msg.replyTo;
                boolean show = msg.getData().getBoolean("notification");

                // Only the notification boolean and this handler reach ServiceNotificationUpdater;
                // the reply target is not passed on.
                this.owner.executor.execute(new ServiceNotificationUpdater(this, show));
                break;
            case 20:
                msg.getData().getBoolean("flag");
                // Code 20 goes through executeShutdown, while code 26 below goes through
                // requestStopCore on the service.
                ServiceCommandExecutor.executeShutdown(this.owner);
                break;
            case 21:
                ServiceCommandExecutor.submitSyncNodes(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"));
                break;
            case 22:
                ServiceCommandExecutor.submitSetFileSyncFlag(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("path"), msg.getData().getBoolean("flag"));
                break;
            case 23:
                ServiceCommandExecutor.submitUpdateSelective(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getBoolean("flag"));
                break;
            case 24:
                Bundle data = msg.getData();
                // Proxy fields are read as type, proxy, port, auth, username and password, and
                // passed to executeSetupProxy in that order.
                ServiceCommandExecutor.executeSetupProxy(this.owner, data.getInt("type"), data.getString("proxy"), data.getInt("port"), data.getBoolean("auth"), data.getString("username"), data.getString("password"));
                break;
            case 26:
                CoreService.requestStopCore(this.service);
                break;
            case 31:
                // Code 31 opens a client session. It turns file logging on, sets the
                // stop-requested flag and clientConnected, cancels both alarms and removes the
                // wake-up receiver before startCore runs. Two replies then follow in order: core
                // started, then config loaded.
                FileLogger.getInstance().enabled = true;
                CoreService.setStopRequested(this.service, true);
                CoreService coreService = this.service;
                coreService.clientConnected = true;
                coreService.cancelDownCoreAlarm();
                coreService.cancelWakeUpAlarm();
                coreService.safeUnregisterReceiver(coreService.wakeUpReceiver);
                coreService.startCore();

                CoreService.sendCoreStartedReply(this.service, msg);

                CoreService.replyConfigLoaded(this.service, msg);
                break;
            case 32:
                // Code 32 closes the session. It turns logging off and clears the stored
                // messenger, so the status runnables stop sending, then restarts the periodic core
                // checks.
                FileLogger.getInstance().enabled = false;
                CoreService.setStopRequested(this.service, false);
                CoreService.setClientMessenger(this.service, null);
                this.service.restartCoreChecks();
                break;
            case 36:
                Bundle data2 = msg.getData();
                // Only the folder string from the Bundle reaches SetDownloadDirTask.
                this.owner.executor.execute(new SetDownloadDirTask(data2.getString("folder")));
                break;
            case 37:
                // 37 and 38 go through owner.submit rather than the submit/execute helpers.
                this.owner.submit(new SetIdentityCall(this.owner, msg.replyTo, msg.getData().getString("name"), msg.getData().getString("device")));
                break;
            case 38:
                msg.getData();
                this.owner.submit(new GetIdentityCall(this.owner, msg.replyTo));
                break;
            case 40:
                ServiceCommandExecutor.submitGetMasterFolders(this.owner, msg.replyTo);
                break;
            case 42:
                ServiceCommandExecutor.submitLinkToMaster(this.owner, msg.replyTo, msg.getData().getString("link.to.master"), msg.getData().getBoolean("unlink"), msg.getData().getBoolean("force"));
                break;
            case 43:
                // The devices Parcelable array is converted by DeviceEntry.toDeviceEntrys before
                // submission.
                ServiceCommandExecutor.submitAddFolderToMasterDevices(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), DeviceEntry.toDeviceEntrys(msg.getData().getParcelableArray("devices")));
                break;
            case 44:
                msg.getData().getString("device_id");
                ServiceCommandExecutor.submitGetMasterFolderDevicesRefresh(this.owner, msg.replyTo);
                break;
            case 45:
                msg.getData().getString("device_id");
                ServiceCommandExecutor.submitGetDeviceFolders(this.owner, msg.replyTo);
                break;
            case 46:
                ServiceCommandExecutor.submitCreateMasterFolder(this.owner, msg.replyTo, msg.getData().getString("secret"));
                break;
            case 47:
                ServiceCommandExecutor.submitGetFolderUsers(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 48:
                ServiceCommandExecutor.submitUpdateFolderUserAccess(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("folder_user_id"), msg.getData().getInt("folder_user_access_type"));
                break;
            case 49:
                // Codes 49, 55 and 56 name the folder by a long folder_id, which is 0 when absent,
                // rather than by a FolderId parcelable.
                ServiceCommandExecutor.submitAddFolderToMasterDevice(this.owner, msg.replyTo, msg.getData().getLong("folder_id"), msg.getData().getString("path"), msg.getData().getBoolean("force"));
                break;
            case 50:
                ServiceCommandExecutor.submitGetFolderPeers(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 51:
                ServiceCommandExecutor.submitSetDeviceName(this.owner, msg.replyTo, msg.getData().getString("new_device_name"));
                break;
            case 52:
                ServiceCommandExecutor.submitClearNodes(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"));
                break;
            case 53:
                ServiceCommandExecutor.submitClearAllFiles(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 54:
                ServiceCommandExecutor.submitCancelLinkDevice(this.owner, msg.replyTo);
                break;
            case 55:
                ServiceCommandExecutor.submitRemoveMasterFolder(this.owner, msg.replyTo, msg.getData().getLong("folder_id"));
                break;
            case 56:
                ServiceCommandExecutor.submitRenameFolder(this.owner, msg.replyTo, msg.getData().getLong("folder_id"), msg.getData().getString("new_folder_name"));
                break;
            case 57:
                // Creating an unmanaged folder takes a path string plus syncway, selective and
                // force, with no FolderId.
                ServiceCommandExecutor.submitCreateUnmanagedFolder(this.owner, msg.replyTo, msg.getData().getString("folder"), msg.getData().getInt("folder.syncway"), msg.getData().getBoolean("folder.selective"), msg.getData().getBoolean("force"));
                break;
            case 58:
                // This code reads its FolderId under the key folder_id, not under folder as the
                // other FolderId codes do.
                ServiceCommandExecutor.submitForceScan(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder_id"));
                break;
            case 129:
                // 129 and 137 make the same calls as SendStatusWithoutFolderRunnable and
                // SendMasterFolderDevicesRunnable, without the shutdown check.
                ServiceCommandExecutor.submitGetRequests(this.owner, msg.replyTo);
                break;
            case 130: {
                // Codes 130 and 131 both pass folder and fingerprint; only 130 adds the
                // KEY_REQUEST_PERMISSIONS int.
                FolderId folder = (FolderId) msg.getData().getParcelable("folder");
                msg.getData().getString("username");
                ServiceCommandExecutor.submitAllowRequest(this.owner, msg.replyTo, folder, msg.getData().getString("fingerprint"), msg.getData().getInt("KEY_REQUEST_PERMISSIONS"));
                break;
            }
            case 131: {
                FolderId folder = (FolderId) msg.getData().getParcelable("folder");
                msg.getData().getString("username");
                ServiceCommandExecutor.submitDenyRequest(this.owner, msg.replyTo, folder, msg.getData().getString("fingerprint"));
                break;
            }
            case 132:
                ServiceCommandExecutor.submitForwardRegistrationId(this.owner, msg.replyTo, msg.getData().getString("reg.id"));
                break;
            case 137:
                ServiceCommandExecutor.submitGetMasterFolderDevices(this.owner, msg.replyTo);
                break;
            case 200:
                ServiceCommandExecutor.executeIndexPhotos(this.owner);
                break;
            default:
                // An unknown code is queued as a CoreRequestFallbackTask with that code and then
                // handed to the base Handler.
                this.owner.execute(new CoreRequestFallbackTask(this, what));
                super.handleMessage(msg);
                break;
        }
    }
}
