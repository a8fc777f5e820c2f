/*
 * Links this device to a secret or master link by replacing its identity, asking the user first.
 * On a first attempt, startLinking queues a confirmation dialog. OK begins linking, unless managed
 * folders exist, in which case linking is cancelled and a conflict screen opens. Once DeviceLinker
 * starts connecting, the behavior unlinks from the current master, then either creates a master
 * folder (secret) or links to the master; self-removing listeners chain the steps. A failure shows
 * an error whose button restores the saved identity, and a timeout offers retry or restore.
 */
package com.brinodex.sync.linker.behavior;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.EventManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.linker.ILinkerCallback;
import com.brinodex.sync.linker.LinkerUiEvent;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.ui.fragment.LinkDevicesConflictFragment;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinkingDeviceBehavior extends LinkingBehavior {

	/**
	 * Separate from the inherited isSecret; it is set in onDeviceConnectingStarted and read by
	 * unlinkToMasterResponse to pick the next step.
	 */
	private boolean isSecret;
	private SyncController syncController;	
	private boolean showDialogs;
	private Handler handler;
	/**
	 * Static, so shared across instances. It is filled from the user identity only on a first
	 * attempt (empty strings when there is none), so a retry's new instance keeps the values the
	 * first attempt captured.
	 */
	private static String name;
	private static String device;
	/**
	 * Snapshot taken at construction; when it is non-empty, OK in the confirmation dialog opens
	 * the conflict screen instead of linking.
	 */
	private final List<SyncFolder> managedFolders = new ArrayList<SyncFolder>();
	
	public LinkingDeviceBehavior(String link, boolean isSecret, ILinkerCallback linkerCallback, boolean isRetry) {		
		super(link, isSecret, linkerCallback);
		for(SyncFolder folder : SyncController.getInstance().getFolders()) {
			if(folder.isManaged()) {
				managedFolders.add(folder);
			}
		}		
		UserIdentityEntry user = SyncController.getInstance().getUserIdentityEntry();
		if(user != null && !isRetry) {
			name = user.userName;
			device = user.deviceName;
		} else if(user == null && !isRetry){
			name = "";
			device = "";
		}
		syncController = SyncController.getInstance();		
		// Main-looper handler, so onTimeExpired, called on the expiry timer's thread, can build
		// its dialog on the main thread.
		handler = new Handler(Looper.getMainLooper());
		// Retries skip the confirmation dialog and begin linking straight away.
		this.showDialogs = !isRetry;
	}

	@Override
	public void onDeviceConnected(String device) {
		if (context != null) {
			AlertManager.hideProgress(context);
			AlertManager.showLongToast(context, context.getString(R.string.device_is_linked, getDeviceName()));
		}
	}

	@Override
	public void onTimeExpired() {
		if (context != null) {
			// Retry calls DeviceLinker.retry, which succeeds because DeviceLinker set FAILED
			// before calling here; Cancel restores the saved identity. The dialog cannot be
			// dismissed any other way.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					SyncDialog.Builder alertDialogBuilder = new SyncDialog.Builder(context);
					alertDialogBuilder.setTitle(R.string.link_device);
					alertDialogBuilder
							.setMessage(context.getString(R.string.link_devices_warning, getDeviceName()))
							.setCancelable(false)
							.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									AlertManager.showLongToast(context, R.string.retry);
									DeviceLinker.getInstance().retry();									
								}
							})
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									restoreIdentity();
								}
							});
					alertDialogBuilder.show();
				}
			});			
			AlertManager.hideProgress(context);
			AlertManager.showLongToast(context, String.format(context.getString(R.string.device_is_not_linked), getDeviceName()));
		}		
	}

	private void restoreIdentity() {
		// Shows progress, then registers the reply listener before SetIdentity so the code-126
		// reply is caught. The stored static name is sent back.
		AlertManager.showProgress(context, "", String.format(Locale.US, "%s\n%s", 
				context.getString(R.string.restoring_certificate), 
				context.getString(R.string.restoring_certificate_warning)));
		syncController.registerMessengerListener(createIdentityListener);
		syncController.SetIdentity(name, (String) syncController.getDeviceName().get(""));
	}
	
	/**
	 * Runs once per registration: it records in preferences that an identity is set, then hides
	 * the progress dialog.
	 */
	private MessageListener createIdentityListener = new MessageListener(Integer.valueOf(126)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);			
			PreferencesManager.setIdentity(true);
			AlertManager.hideProgress(context);
		}
	};

	@Override
	public void onCancel() {
	}

	@Override
	public void startLinking() {
		// On a first attempt, the confirmation dialog is queued as a UI event and linking waits
		// for OK.
		if (showDialogs ) {
			EventManager.getInstance().putEvent(
		    		new LinkerUiEvent(LinkingDeviceBehavior.this));			
		} else {
			beginLinking();
		}		
	}
	
	
	public void createConformationDialog(Activity activity)
	{
		SyncDialog.Builder alertDialogBuilder = new SyncDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.identity_link_title);
		alertDialogBuilder
				.setMessage(activity.getString(R.string.identity_link_msg, getDeviceName()))
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// With managed folders, onLinkingCanceled goes to DeviceLinker.cancel, and
						// a second event opens LinkDevicesConflictFragment in place of linking.
						if(managedFolders.size() > 0) {
							linkerCallback.onLinkingCanceled();
							EventManager.getInstance().putEvent(						    		
				    				new LinkerUiEvent(new ILinkerUICallback() {
				    					@Override
				    					public void showDialog(Activity activity) {
				    						Utils.startFragment(activity, LinkDevicesConflictFragment.class);
				    					}
				    				}
							));
						} else {
							beginLinking();
						}
					}
				  })
				.setNegativeButton(R.string.cancel, null);
		alertDialogBuilder.show();
	}

	@Override
	public void onDeviceConnectingStarted(String link, boolean isSecret) {	
		this.link = link;
		this.isSecret = isSecret;
		// Registered before unlinkFromMaster so its code-140 reply is caught. The progress dialog
		// is queued as a UI event because no activity is at hand here.
		SyncController.getInstance().registerMessengerListener(unlinkToMasterResponse);
		SyncController.getInstance().unlinkFromMaster();
		
		EventManager.getInstance().putEvent(				
				new LinkerUiEvent(new ILinkerUICallback() {
					@Override
					public void showDialog(Activity activity) {
						AlertManager.showProgress(activity, "", activity.getString(R.string.receiving_identity), false);
					}
				}));		
	}
	
	private MessageListener unlinkToMasterResponse = new MessageListener(Integer.valueOf(140)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			SyncController.getInstance().unregisterMessengerListener(this);
			Bundle data = (Bundle) e.data;
			int errCode = data.getInt("result", 0);
			// A positive code other than 100 aborts: progress hides, the error's button restores
			// identity, and DeviceLinker is reset. Zero, a missing result or 100 carries on to the
			// next step.
			if (errCode > 0 && errCode != 100) {
				AlertManager.hideProgress(context);
				SyncUIController.getInstance().showMasterConnectErrorMessage(errCode, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						restoreIdentity();						
					}
				});
				DeviceLinker.getInstance().reset();
				return;
			}
			// The next listener is registered only after this one has removed itself, so
			// linkToMasterResponse is not live while the unlink reply is pending, even though both
			// use code 140.
			if(isSecret) {				
				syncController.registerMessengerListener(createMasterResponse);
				syncController.createMasterFolder(link);
			} else {
				syncController.registerMessengerListener(linkToMasterResponse);
				SyncController.getInstance().linkToMaster(link, false);
			}			
		}
	};
	
	/**
	 * On success nothing happens here; the progress dialog stays until onDeviceConnected hides it.
	 */
	private MessageListener linkToMasterResponse = 	new MessageListener(Integer.valueOf(140)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			Bundle data = (Bundle) e.data;
			SyncController.getInstance().unregisterMessengerListener(this);
			int errCode = data.getInt("result", 0);
			if(errCode > 0) {
				AlertManager.hideProgress(context);
				SyncUIController.getInstance().showMasterConnectErrorMessage(errCode, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {											
						restoreIdentity();
					}
				});
				DeviceLinker.getInstance().reset();
			} 			
		}
	};
	
	/**
	 * Same handling as linkToMasterResponse, for the createMasterFolder reply on code 142.
	 */
	private MessageListener createMasterResponse = 	new MessageListener(Integer.valueOf(142)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			Bundle data = (Bundle) e.data;
			SyncController.getInstance().unregisterMessengerListener(this);
			int errCode = data.getInt("result", 0);
			if(errCode > 0) {				
				AlertManager.hideProgress(context);
				SyncUIController.getInstance().showMasterConnectErrorMessage(errCode, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						restoreIdentity();
					}
				});
				DeviceLinker.getInstance().reset();
			}
		}
	};
	
	private void beginLinking() {
		linkerCallback.onLinkingStarted();
	}

	/**
	 * The UI event queued by startLinking arrives here and shows the confirmation dialog.
	 */
	@Override
	public void showDialog(Activity activity) {		
		createConformationDialog(activity);		
	};
}
