/*
 * Completion callback for the e-mail share. It builds an ACTION_SEND intent of type text/html
 * addressed to Utils.getUserEmail. The subject names the folder, and an HTML body holds the link
 * and an expiry date. It then opens a chooser and records an EMAIL share.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateFormat;

import com.brinodex.sync.utils.Utils;

import java.util.Calendar;
import java.util.Date;

final class ShareBackupEmailCallback implements TaskCallback {
    private Activity activity;
    private ShareBackupDialog dialog;

    ShareBackupEmailCallback(ShareBackupDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public final void onComplete(TaskState result, Object linkRes) {
        String link = (String) linkRes;
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/html");
        sendIntent.putExtra(
            "android.intent.extra.EMAIL",
            new String[] {Utils.getUserEmail()}
        );
        String folderName;
        // DCIM is shown with a string resource, matching the dialog title.
        if ("DCIM".equalsIgnoreCase(this.dialog.fragment.folderName)) {
            folderName = this.activity.getString(2131099765);
        } else {
            folderName = this.dialog.fragment.folderName;
        }
        sendIntent.putExtra(
            "android.intent.extra.SUBJECT",
            String.format(this.activity.getString(2131099862), folderName)
        );
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The displayed date is computed like the expiry in createShareLink, 3 units of field 5
        // ahead, and formatted with the device's date format.
        cal.add(5, 3);
        String date = DateFormat.getDateFormat(this.activity).format(
            new Date(cal.getTimeInMillis()));
        String date_expire = String.format(
            this.activity.getString(2131100146), date, Integer.valueOf(30)
        );
        String linkText = String.format(
            this.activity.getString(2131100143),
            folderName,
            link,
            String.format(
                "%s<br/>%s",
                this.dialog.fragment.getString(2131100149),
                date_expire
            )
        );
        // Receivers reading plain text get the HTML rendered as styled text; receivers that read
        // HTML get the raw markup.
        sendIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(linkText));
        sendIntent.putExtra("android.intent.extra.HTML_TEXT", linkText);

        try {
            this.activity.startActivity(
                Intent.createChooser(
                    sendIntent,
                    this.activity.getString(2131100237)
                )
            );
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the chooser, a short message is shown; the share is
            // still reported below.
            Dialogs.showShortRes(this.activity, 2131100203);
        }

        this.dialog.fragment.reportShare(ShareAction.EMAIL);
    }
}
