/*
 * Drives the camera-backup promo. Creating the folder starts a selective sync of the DCIM
 * directory, and FolderCreateCallback, then CopyLinkCallback and SetLinkRunnable, carry the result
 * back until the fragment holds a share link. The email and copy actions then read that link and
 * the folder from the shared fragment, log usage and close the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.format.DateFormat;

import com.brinodex.sync.engagement.backup.CameraBackupPromo;
import com.brinodex.sync.utils.Utils;

import java.util.Calendar;
import java.util.Date;

final class CameraBackupPromoDelegate implements PromoDelegate {
    final CameraBackupPromoFragment fragment;
    final CameraBackupPromo promo;

    CameraBackupPromoDelegate(CameraBackupPromoFragment fragment, CameraBackupPromo promo) {
        super();
        this.fragment = fragment;
        this.promo = promo;
    }

    @Override
    public void onCreateFolder() {
        try {
            // The callback is registered before the sync request is issued, so the create result
            // has a listener; the callback unregisters itself when the message arrives.
            SyncController.getInstance().addCallback(new FolderCreateCallback(this, Integer.valueOf(0x98)), false);
            String path = Utils.getDCIMDirectory();
            SyncController.getInstance().syncFolderSelective(path, StorageType.MobileBackup, true);
            UsageStats.logFolderCreate(path);
            UsageStats.logTestEvent(TestEvent.PASSED, "Create");
        }
        catch(Exception e) {
            e.printStackTrace();
            this.fragment.closeFragment();
        }
    }

    @Override
    public void onEmail() {
        Activity activity = this.fragment.getActivity();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/html");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{Utils.getUserEmail()});
        String appName = activity.getString(R.string.app_name);
        String subject = String.format(activity.getString(R.string.share_subject), new Object[]{appName});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        Calendar futureDate = Calendar.getInstance();
        futureDate.setTimeInMillis(System.currentTimeMillis());
        // Calendar field 5 is DATE, so this moves three days ahead and keeps the time of day; on
        // the 10th the mail shows the 13th, in the device's date format.
        futureDate.add(5, 3);
        String dateString = DateFormat.getDateFormat(activity).format(new Date(futureDate.getTimeInMillis()));
        String expires = String.format(activity.getString(R.string.share_link_expiration_body), new Object[]{dateString, Integer.valueOf(30)});
        String based = fragment.getString(R.string.share_link_based);
        String notes = String.format("%s<br/>%s", new Object[]{based, expires});
        String link = fragment.link;
        // The body combines the app name, the link and the notes, which are joined by an HTML line
        // break; one copy goes out as styled text and one as raw HTML.
        String body = String.format(activity.getString(R.string.share_link_body), new Object[]{appName, link, notes});
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(((String)body)));
        intent.putExtra("android.intent.extra.HTML_TEXT", ((String)body));
        try {
            // Request code 43 is the one the fragment's onActivityResult checks before closing the
            // promo once the chooser returns.
            this.fragment.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.send_email)), 43);
        }
        catch(ActivityNotFoundException e) {
            Dialogs.showShortRes(activity, R.string.no_suitable_application_found);
        }

        UsageStats.logFolderEvent(this.fragment.folder, FolderEvent.SHARE, "Email");
        UsageStats.logTestEvent(TestEvent.PASSED, "Email");
        // When the registry is disabled, the fragment stays open until that activity result
        // arrives.
        if(EventRegistry.getInstance().enabled) {
            this.fragment.closeFragment();
        }
    }

    @Override
    public void onCopy() {
        ClipboardManager clipboard = ((ClipboardManager)this.fragment.getActivity().getSystemService("clipboard"));
        clipboard.setText(this.fragment.link);
        Dialogs.showShortRes(this.fragment.getActivity(), R.string.clipboard_success);
        UsageStats.logFolderEvent(this.fragment.folder, FolderEvent.SHARE, "Copy");
        UsageStats.logTestEvent(TestEvent.PASSED, "Copy");
        this.fragment.closeFragment();
    }

    @Override
    public void onFailure() {
        // A link is set only after creation succeeded, so a non-null link means the failure
        // happened while sharing.
        String action = "Create";
        if(this.fragment.link != null) {
            action = "Share";
        }

        UsageStats.logTestEvent(TestEvent.FAILED, action);
        this.fragment.closeFragment();
    }
}
