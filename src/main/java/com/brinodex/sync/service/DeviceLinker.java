/*
 * Runs one device-linking attempt at a time as a process-wide singleton. apply cancels any running
 * or listening attempt, picks a default behavior from a stored preference, starts an expiry timer
 * and waits for the device-connected message. An optional UI behavior can attach at any time and
 * hears each event before the default behavior. Status goes from READY to RUNNING on apply, then
 * to FAILED on expiry or back to READY on connect or reset. startListen waits in LISTENING and
 * reports only to the UI behavior.
 */
package com.brinodex.sync.service;

import android.content.Context;
import android.os.Bundle;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceLinker {

    private final static String TAG = "BTSync - DeviceLinker";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile DeviceLinker instance;
    private Context context;
    private SyncUIController syncUIController;
    private SyncController syncController;
    private ILinkingBehavior uiBehavior;
    private ILinkingBehavior behavior;
    private String link;
    private boolean isSecret;
    private LinkingStatus status = LinkingStatus.READY;
    private Timer expirationTimer;

    public static DeviceLinker getInstance() {
        if (instance == null) {
            synchronized (DeviceLinker.class) {
                if (instance == null) {
                    instance = new DeviceLinker();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        if (behavior != null) {
            behavior.setContext(context);
        }
    }

    /**
     * An empty or null link only shows a toast, and only when a context is set; the current
     * attempt is left alone. A RUNNING or LISTENING attempt is cancelled first, while READY and
     * FAILED have nothing to undo.
     */
    public void apply(String link, boolean isSecret) {
        if (Utils.isEmptyOrNull(link)) {
            if (context != null) {
                AlertManager.showLongToast(context, R.string.message_invalid_uri_format);
            }
            return;
        } else if (status != LinkingStatus.READY && status != LinkingStatus.FAILED) {
            cancel();
        }

        behavior = createDefaultBehavior();
        this.link = link;
        this.isSecret = isSecret;
        syncUIController = SyncUIController.getInstance();
        syncController = SyncController.getInstance();

        startConnecting();
        // The listener removes itself on its first message, so each apply or startListen arms it
        // for one connection.
        syncController.registerMessengerListener(onDeviceConnectedMessageListener);
    }

    // Fired by the sync service once the remote device has connected
    private MessageListener onDeviceConnectedMessageListener = new MessageListener(147) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            syncController.unregisterMessengerListener(this);

            Bundle event = (Bundle) e.data;
            String peerId = event.getString("peer_id");
            onDeviceConnected(peerId);
        }
    };

    private void startConnecting() {
        Log.d(TAG, "[startConnecting]");
        // startTimer stops any earlier timer first, so at most one expiry is pending.
        startTimer();
        status = LinkingStatus.RUNNING;
        if (uiBehavior != null) {
            uiBehavior.onDeviceConnectingStarted(link, isSecret);
        }
        behavior.onDeviceConnectingStarted(link, isSecret);
    }

    private void cancelDeviceConnecting() {
        Log.d(TAG, "[cancelDeviceConnecting]");
        syncController.cancelLinkDevice();
    }

    private ILinkingBehavior createDefaultBehavior() {
        ILinkingBehavior b;
        // A true identity preference selects LinkingDeviceBehavior and false selects
        // LinkingIdentityBehavior. Either one receives the current context, which may still be
        // null.
        if (PreferencesManager.getIdentity()) {
            b = new LinkingDeviceBehavior();
        } else {
            b = new LinkingIdentityBehavior();
        }
        b.setContext(context);
        return b;
    }

    private void startTimer() {
        Log.d(TAG, "[startTimer]");
        stopTimer();
        expirationTimer = new Timer();
        // The task is scheduled with a 60000 ms delay and period. onTimeExpired calls fail, which
        // cancels this timer, so the task fires once per attempt, on the timer's own thread.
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
        fail();
        if (uiBehavior != null) {
            uiBehavior.onTimeExpired();
        }
        behavior.onTimeExpired();
    }

    /**
     * Does nothing in READY. Otherwise it notifies both behaviors, asks the service to drop the
     * link, and resets, and reset notifies both behaviors a second time.
     */
    public void cancel() {
        Log.d(TAG, "[cancel]");
        if (status == LinkingStatus.READY) {
            Log.d(TAG, "[cancel] status is READY. return");
            return;
        }
        if (uiBehavior != null) {
            uiBehavior.onCancel();
        }
        if (behavior != null) {
            behavior.onCancel();
        }
        cancelDeviceConnecting();
        reset();
    }

    /**
     * No default behavior or timer is involved here.
     */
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

    /**
     * Only a FAILED linker can retry. The exception message encodes status as its ordinal and the
     * timer and link as 0 or 1 flags. fail keeps the link, so apply reuses the last link and
     * secret flag with a fresh default behavior.
     */
    public void retry() {
        Log.d(TAG, "[retry]");
        if (status != LinkingStatus.FAILED) {
            throw new IllegalStateException(String.format("for retry linker should be in failed status. status=%d timerIsAlive=%d link=%d",
                    status.ordinal(),
                    expirationTimer == null ? 0 : 1,
                    link == null ? 0 : 1));
        }
        apply(link, isSecret);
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

    /**
     * In LISTENING, only the UI behavior is told. READY and FAILED ignore the call, so a
     * connection after expiry or cancel has no effect. In RUNNING, the timer stops and the UI
     * behavior is told before the default one.
     */
    public void onDeviceConnected(String peerId) {
        Log.d(TAG, "[onDeviceConnected]");
        if (status == LinkingStatus.LISTENING) {
            Log.d(TAG, "[onDeviceConnected] status is listening");
            if (uiBehavior != null) {
                uiBehavior.onDeviceConnected(peerId);
            }
            status = LinkingStatus.READY;
        } else if (status != LinkingStatus.RUNNING) {
            Log.d(TAG, "[onDeviceConnected] status is not running. return");
            return;
        } else {
            status = LinkingStatus.READY;
            stopTimer();
            if (uiBehavior != null) {
                uiBehavior.onDeviceConnected(peerId);
            }
            behavior.onDeviceConnected(peerId);
        }
    }

    /**
     * Replays the current state to the new UI: a RUNNING attempt is reported as started with the
     * stored link, and a FAILED one as expired.
     */
    public void connectUI(ILinkingBehavior behavior) {
        uiBehavior = behavior;
        uiBehavior.setContext(context);
        if (status == LinkingStatus.RUNNING) {
            uiBehavior.onDeviceConnectingStarted(link, isSecret);
        }
        if (status == LinkingStatus.FAILED) {
            uiBehavior.onTimeExpired();
        }
    }

    public void disconnectUI() {
        uiBehavior = null;
    }

    public enum LinkingStatus {
        READY,
        FAILED,
        RUNNING,
        LISTENING
    }
}
