/*
 * Screen that shows the master key as a QR image and, while identity_2.0 is unset, listens for a
 * device link. onCreateView hooks QrPreDrawListener to the image. That listener measures the image
 * and starts the chain QrGenerateRunnable, QrResultCallback, QrCodeTask, whose results arrive on
 * handler. Between onResume and onPause, the shared DeviceLinker is attached to the sync
 * controller's callbacks with QrSyncListener as its behaviour, then detached again on pause.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public class ShowMasterQRFragment extends BaseFragment
{
    public static final String TAG = Utils.getTag("ShowMasterQRFragment");

    ImageView qrImage;

    ProgressBar progressBar;

    QrCodeTask qrTask;

    /**
     * Measured width of qrImage, stored before generation starts and passed as the QR size.
     */
    int qrSize;

    private DeviceLinker identity;

    /**
     * Cleared after the first generation attempt, so later core replies start no new QrCodeTask.
     */
    boolean needsQr = true;

    /**
     * Created with the fragment so that QrCodeTask can post its results back to it.
     */
    final Handler handler = new QrMessageHandler(this);

    private DeviceLinkBase syncListener = new QrSyncListener(this);
    
    @Override
    public final int getLayoutId()
    {
        return 2131099975;
    }

    @Override
    public final String getLogTag()
    {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(2130903160, container, false);

        qrImage = (ImageView)view.findViewById(R.id.master_qr_image);

        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);

        // The listener fires once the image is measured, so qrSize is known before generation.
        qrImage.getViewTreeObserver().addOnPreDrawListener(new QrPreDrawListener(this));

        // Opening on the first run does not log a ShowQR event.
        if (!firstTime)
            UsageStats.logDeviceEvent(DeviceEvent.LINK, "ShowQR");
        
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(2131689485, menu);

        // BaseFragment handles the menu_master_key_* items: qrLink shows the QR code, itemCopy the
        // key, and itemShare pastes one.
        MenuItem masterKey = menu.findItem(R.id.menu_item_master_key);
        MenuItem qrScan = menu.findItem(R.id.menu_master_key_scan);
        MenuItem qrLink = menu.findItem(R.id.menu_master_key_show_qr);

        MenuItem itemCopy = menu.findItem(R.id.menu_master_key_show);
        MenuItem itemShare = menu.findItem(R.id.menu_master_key_paste);

        MenuItem itemHelp = menu.findItem(R.id.menu_item_new_help);

        masterKey.setVisible(false);
        itemHelp.setVisible(false);
        qrLink.setVisible(false);


        // Paste is forced visible when what differs from AppConfig.DEFAULT, or on the first run;
        // the first run also hides the show item.
        if (what != AppConfig.DEFAULT)
            itemShare.setVisible(true);
        

        if (firstTime) {
            itemCopy.setVisible(false);
            itemShare.setVisible(true);
        }

        if (!hasCamera) {
            qrScan.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        identity = DeviceLinker.getInstance();
        // Once identity_2.0 is set, as QrSyncListener does on a link, the linker is not touched.
        if (!AppSettings.getBoolean("identity_2.0", false))
        {
            DeviceLinker linker = identity;
            linker.session = SyncController.getInstance();
            // onPause removes the same peerListener from the same controller, keeping add and
            // remove paired.
            linker.session.addCallback(linker.peerListener, false);
            linker.state = LinkState.CONNECTED;
            identity.setBehavior(syncListener);
        }
    }    

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes onResume: removes peerListener, sets the state to IDLE and clears the behaviour.
        // The flag is read again here rather than remembered from onResume.
        if (!AppSettings.getBoolean("identity_2.0", false)) {
            DeviceLinker linker = identity;
            linker.session = SyncController.getInstance();
            linker.session.removeCallback(linker.peerListener);
            linker.state = LinkState.IDLE;
            identity.behavior = null;
        }
    }
}
