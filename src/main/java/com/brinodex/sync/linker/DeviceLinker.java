/*
 * Runs one device-linking attempt at a time as a process-wide singleton, tracking READY, RUNNING,
 * LISTENING and FAILED. apply picks a behavior for the link. That behavior calls back through
 * ILinkerCallback to startConnecting, which arms an expiry timer and hands the link to both the
 * working behavior and an optional UI behavior. A self-removing listener on the sync controller
 * reports the connected peer to onDeviceConnected. Timeout, cancel and retry move the status
 * through fail and reset. connectUI replays the current status to a UI that attaches partway
 * through an attempt.
 */
package com.brinodex.sync.linker;

import android.content.Context;
import android.os.Bundle;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.linker.behavior.BaseLinkingBehavior;
import com.brinodex.sync.linker.behavior.LinkingBehavior;
import com.brinodex.sync.linker.behavior.LinkingDesktopBehavior;
import com.brinodex.sync.linker.behavior.LinkingDeviceBehavior;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceLinker implements ILinkerCallback{
	private static final String TAG = "BTSync - DeviceLinker";
	
	public enum LinkingStatus {
		READY, FAILED, RUNNING, LISTENING
	}
	
	/**
	 * volatile so the double-checked getInstance sees a fully built object; the local copy reads
	 * the field only once on the fast path.
	 */
	private static volatile DeviceLinker instance;
	
	private LinkingBehavior behavior;
	private LinkingStatus status = LinkingStatus.READY;
	private BaseLinkingBehavior uiBehavior;
	private SyncController syncController;
	private Timer expirationTimer;
	private String link;
	private boolean isSecret;
	private Context context;
	
	public static DeviceLinker getInstance() {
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
	
	@Override
	public void onDialogRequired() {
		if(uiBehavior != null) {
		}
	}
	
	@Override
	public void onLinkingStarted() {		
		startConnecting();
	}
	
	@Override
	public void onLinkingCanceled() {
		cancel();
	}

	@Override
	public void onLinkingRetry() {
		retry();
	}
	
	public void setContext(Context context) {
		this.context = context;
		if (behavior != null) {
			behavior.setContext(context);
		}
	}

	public void apply(String link, boolean isSecret) {
		apply(link, isSecret, false);
	}

	/**
	 * Only whether a link was given is logged, not its text. An empty or null link shows a toast
	 * when a context is set, then returns with status and behavior untouched. A RUNNING or
	 * LISTENING linker is cancelled first, so the old attempt's controller link and timer are torn
	 * down before being replaced.
	 */
	private void apply(String link, boolean isSecret, boolean isRetry) {
		CrashlyticsWrapper.log(3, TAG, String.format(Locale.US, "[apply] link=%s isSecret=%s isRetry=%s", Boolean.toString(link != null), Boolean.toString(isSecret),
				Boolean.toString(isRetry)));

		if (Utils.isEmptyOrNull(link)) {
			if (context != null) {
				AlertManager.showLongToast(context, R.string.message_invalid_uri_format);
			}
			return;
		}

		if (status != LinkingStatus.READY && status != LinkingStatus.FAILED) {
			cancel();
		}

		this.link = link;
		this.isSecret = isSecret;

		syncController = SyncController.getInstance();

		// startLinking may call startConnecting at once (desktop links) or only after the user
		// confirms (device links on a first attempt), so link and isSecret must already be stored.
		behavior = createDefaultBehavior(isRetry);
		behavior.startLinking();

		// Registered again on each attempt because the listener removes itself after its first
		// message.
		syncController.registerMessengerListener(onDeviceConnectedMessageListener);
	}
	
	public boolean isInviteLink(String link) {
		return link.contains("st=if");
	}
	
	public boolean isMasterSecret(String link) {
		return link.startsWith("btsync://M");
	}
	
	public void startConnecting() {
		Log.d(TAG, "[startConnecting]");
		CrashlyticsWrapper.log(3, TAG, "[startConnecting]");
		status = LinkingStatus.RUNNING;
		startTimer();
		if (uiBehavior != null) {
			uiBehavior.connectDevice(link, isSecret);
		}
		behavior.connectDevice(link, isSecret);
	}
	
	private void cancelDeviceConnecting() {	
		Log.d(TAG, "[cancelDeviceConnecting]");
		CrashlyticsWrapper.log(3, TAG, "[cancelDeviceConnecting]");
		syncController.cancelLinkDevice();
	}
	
	private LinkingBehavior createDefaultBehavior(boolean isRetry) {
		LinkingBehavior behavior;
		if (isSecret || isMasterSecret(link)) {
			behavior = new LinkingDeviceBehavior(link, isSecret, this, isRetry);
		} else {
			behavior = new LinkingDesktopBehavior(link, this);
		}
		behavior.setContext(context);
		behavior.setLinkerCallback(this);
		return behavior;
	}
	
	private void startTimer() {
		Log.d(TAG, "[startTimer]");
		stopTimer();
		// First fires after 60 s and would repeat every 60 s, but onTimeExpired calls fail, which
		// cancels this timer, so an attempt sees at most one expiry. The task runs on the timer's
		// own thread, not the main thread.
		expirationTimer = new Timer();
		expirationTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				onTimeExpired();				
			}
		}, 60000L, 60000L);
	}
	
	private void stopTimer() {
		Log.d(TAG, "[stopTimer]");
		if (expirationTimer != null) {
			expirationTimer.cancel();
			expirationTimer = null;
		}
	}
	
	private void onTimeExpired() {
		Log.d(TAG, "[onTimeExpired]");
		CrashlyticsWrapper.log(3, TAG, "[onTimeExpired]");
		// fail runs before the behaviors are told, so status is already FAILED when their timeout
		// handling offers retry, which requires that status.
		fail();
		if (uiBehavior != null) {
			uiBehavior.onTimeExpired();
		}
		behavior.onTimeExpired();
	}
	
	public void cancel() {		
		Log.d(TAG, "[cancel]");
		CrashlyticsWrapper.log(3, TAG, "[cancel]");
		
		if(status == LinkingStatus.READY) {
			Log.d(TAG, "[cancel] status is READY. return");
			return;
		}
		cancelDeviceConnecting();
		reset();
	}
	
	public void startListen() {		
		Log.d(TAG, "[startListen]");
		syncController = SyncController.getInstance();		
		syncController.registerMessengerListener(onDeviceConnectedMessageListener);
		status = LinkingStatus.LISTENING;
	}
	
	public void stopListen() {		
		Log.d(TAG, "[stopListen]");
		syncController = SyncController.getInstance();		
		syncController.unregisterMessengerListener(onDeviceConnectedMessageListener);		
		status = LinkingStatus.READY;
	}
	
	public void retry() {
		Log.d(TAG, "[retry]");
		CrashlyticsWrapper.log(3, TAG, "[retry]");
		// Only a failed attempt can be retried: fail keeps the link and secret flag, while reset
		// clears the link. The exception reports the status ordinal and whether a timer and a link
		// exist.
		if(status != LinkingStatus.FAILED) {
			throw new IllegalStateException(String.format(
					"for retry linker should be in failed status. status=%d timerIsAlive=%d link=%d", 
					status.ordinal(), 
					expirationTimer != null ? 1 : 0, 
					link == null ? 0 : 1));
		}	
		// isRetry true makes the device behavior skip its confirmation dialog and keep the
		// identity it already captured.
		apply(link, isSecret, true);
	}
	
	public void fail() {
		Log.d(TAG, "[fail]");
		status = LinkingStatus.FAILED;
		stopTimer();
		cancelDeviceConnecting();
	}
	
	public void reset() {
		Log.d(TAG, "[reset]");
		link = null;
		stopTimer();
		status = LinkingStatus.READY;
		if (uiBehavior != null) {
			uiBehavior.onCancel();
		}
		if (behavior != null) {
			behavior.onCancel();
		}
	}
	
	public void onDeviceConnected(String device) {		
		Log.d(TAG, "[onDeviceConnected]");
		CrashlyticsWrapper.log(3, TAG,"[onDeviceConnected]");
		// LISTENING only tells the UI. RUNNING also stops the timer and tells the working
		// behavior. Any other status, such as FAILED after a timeout, ignores the late connection.
		if(status == LinkingStatus.LISTENING) {
			Log.d(TAG, "[onDeviceConnected] status is listening");
			if (uiBehavior != null) {
				uiBehavior.onDeviceConnected(device);
			}
			status = LinkingStatus.READY;
		} else if(status == LinkingStatus.RUNNING) {
			status = LinkingStatus.READY;
			stopTimer();
			if (uiBehavior != null) {
				uiBehavior.onDeviceConnected(device);
			}
			behavior.onDeviceConnected(device);
		} else {
			Log.d(TAG, "[onDeviceConnected] status is not running. return");
		}
	}
	
	public void connectUI(BaseLinkingBehavior behavior) {
		CrashlyticsWrapper.log(3, TAG, String.format(Locale.US, "[connectUI] behavior=%s", behavior.getClass().toString()));
		uiBehavior = behavior;
		uiBehavior.setContext(context);
		// Replays state for a UI attached after the attempt began: a running attempt is shown as
		// connecting and a failed one as expired.
		if (status == LinkingStatus.RUNNING) {
			uiBehavior.connectDevice(link, isSecret);
		}
		if(status == LinkingStatus.FAILED) {
			uiBehavior.onTimeExpired();
		}
	}
	
	public void disconnectUI() {
		uiBehavior = null;
	}
	
	/**
	 * Removes itself on the first code-147 message and passes the Bundle's "peer_id" string to
	 * onDeviceConnected. It uses the syncController field, which apply or startListen set before
	 * registering it.
	 */
	private MessageListener onDeviceConnectedMessageListener =  new MessageListener(Integer.valueOf(147)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			
			Bundle result = (Bundle) e.data;
			String device = result.getString("peer_id");
			onDeviceConnected(device);
		}
	};
}
