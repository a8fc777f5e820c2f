/*
 * Turns a returned share link into an email send intent. The subject and body come from string
 * resources and the limits text from ShareBackupFragment.sharedParams. The intent is shown through
 * a chooser and the share is then logged.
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

final class EmailShareCallback implements TaskCallback {
    private EmailClickListener listener;
    private Activity activity;

    EmailShareCallback(EmailClickListener listener, Activity activity) {
        super();
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onComplete(TaskState state, Object result) {
        // A null result ends the call: nothing is sent or logged.
        if (result == null) {
            return;
        }
        String link = (String) result;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/html");
        // The recipient is the user's own address.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{Utils.getUserEmail()});
        intent.putExtra("android.intent.extra.SUBJECT",
                String.format(this.activity.getString(2131099863), this.listener.owner.shareInfo.folderName));
        this.activity.getString(2131099911);
        // The expiry date is today plus expirationValue days, since field 5 is
        // Calendar.DAY_OF_MONTH; for example, 7 days from the 3rd gives the 10th. Without expiry
        // the date stays as today and is not used.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean expirationEnabled = ShareBackupFragment.sharedParams.getBoolean("expirationEnabled");
        boolean usageEnabled = ShareBackupFragment.sharedParams.getBoolean("usageEnabled");
        int usageValue = ShareBackupFragment.sharedParams.getInt("usageValue");
        if (expirationEnabled) {
            calendar.add(5, ShareBackupFragment.sharedParams.getInt("expirationValue"));
        }

        String limits = "";
        String expirationDate = DateFormat.getDateFormat(this.activity).format(new Date(calendar.getTimeInMillis()));
        // One of three limit texts is chosen; with neither limit enabled, limits stays empty.
        if (expirationEnabled && usageEnabled) {
            limits = String.format(this.activity.getString(2131100146), expirationDate, Integer.valueOf(usageValue));
        } else if (expirationEnabled) {
            limits = String.format(this.activity.getString(2131100147), expirationDate);
        } else if (usageEnabled) {
            limits = String.format(this.activity.getString(2131100148), Integer.valueOf(usageValue));
        }

        // Body arguments, in order: folder name, an empty string, the link, and a footer line
        // followed by the limits, with HTML line breaks.
        String body = String.format(this.activity.getString(2131100145), this.listener.owner.shareInfo.folderName, "", link,
                String.format("<br/>%s<br/>%s", this.activity.getString(2131100149), limits));
        // The plain-text extra gets the HTML as rendered by Html.fromHtml; HTML_TEXT gets the raw
        // markup.
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(body));
        intent.putExtra("android.intent.extra.HTML_TEXT", body);
        try {
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(2131100237)));
        } catch (ActivityNotFoundException e) {
            Dialogs.showShortRes(this.activity, 2131100203);
        }
        UsageStats.logFolderEvent(this.listener.owner.folder, FolderEvent.SHARE, "Email");
    }
}
