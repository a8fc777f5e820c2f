/*
 * Runs core callbacks on the given looper, dispatching on message.what. File-changed messages pass
 * paths to handleMediaFile when gallery updates are on. The config-loaded message flips the shared
 * configLoaded flag and starts the service's receivers and checks. Other codes forward a peer
 * connection, relay a folder id to the connected client, or report core start and shutdown to the
 * service.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.utils.Utils;

public final class CoreCallbackHandler extends Handler {
	
	private CoreService service;

    public CoreCallbackHandler(CoreService folderService, Looper looper) {
        super(looper);
        this.service = folderService;
    }

	@Override public final void handleMessage(Message message) {
        switch (message.what) {
            case 39:
            case 125:
            	// booleanValue is the flag given to handleMediaFile: true for 39 and false for
            	// 125, as on the volume path below.
            	boolean booleanValue = true;
            	new StringBuilder("[CoreCallbackHandler] ").append(message.what == 125 ? "MESSAGE_FILE_DOWNLOADED" : "MESSAGE_FILE_DELETED");
            	// update_gallery defaults to true. A message with no file string does nothing.
            	if (AppSettings.getBoolean("update_gallery", true)) {
                    String string = message.getData().getString("file");
                    if (string != null) {
                        if (string.startsWith("content:/")) {
                            // Content paths are resolved against every storage volume after the first one
                            String pathPartFromContent = Utils.getPathPartFromContent(string);
                        	// Starting at index 1 skips the first cached volume. With three cached
                        	// volumes, handleMediaFile runs for volumes 1 and 2, each as path +
                        	// "/" + the content part. With fewer than two volumes, it is never
                        	// called.
                        	for (int i = 1; i < StorageVolume.cachedVolumes.size(); i++) {
                        		CoreService.handleMediaFile(this.service, ((StorageVolume)StorageVolume.cachedVolumes.get(i)).path + "/" + pathPartFromContent, message.what == 39);
                        	}
                        } else {
                            CoreService coreService = this.service;
                            String str = string;
                            if (message.what != 39) {
                                booleanValue = false;
                            }
                            CoreService.handleMediaFile(coreService, str, booleanValue);
                        }
                    }
                }
            	break;
            case 124:
                // configLoaded is set before any checks start and gates proxy setup in
                // ConnectivityReceiver. Message 27 clears it again.
                this.service.configLoaded = true;
                CoreService.registerBatteryAndConnectivityReceivers(this.service);
                CoreService coreService = this.service;
                Messenger messenger = message.replyTo;
                CoreService.scheduleCoreRunnable(coreService);
                CoreService.runDownloadCheck(this.service);
                CoreService.checkCoreStatus(this.service);
                CoreService.refreshCoreState(this.service);
                break;
            case 147:
                DeviceLinker.getInstance().onDeviceConnected(message.getData().getString("peer_id"));
                break;
            case 154:
                try {
                    // A new 154 message carries only folder_id. It is sent only while a client is
                    // connected and its messenger is non-null, and a RemoteException from send is
                    // dropped.
                    Message obtain = Message.obtain(null, 154, 0, 0);
                    obtain.getData().putLong("folder_id", message.getData().getLong("folder_id"));
                    obtain.setTarget(null);
                    if (CoreService.isClientConnected(this.service) && CoreService.getClientMessenger(this.service) != null) {
                        CoreService.getClientMessenger(this.service).send(obtain);
                    }
                } catch (RemoteException e) {}
                break;
            case 25:
                CoreService.onCoreStarted(this.service);
                break;
            case 27:
                this.service.configLoaded = false;
                CoreService.onCoreShutdown(this.service);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
