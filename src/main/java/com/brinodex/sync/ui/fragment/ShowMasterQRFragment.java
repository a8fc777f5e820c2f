/*
 * Shows the master folder's connect link as a QR code sized to the image view's width. While the
 * stored identity flag is false, it also listens for a device to link. A one-shot pre-draw
 * listener records the measured width and then posts a request for the connect link. Its callback
 * passes the link to showQr, which starts a QRCodeEncoder that reports back through the fragment's
 * handler. onResume and onPause start and stop the DeviceLinker. A successful connection sets the
 * identity flag and opens FoldersActivity in a new task.
 */
package com.brinodex.sync.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.BaseLinkingFragment;
import com.brinodex.sync.dialog.CameraScanFragment;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.linker.behavior.BaseLinkingBehavior;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;
import com.google.zxing.client.android.encode.QRCodeEncoder;

public class ShowMasterQRFragment extends BaseLinkingFragment {
    private ImageView imageQR;
    /**
     * Makes showQr encode only the first link it receives.
     */
    private boolean firstLayout = true;
    private QRCodeEncoder qrCodeEncoder;
    /**
     * Measured in onPreDraw and used as the QR code's dimension; it is 0 until the first pre-draw
     * pass.
     */
    private int width;
    private ProgressBar progress;
    private DeviceLinker deviceLinker;
    /**
     * Records whether onResume started the linker, so onPause stops only what was started.
     */
    private boolean listening;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * QRCodeEncoder posts encode_succeeded with the Bitmap in obj, or posts encode_failed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Log.d(TAG, "handleMessage");
            switch (message.what) {
            case R.id.encode_succeeded:
                Log.d(TAG, "encode_succeeded");
                Bitmap image = (Bitmap) message.obj;
                imageQR.setImageBitmap(image);
                progress.setVisibility(View.INVISIBLE);
                imageQR.setVisibility(View.VISIBLE);
                break;
            case R.id.encode_failed:
                Log.d(TAG, "encode_failed");
                // On failure the progress bar stays visible, and because firstLayout is already
                // false no second encode is tried for this view.
                qrCodeEncoder = null;
                AlertManager.showShortToast(getActivity(), "Generate qr error");
                break;
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.show_master_qr, container, false);
        imageQR = (ImageView) view.findViewById(R.id.image_qr);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        ViewTreeObserver vto = imageQR.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                width = imageQR.getMeasuredWidth();
                // The post moves the link request out of the pre-draw pass. The request then runs
                // once width has been stored.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncController.getMasterFolderConnectLink(new IOperationCallback<String>() {
                            @Override
                            public void onComplete(
                                IOperationCallback.StatusCode code, String message, Object... extra) {
                                // The status code is not checked; a null link leaves the progress
                                // bar showing.
                                if (message != null) {
                                    showQr(message);
                                }
                            }
                        });
                    }
                });
                // Removing itself makes the listener run once per view. Returning true lets the
                // current draw go ahead.
                imageQR.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        if (!isFirstTime()) {
            SyncStatistic.track(SyncStatistic.DevicesAction.LINK, "ShowQR");
        }
        return view;
    }

    /**
     * An IllegalArgumentException from the encoder is only logged, and firstLayout becomes false
     * whether encoding started or not.
     */
    private void showQr(String link) {
        if (firstLayout) {
            Log.d(TAG, "showQr");
            int smallestDimension = width;
            try {
                qrCodeEncoder = new QRCodeEncoder(link);
                qrCodeEncoder.requestBarcode(handler, smallestDimension);
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "Couldn't encode this");
            }
            firstLayout = false;
        }
    }

    /**
     * Help, enter-key and show-QR are always hidden. Paste-key shows when the scan target is not
     * ADD_FOLDER or on first use. Show-key is hidden on first use, and scan-QR is hidden without a
     * camera.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_menu, menu);
        MenuItem help = menu.findItem(R.id.help);
        MenuItem scanQR = menu.findItem(R.id.scan_qr);
        MenuItem showQR = menu.findItem(R.id.show_qr);
        MenuItem showKey = menu.findItem(R.id.show_key);
        MenuItem pasteKey = menu.findItem(R.id.paste_key);
        MenuItem enterKey = menu.findItem(R.id.enter_key);
        help.setVisible(false);
        enterKey.setVisible(false);
        showQR.setVisible(false);
        if (getScanWhat() != CameraScanFragment.ScanWhat.ADD_FOLDER) {
            pasteKey.setVisible(true);
        }
        if (isFirstTime()) {
            showKey.setVisible(false);
            pasteKey.setVisible(true);
        }
        if (!hasCamera()) {
            scanQR.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public int getTitle() {
        return R.string.link_device;
    }

    /**
     * Only onDeviceConnected acts. Setting the identity flag to true also stops later onResume
     * calls from starting the listener.
     */
    private BaseLinkingBehavior linkingBehavior = new BaseLinkingBehavior() {

        @Override
        public void onTimeExpired() {
        }

        @Override
        public void onDeviceConnectingStarted(String link, boolean isSecret) {
        }

        @Override
        public void onDeviceConnected(String peerId) {
            PreferencesManager.setIdentity(true);
            Utils.startActivityNewTask(getActivity(), FoldersActivity.class);
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The linker is a shared instance, so its context is reset to the current activity on
        // every resume.
        deviceLinker = DeviceLinker.getInstance();
        deviceLinker.setContext(getActivity());
        // Listening is tied to the stored identity flag. onPause checks whether listening started.
        if (!PreferencesManager.getIdentity()) {
            deviceLinker.startListen();
            deviceLinker.connectUI(linkingBehavior);
            listening = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listening) {
            // The flag is cleared before stopping, so a second onPause without a resume does
            // nothing.
            listening = false;
            deviceLinker.stopListen();
            deviceLinker.disconnectUI();
        }
    }
}
