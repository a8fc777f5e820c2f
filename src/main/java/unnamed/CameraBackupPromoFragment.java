/*
 * Hosts the camera-backup promo view and keeps the state its delegate fills in: the backed-up
 * folder and the share link. The link survives recreation through the saved-instance bundle. On
 * restore, the folder is looked up again from the DCIM path and the promo returns to its second
 * step.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.engagement.backup.CameraBackupPromo;
import com.brinodex.sync.utils.Utils;

import java.util.Calendar;

public final class CameraBackupPromoFragment extends BaseSyncFragment {
    static {
        // The field declared below has no initializer, so the tag set here stays.
        CameraBackupPromoFragment.tag = Utils.getTag("CameraBackupPromoFragment");
    }

    private static String tag;
    SyncFolder folder;
    String link;

    public CameraBackupPromoFragment() {
        super();
    }

    // Requests a read-only link for the folder that expires three days from now (given in seconds).
    static void requestLink(SyncFolder folder, String source, TaskCallback callback) {
        Calendar futureDate = Calendar.getInstance();
        futureDate.setTimeInMillis(System.currentTimeMillis());
        futureDate.add(5, 3);
        // Without a daylight-saving change this is about 259200 seconds (3 × 86400); Calendar
        // keeps the wall-clock time, so a change in between shifts it by an hour.
        long expires = (futureDate.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        SyncController.getInstance().setFolderOptions(folder.folderId, AccessLevel.READ_ONLY, expires, 0, ShareOptions.DEFAULT, source, true, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the link is saved; onCreateView rebuilds the folder from the DCIM path.
        bundle.putString("link", this.link);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        CameraBackupPromo promo = new CameraBackupPromo(this.getActivity());
        if(savedInstanceState != null) {
            this.link = savedInstanceState.getString("link");
            if(this.link != null) {
                promo.setLink(this.link);
                promo.showSecondStep(false);
                // The folder is not in the bundle, so it is found by path; without a saved link
                // the promo starts at its first step.
                this.folder = SyncController.getInstance().findFolderByPath(Utils.getDCIMDirectory());
            }
        }
        // The delegate gets both this fragment and the promo, so the callbacks can write the link
        // and folder here and update the view.
        promo.setDelegate(new CameraBackupPromoDelegate(this, promo));
        return ((View)promo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 43 is the request code onEmail gives the email chooser.
        if(requestCode == 43) {
            this.closeFragment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getLogTag() {
        return CameraBackupPromoFragment.tag;
    }
}
