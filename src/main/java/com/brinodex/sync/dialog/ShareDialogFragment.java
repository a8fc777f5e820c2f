/*
 * Shows a share dialog for one sync folder and turns the user's choice into an invite link, a QR
 * code or a copied key. The share options (expiration, usage limit and approval mode) live in the
 * static params bundle. onCreateDialog seeds that bundle with defaults, and both this dialog and
 * ShareSettingsDialogFragment read it; the settings dialog opens from the settings button. Each
 * share button calls getLink, which turns params and the permission spinner into arguments for
 * SyncController.createInviteLink and passes the resulting link to a callback. The folder path,
 * the read-only flag and params are saved in onSaveInstanceState and put back when the dialog is
 * recreated.
 */
package com.brinodex.sync.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.AccessType;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class ShareDialogFragment extends DialogFragment {
    private static final String TAG = "BTSync - ShareDialogActivity";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_EXPIRATION_ENABLED = "expirationEnabled";
    public static final String KEY_EXPIRATION_VALUE = "expirationValue";
    public static final String KEY_USAGE_ENABLED = "usageEnabled";
    public static final String KEY_USAGE_VALUE = "usageValue";
    public static final String KEY_APPROVAL_TYPE = "requireApproval";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_IS_READ_ONLY = "isReadOnlyFolder";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_READ_ONLY = "readOnlySecret";
    private boolean isFirstAction = true;
   /**
    * Chooses the read-only folder icon and, for unmanaged folders, locks the permission spinner;
    * it is restored from saved state on recreation.
    */
   boolean isReadOnlyFolder;

   /**
    * Full path used to look the folder up in SyncController; folderName is taken from its last
    * segment.
    */
   String folderPath;

    /**
     * Static so that ShareSettingsDialogFragment can read the same bundle as
     * ShareDialogFragment.params; onCreateDialog replaces it each time, with defaults or the saved
     * copy, so all instances share one set of options.
     */
    public static Bundle params;

    public enum ShareFolderWay{
        EMAIL("email"),
        QR("qr"),
        LINK("link"),
        KEY("key"),
        CANCEL("cancel");

        private ShareFolderWay(String way) {

        }
    };

    /**
     * Stored in params by ordinal under KEY_APPROVAL_TYPE and rebuilt with values()[ordinal], so
     * reordering these constants changes what the current or saved settings mean.
     */
    public enum ApprovalType {
        APPROVE_NO_ONE,
        APPROVE_NEW,
        APPROVE_ALL;

        /**
         * Maps each mode to the string resource shown as its summary in the share settings screen,
         * e.g. APPROVE_NEW gives approve_new_hint; 0 is returned only for a constant that has no
         * case here.
         */
        public int getHintStringId() {
            int id = 0;
            switch (this) {
            case APPROVE_NO_ONE:
                id = R.string.off;
                break;
            case APPROVE_NEW:
                id = R.string.approve_new_hint;
                break;
            case APPROVE_ALL:
                id = R.string.all;
                break;
            }
            return id;
        }
    }

    String folderName;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The full path is stored so the folder can be looked up again after restore
        bundle.putString(KEY_FOLDER_NAME, folderPath);
        bundle.putBoolean(KEY_IS_READ_ONLY, this.isReadOnlyFolder);
        // Saving params lets the restore path in onCreateDialog put the same options back into the
        // static field.
        bundle.putBundle(KEY_PARAMS, params);
    }

    /**
     * The framework uses this no-argument constructor to recreate the fragment, so the fields stay
     * unset until onCreateDialog reads them from savedInstanceState.
     */
    public ShareDialogFragment() { }

    /**
     * The context argument is not stored; folderName is the last path segment, e.g. /sdcard/Photos
     * gives Photos.
     */
    public ShareDialogFragment(Context context, String folderPath, boolean isReadOnlyFolder) {
        this.isReadOnlyFolder = isReadOnlyFolder;
        this.folderPath = folderPath;
        this.folderName = new File(folderPath).getName();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means recreation, so the fields set by the three-argument constructor
        // are rebuilt from what onSaveInstanceState stored.
        if (savedInstanceState!=null){
            folderPath = savedInstanceState.getString(KEY_FOLDER_NAME);
            this.folderName = new File(folderPath).getName();
            this.isReadOnlyFolder = savedInstanceState.getBoolean(KEY_IS_READ_ONLY);
            this.params = savedInstanceState.getBundle(KEY_PARAMS);
        }
        else {
            // On a fresh start, expiration is on at 3 days, the usage limit is off (its value 3 is
            // kept for when it is switched on), and approval is required for new peers only.
            params = new Bundle();
            params.putBoolean(KEY_EXPIRATION_ENABLED, true);
            params.putInt(KEY_EXPIRATION_VALUE, 3);
            params.putBoolean(KEY_USAGE_ENABLED, false);
            params.putInt(KEY_USAGE_VALUE, 3);
            params.putInt(KEY_APPROVAL_TYPE, ApprovalType.APPROVE_NEW.ordinal());
        }
        ShareDialog shareDialog = new ShareDialog(getActivity());
        return shareDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public class ShareDialog extends Dialog {
        Button buttonEmail;
        Button buttonQr;
        Button buttonCopy;
        ImageButton buttonSettings;
        TextView textFolderName;
        ImageView icon;
        private ArrayAdapter<String> sppAdapter;
        private Spinner spPermissions;
        private SyncFolder syncFolder;
        private View content;


        public ShareDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.share_page_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            buttonSettings = (ImageButton) findViewById(R.id.share_settings);
            icon = (ImageView) findViewById(R.id.icon);
            spPermissions = (Spinner)findViewById(R.id.sp_permissions);
            icon.setImageResource(isReadOnlyFolder ? R.drawable.folder_ro_light : R.drawable.folder_rw_light);
            textFolderName = (TextView) findViewById(R.id.folder_name);
            textFolderName.setText(folderName);
            buttonEmail = (Button) findViewById(R.id.email);
            buttonQr = (Button) findViewById(R.id.qr);
            buttonCopy = (Button) findViewById(R.id.copy);
            content = findViewById(android.R.id.content);
            // Email asks for a link through the mobile proxy and builds an HTML email from it in
            // the callback.
            buttonEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured before dismiss() runs below, because the callback may fire after
                    // the dialog is gone and still needs a context for strings and startActivity.
                    final Activity activity = getActivity();
                    getLink("email", true, new IOperationCallback<String>() {
                        @Override
                        public void onComplete(StatusCode statusCode,
                                final String link, Object... parameters) {
                            final Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/html");
                            i.putExtra(Intent.EXTRA_EMAIL,
                                    new String[] { Utils.getUserEmail() });
                            i.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    String.format(activity
                                            .getString(R.string.email_title_share_folder),
                                            folderName));
                            boolean write = true;
                            String accessText = "";
                            if (write) {
                                accessText = activity.getString(R.string.full_access_lower);
                            }
                            else
                                accessText = activity.getString(R.string.read_only_lower);

                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(System.currentTimeMillis());
                            // Reads the same params the link was created with, so the email text
                            // describes the limits built into it.
                            boolean exp = params.getBoolean(KEY_EXPIRATION_ENABLED);
                            boolean lim = params.getBoolean(KEY_USAGE_ENABLED);
                            int limit = params.getInt(KEY_USAGE_VALUE);
                            // Example: with expiration on at 3 days, today becomes a date three
                            // days ahead; with expiration off the date stays today but is not used
                            // below.
                            if (exp) {
                                c.add(Calendar.DATE,
                                        params.getInt(KEY_EXPIRATION_VALUE));
                            }
                            String option = "";
                            String date = DateFormat.getDateFormat(activity)
                                    .format(new Date(c.getTimeInMillis()));
                            // Picks the option sentence: both limits give text_a with the date and
                            // count, expiration only gives text_b, usage only gives text_c, and
                            // neither leaves it empty.
                            if (exp && lim)
                                option = String.format(activity.getString(R.string.share_folder_email_text_a), date, limit);
                            else if (exp)
                                option = String
                                        .format(activity.getString(R.string.share_folder_email_text_b), date);
                            else if (lim)
                                option = String
                                        .format(activity.getString(R.string.share_folder_email_text_c), limit);

                            String source = activity
                                    .getString(R.string.share_folder_email_text);
                            // Fills the template with the folder name and the link, plus a block
                            // that adds the web UI sentence and the option sentence after HTML
                            // line breaks.
                            String text = String.format(source, folderName, "",
                                    link, String.format("<br/>%s<br/>%s",
                                            activity.getString(R.string.share_folder_email_text_webui),option));
                            // EXTRA_TEXT carries the rendered text for clients that read plain
                            // text, and EXTRA_HTML_TEXT carries the raw markup.
                            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
                            i.putExtra(Intent.EXTRA_HTML_TEXT, text);
                            // A chooser is shown; if no app handles ACTION_SEND, the user gets a
                            // toast instead of a crash.
                            try {
                                activity.startActivity(Intent.createChooser(i,
                                        activity.getString(R.string.tx_email)));
                            } catch (ActivityNotFoundException ex) {
                                AlertManager
                                        .showLongToast(
                                                activity,
                                                R.string.there_are_no_email_clients_installed);
                            }
                            SyncStatistic.track(syncFolder,
                                    SyncStatistic.FolderAction.SHARE, "Email");
                        }
                    });
                    // Dismisses right away, without waiting for the link to arrive.
                    dismiss();
                }
            });

            buttonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Context context = getContext();
                    final SyncFolder folder = SyncController
                            .getInstance()
                            .getSyncFolderByPath(
                                    ShareDialogFragment.this.folderPath);
                    // Nothing happens, and the dialog stays open, when the folder is unknown or
                    // has neither a secret nor managed status.
                    if (folder != null
                            && (folder.getSecret() != null || folder
                                    .isManaged())) {
                        // Managed folders always share an invite link; for other folders, the
                        // copy-key preference decides between a link and the raw key.
                        if (folder.isManaged()
                                || !PreferencesManager.isCopyKey()) {
                            getLink("copy", true,
                                    new IOperationCallback<String>() {
                                        @Override
                                        public void onComplete(
                                                final StatusCode statusCode,
                                                final String link,
                                                Object... params) {
                                            // Posted to the main looper so the clipboard and toast
                                            // work runs on the UI thread, whichever thread
                                            // delivers the callback.
                                            new Handler(context.getMainLooper())
                                                    .post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ClipboardManager clipboardManager = ((ClipboardManager) context
                                                                    .getSystemService(Activity.CLIPBOARD_SERVICE));
                                                            clipboardManager
                                                            .setText(link);
                                                            AlertManager
                                                            .showLongToast(
                                                                    context,
                                                                    R.string.link_is_copied_to_clipboard);
                                                        }
                                                    });

                                        }
                                    });

                        } else {
                            new Handler(context.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ClipboardManager clipboardManager = ((ClipboardManager) context
                                                    .getSystemService(Activity.CLIPBOARD_SERVICE));
                                            // getSecret picks the full or read-only key based on
                                            // the folder type and the spinner.
                                            clipboardManager
                                            .setText(getSecret(folder));
                                            AlertManager
                                            .showLongToast(
                                                    context,
                                                    R.string.key_is_copied_to_clipboard);
                                        }
                                    });

                        }
                        // Uses the syncFolder field filled in onCreate, not the local folder
                        // looked up above.
                        SyncStatistic.track(syncFolder, SyncStatistic.FolderAction.SHARE,
                                "Copy");
                        // Dismisses without waiting for the posted clipboard work, which holds its
                        // own context reference.
                        dismiss();

                    }
                }
            });

            buttonQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = getContext();
                    // The current approval mode is saved and then forced to APPROVE_NO_ONE for
                    // this QR link; this works because getLink reads params synchronously before
                    // it returns.
                    final int requireApprovalParam = params.getInt(KEY_APPROVAL_TYPE);
                    params.putInt(KEY_APPROVAL_TYPE, ApprovalType.APPROVE_NO_ONE.ordinal());
                    // QR links skip the mobile proxy, unlike email and copy.
                    getLink("qr", false, new IOperationCallback<String>() {
                        @Override
                        public void onComplete(final StatusCode statusCode, final String link, Object... parameters) {
                            new Handler(context.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // Restores the user's approval mode; this runs only after the
                                    // callback has posted to the main thread, so params holds
                                    // APPROVE_NO_ONE until then.
                                    params.putInt(KEY_APPROVAL_TYPE, requireApprovalParam);
                                    // The share dialog is left open behind the QR dialog.
                                    ShowQrDialogFragment qrDialog = new ShowQrDialogFragment(context, folderName, link);
                                    qrDialog.show(getActivity().getFragmentManager(), "showqr");
                                    SyncStatistic.track(syncFolder, SyncStatistic.FolderAction.SHARE,
                                            "QR");
                                }
                            });

                        }
                    });



                }
            });

            buttonSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings dialog reads and displays the static params; this dialog sees
                    // any change because getLink reads params on each tap.
                    ShareSettingsDialogFragment shareSettingsDialog = new ShareSettingsDialogFragment();
                    shareSettingsDialog.show(getActivity().getFragmentManager(), "share_settings");
                }
            });
            isFirstAction = true;
            initPermissionsDropDown();
            // Cached only for statistics tracking; the share actions themselves look the folder up
            // again by path.
            syncFolder = SyncController.getInstance().getSyncFolderByPath(folderPath);
            SyncStatistics.navigation().visitActivity(13);
            // Requests a redraw of the content view once the window is shown.
            setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    if (content!=null) {
                        content.postInvalidate();
                    }
                }
            });

        }

        /**
         * Fills the permission spinner from the share_access_type array. Unmanaged or missing
         * folders get only the first two entries, and a read-only unmanaged folder has the spinner
         * disabled at position 0, so getLink and getSecret always see position 0 there.
         */
        private void initPermissionsDropDown() {
            String[] accessTypes = getResources().getStringArray(R.array.share_access_type);
            SyncFolder folder = SyncController.getInstance().getSyncFolderByPath(
                    folderPath);
            if (folder == null || !folder.isManaged()) {
                accessTypes = new String[]{accessTypes[0],accessTypes[1]};
            }
            sppAdapter = new ArrayAdapter<String>(new ContextThemeWrapper(getActivity(), R.style.Light), android.R.layout.simple_spinner_item,
                    accessTypes);
            sppAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPermissions.setAdapter(sppAdapter);
            spPermissions.setSelection(0);
            if (isReadOnlyFolder && (folder == null || !folder.isManaged())) {
                spPermissions.setEnabled(false);
            }
        }

        /**
         * Position p of the permission spinner maps to AccessType.values()[p + 2], so the spinner
         * order must match the AccessType order from the third constant on; e.g. position 1 gives
         * the fourth constant.
         */
        private void getLink(String shareWay, boolean useMobileProxy,
                IOperationCallback<String> callback) {
            AccessType accessType = AccessType.values()[spPermissions
                    .getSelectedItemPosition() + 2];
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            // Expiration becomes seconds from now: 3 days gives about 259200 s, and with
            // expiration off a 12-month span is used instead, so a link always carries a positive
            // lifetime.
            if (params.getBoolean(KEY_EXPIRATION_ENABLED)) {
                c.add(Calendar.DATE, params.getInt(KEY_EXPIRATION_VALUE));
            } else {
                c.add(Calendar.MONTH, 12);
            }
            long timeDiff = (c.getTimeInMillis() - System.currentTimeMillis()) / 1000;
            // The usage count is 0 when the limit is off.
            int i = params.getBoolean(KEY_USAGE_ENABLED) ? params.getInt(KEY_USAGE_VALUE)
                    : 0;
            boolean approvalParam = params.getBoolean(KEY_APPROVAL_TYPE);
            int approvalType = params.getInt(KEY_APPROVAL_TYPE);


            // The folder is looked up by path again and dereferenced, so it must still be
            // registered with SyncController when a share button is tapped.
            SyncController
                    .getInstance()
                    .createInviteLink(
                            SyncController
                                    .getInstance()
                                    .getSyncFolderByPath(
                                            folderPath)
                                    .getFolderId(),
                            accessType,
                            timeDiff,
                            i,
                            ApprovalType.values()[approvalType],
                            shareWay, useMobileProxy, callback);
        }

        /**
         * Returns the folder's own secret when the folder is read-only or the second spinner entry
         * is selected; otherwise returns the value SyncController.getReadOnlySecret produces for
         * the folder's secret.
         */
        private String getSecret(SyncFolder folder) {
            if (folder.getSyncType() == FolderType.ReadOnly) {
                return folder.getSecret();
            } else if (spPermissions.getSelectedItemPosition() == 1) {
                return folder.getSecret();
            } else {
                return (String) SyncController.getInstance()
                        .getReadOnlySecret(folder.getSecret()).get("");
            }
        }
    }

}
