package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;

/**
 * Dispatches client requests by msg.what, mostly to ServiceCommandExecutor on owner, with replies
 * addressed to msg.replyTo.
 */
public final class CoreMessageHandler extends Handler {
	
	ServiceCommandExecutor owner;
	CoreService service;

    public CoreMessageHandler(CoreService _service, ServiceCommandExecutor _bgtProcessor) {
        this.owner = _bgtProcessor;
        this.service = _service;
    }

	@Override public final void handleMessage(Message msg) {
		int what = msg.what;
        StringBuilder tmpStr = new StringBuilder();
        tmpStr.append("got message ").append(msg);

		// Any message carrying replyTo becomes the stored client messenger, so the status
		// runnables reply to the latest sender. Message 32 clears it.
		if(msg.replyTo != null) CoreService.setClientMessenger(this.service, msg.replyTo);

        switch (what) {
            // Same call SendFolderListRunnable makes, but it is not gated on the shutdown check.
            case 1:
                ServiceCommandExecutor.access$5700(this.owner, msg.replyTo);
                break;
            case 3:
                // FolderId extras are read with getParcelable, so a missing key arrives as null.
                ServiceCommandExecutor.access$6200(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getInt("folder.syncway"), msg.getData().getBoolean("remove_from_all_devices"));
                break;
            case 7:
                ServiceCommandExecutor.access$8000(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 8:
                ServiceCommandExecutor.access$8500(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 9:
                ServiceCommandExecutor.access$7000(this.owner);
                break;
            case 10:
                msg.getData().getInt("param.settingValue");
                // 10 and 12 run fixed tasks on owner.executor and pass no arguments to them.
                this.owner.executor.execute(new UnsupportedTaskOne());
                break;
            case 11:
                ServiceCommandExecutor.access$3600(this.owner);
                break;
            case 12:
                msg.getData().getInt("param.settingValue");
                this.owner.executor.execute(new UnsupportedTaskTwo());
                break;
            case 14:
                // 14 to 17, 23 and 58 pass msg.hashCode() ahead of replyTo. 16 and 17 also pass
                // "position" and "count".
                ServiceCommandExecutor.access$7100(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("name"), msg.getData().getBoolean("flag"));
                break;
            case 15:
                ServiceCommandExecutor.access$4700(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"));
                break;
            case 16:
                ServiceCommandExecutor.access$7200(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"), msg.getData().getInt("position"), msg.getData().getInt("count"));
                break;
            case 17:
                ServiceCommandExecutor.access$5400(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"), msg.getData().getBoolean("flag"), msg.getData().getInt("position"), msg.getData().getInt("count"));
                break;
            case 19:
                msg.hashCode();

                Messenger replyTo = msg.replyTo;
                boolean show = msg.getData().getBoolean("notification");

                // Notification updates run on owner.executor with the "notification" flag.
                this.owner.executor.execute(new ServiceNotificationUpdater(this, show));
                break;
            case 20:
                msg.getData().getBoolean("flag");
                ServiceCommandExecutor.access$7800(this.owner);
                break;
            case 21:
                ServiceCommandExecutor.access$7500(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"));
                break;
            case 22:
                ServiceCommandExecutor.access$6500(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("path"), msg.getData().getBoolean("flag"));
                break;
            case 23:
                ServiceCommandExecutor.access$5500(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getBoolean("flag"));
                break;
            case 24:
                Bundle data = msg.getData();
                // Proxy settings come straight from the bundle: type, host, port, auth flag,
                // username and password.
                ServiceCommandExecutor.access$5600(this.owner, data.getInt("type"), data.getString("proxy"), data.getInt("port"), data.getBoolean("auth"), data.getString("username"), data.getString("password"));
                break;
            case 26:
                CoreService.requestStopCore(this.service);
                break;
            case 31:
                // 31 is a client connect. Alarms and the wake-up receiver are cancelled before the
                // core starts. The started reply is sent before the config-loaded reply.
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
                // 32 is a client disconnect. Dropping the messenger stops the status runnables
                // from sending, and the core checks then restart.
                FileLogger.getInstance().enabled = false;
                CoreService.setStopRequested(this.service, false);
                CoreService.setClientMessenger(this.service, null);
                this.service.restartCoreChecks();
                break;
            case 36:
                Bundle data2 = msg.getData();
                this.owner.executor.execute(new SetDownloadDirTask(data2.getString("folder")));
                break;
            case 37:
                // 37 and 38 go through owner.submit rather than the access methods.
                this.owner.submit(new SetIdentityCall(this.owner, msg.replyTo, msg.getData().getString("name"), msg.getData().getString("device")));
                break;
            case 38:
                msg.getData();
                this.owner.submit(new GetIdentityCall(this.owner, msg.replyTo));
                break;
            case 40:
                ServiceCommandExecutor.access$8600(this.owner, msg.replyTo);
                break;
            case 42:
                ServiceCommandExecutor.access$6900(this.owner, msg.replyTo, msg.getData().getString("link.to.master"), msg.getData().getBoolean("unlink"), msg.getData().getBoolean("force"));
                break;
            case 43:
                // The raw parcelable array is converted with DeviceEntry.toDeviceEntrys before the
                // call.
                ServiceCommandExecutor.access$6600(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), DeviceEntry.toDeviceEntrys(msg.getData().getParcelableArray("devices")));
                break;
            case 44:
                msg.getData().getString("device_id");
                ServiceCommandExecutor.access$8400(this.owner, msg.replyTo);
                break;
            case 45:
                msg.getData().getString("device_id");
                ServiceCommandExecutor.access$8800(this.owner, msg.replyTo);
                break;
            case 46:
                ServiceCommandExecutor.access$6700(this.owner, msg.replyTo, msg.getData().getString("secret"));
                break;
            case 47:
                ServiceCommandExecutor.access$6100(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 48:
                ServiceCommandExecutor.access$7600(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("folder_user_id"), msg.getData().getInt("folder_user_access_type"));
                break;
            case 49:
                // 49, 55 and 56 name the folder by a long "folder_id". 58 instead reads a FolderId
                // parcelable under that same key.
                ServiceCommandExecutor.access$6000(this.owner, msg.replyTo, msg.getData().getLong("folder_id"), msg.getData().getString("path"), msg.getData().getBoolean("force"));
                break;
            case 50:
                ServiceCommandExecutor.access$7400(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 51:
                ServiceCommandExecutor.access$7700(this.owner, msg.replyTo, msg.getData().getString("new_device_name"));
                break;
            case 52:
                ServiceCommandExecutor.access$8100(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"), msg.getData().getString("node"));
                break;
            case 53:
                ServiceCommandExecutor.access$8700(this.owner, msg.replyTo, (FolderId) msg.getData().getParcelable("folder"));
                break;
            case 54:
                ServiceCommandExecutor.access$8900(this.owner, msg.replyTo);
                break;
            case 55:
                ServiceCommandExecutor.access$5800(this.owner, msg.replyTo, msg.getData().getLong("folder_id"));
                break;
            case 56:
                ServiceCommandExecutor.access$5900(this.owner, msg.replyTo, msg.getData().getLong("folder_id"), msg.getData().getString("new_folder_name"));
                break;
            case 57:
                ServiceCommandExecutor.access$6800(this.owner, msg.replyTo, msg.getData().getString("folder"), msg.getData().getInt("folder.syncway"), msg.getData().getBoolean("folder.selective"), msg.getData().getBoolean("force"));
                break;
            case 58:
                ServiceCommandExecutor.access$4100(this.owner, msg.hashCode(), msg.replyTo, (FolderId) msg.getData().getParcelable("folder_id"));
                break;
            case 129:
                // 129 and 137 make the same calls as SendStatusWithoutFolderRunnable and
                // SendStatusRunnableC, without the shutdown check.
                ServiceCommandExecutor.access$7300(this.owner, msg.replyTo);
                break;
            case 130: {
                FolderId folder = (FolderId) msg.getData().getParcelable("folder");
                msg.getData().getString("username");
                // 130 passes the "KEY_REQUEST_PERMISSIONS" int in addition to the folder and
                // fingerprint that 131 passes.
                ServiceCommandExecutor.access$6400(this.owner, msg.replyTo, folder, msg.getData().getString("fingerprint"), msg.getData().getInt("KEY_REQUEST_PERMISSIONS"));
                break;
            }
            case 131: {
                FolderId folder = (FolderId) msg.getData().getParcelable("folder");
                msg.getData().getString("username");
                ServiceCommandExecutor.access$6300(this.owner, msg.replyTo, folder, msg.getData().getString("fingerprint"));
                break;
            }
            case 132:
                ServiceCommandExecutor.access$8200(this.owner, msg.replyTo, msg.getData().getString("reg.id"));
                break;
            case 137:
                ServiceCommandExecutor.access$7900(this.owner, msg.replyTo);
                break;
            case 200:
                ServiceCommandExecutor.access$8300(this.owner);
                break;
            default:
                // An unknown code queues a CoreRequestFallbackTask with that code and also passes
                // the message to the base Handler.
                this.owner.execute(new CoreRequestFallbackTask(this, what));
                super.handleMessage(msg);
                break;
        }
    }
}
