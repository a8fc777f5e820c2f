/*
 * Gathers an email, an issue kind and a message, sends them as feedback and then uploads pending
 * feedback files. The send menu item copies the email and message into fields, and a dialog asks
 * whether to attach logs. SendReportAsyncTask then does the network work off the main thread, with
 * a progress dialog shown around it. The field text and the chosen kind survive recreation through
 * the instance-state bundle. After the task ends, the fragment closes whether or not anything was
 * sent.
 */
package com.brinodex.sync.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.utils.DebugUtils;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ExecutionException;

public class ReportIssueFragment extends BaseSyncFragment {
    private static final String KEY_EMAIL = "issue_email";
    private static final String KEY_KIND = "issue_kind";
    private static final String KEY_MESSAGE = "issue_message";

    private EditText etEmail;
    private EditText etMessage;
    private TextView tvKind;
    
    /**
     * SendReportAsyncTask reads these on its background thread, so they must be set before
     * execute(). onOptionsItemSelected and the dialog listener set them.
     */
    private boolean isAttachLogs = false;
    private String email = null;
    private String message = null;
    /**
     * Index into R.array.issue_kinds. -1 means no kind was picked, and that value is passed to
     * sendFeedback as is.
     */
    private int kind = -1;
    
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the widget text and the kind are saved; the email and message fields are filled
        // again each time send is chosen.
        outState.putString(KEY_EMAIL, etEmail.getText().toString());
        outState.putInt(KEY_KIND, kind);
        outState.putString(KEY_MESSAGE, etMessage.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.report_issue_activity, container, false);



        etEmail = (EditText) view.findViewById(R.id.report_userEmail);
        etMessage = (EditText) view.findViewById(R.id.report_body);
        tvKind = (TextView) view.findViewById(R.id.tx_kind);


        if(savedInstanceState != null) {
            etEmail.setText(savedInstanceState.getString(KEY_EMAIL));
            // getInt would return 0 for an absent key, but onSaveInstanceState writes the kind
            // every time. So a saved -1 comes back as -1 and skips the label lookup.
            kind = savedInstanceState.getInt(KEY_KIND);

            if(kind != -1)
                tvKind.setText(getActivity().getResources().getStringArray(R.array.issue_kinds)[kind]);

            etMessage.setText(savedInstanceState.getString(KEY_MESSAGE));

        } else {
            // A fresh start fills the email from Utils.getUserEmail(); a restored state keeps the
            // saved text instead.
            etEmail.setText(Utils.getUserEmail());
        }

        tvKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.what_kind_of_issue);
                dialog.setItems(R.array.issue_kinds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in the same issue_kinds array, so the label can be
                        // looked up again after recreation.
                        kind = which;
                        tvKind.setText(getActivity().getResources().getStringArray(R.array.issue_kinds)[which]);
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    protected void sendReport() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive always sends, with logs. Negative sends without logs unless both email
                // and message are empty, in which case the task never starts. For example, an
                // empty email with a non-empty message is still sent.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        isAttachLogs = true;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        isAttachLogs = false;

                        //if no message, do nothing. Just cancel action 
                        if ((email == null || email.length() == 0) && (message == null || message.length() == 0))
                            return;
                        break;
                }

                new SendReportAsyncTask().execute();
            }
        };
        new SyncDialog.Builder(getActivity())
                .setTitle(R.string.log_sending_request)
                .setMessage(R.string.log_attach_message)
                .setPositiveButton(R.string.add, dialogClickListener)
                .setNegativeButton(R.string.log_attach_no, dialogClickListener).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.feedback, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send:
                email = etEmail.getText().toString();
                // When checkDebugMessage returns true, the send is skipped and message keeps its
                // previous value.
                if (DebugUtils.checkDebugMessage(email))
                    break;

                message = etMessage.getText().toString();

                sendReport();

                break;
        }
        // The base result is returned even after send has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private class SendReportAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.v(TAG, "[SendReportAsyncTask] - start");
            // Any exception in the body reaches the outer catch, which logs it. The task still
            // returns null, so onPostExecute runs and closes the fragment.
            try {
                if (!IPUtils.wifiIsConnected(getActivity().getApplicationContext()) && !IPUtils.mobileIsConnected(getActivity().getApplicationContext()))
                    Log.w(TAG, "[SendReportAsyncTask] No internet connection. Cannot send report");
                else {
                    try {
                        // get() blocks this background thread until the feedback call finishes.
                        // Its failures are only logged, and the file upload below still runs.
                        SyncController.getInstance().sendFeedback(email, message, kind, 0, isAttachLogs, null).get();
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.getMessage());
                    } catch (ExecutionException e) {
                        Log.w(TAG, e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Picks the files ending in .fbc from the .sync folder under the working
                    // directory; each one is posted separately below.
                    File[] files = new File(Utils.GetWorkingDirectory() + ".sync/").listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".fbc");
                        }
                    });


                    int version = 0;
                    try {
                        // Packs the first three dot-separated parts of versionName into one int.
                        // For example, "2.3.1" gives (2<<24)|(3<<16)|1 = 33751041. Fewer than
                        // three parts leave version at 0. A non-numeric part throws
                        // NumberFormatException, which reaches the outer catch and skips the
                        // uploads.
                        String[] valueStrings = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName.split("\\.");
                        if (valueStrings.length >= 3) {
                            int v1 = Integer.parseInt(valueStrings[0]);
                            int v2 = Integer.parseInt(valueStrings[1]);
                            int v3 = Integer.parseInt(valueStrings[2]);
                            version = (v1 << 24) | (v2 << 16) | v3;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, e.toString());
                    }

                    String postURL = "https://www.feedback-server.example/feedback.php?pl=android&cl=uSync&v=" + version;

                    for (File file : files) {
                        try {
                            // A file is deleted only after a successful post, and deleteOnExit
                            // covers the case where it still exists. After a failed post the file
                            // stays in the folder, so the filter picks it up on a later report.
                            if (Utils.sendHttpPostWithFile(postURL, file)) {
                                file.delete();
                                if (file.exists()) {
                                    file.deleteOnExit();
                                }
                                Log.v(TAG, "[SendReportAsyncTask] - finish - success");
                            } else {
                                Log.v(TAG, "[SendReportAsyncTask] - finish - failed!");
                            }
                        } catch (Exception e) {
                            // A failure on one file is logged, and the loop moves on to the next
                            // file.
                            Log.w(TAG, "[SendReportAsyncTask] sendHttpPostWithFile error" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "[SendReportAsyncTask] error" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            AlertManager.showProgress(getActivity(), null, getString(R.string.sending_message));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            AlertManager.hideProgress(getActivity());
            // Runs after every outcome: sent, skipped for lack of a connection, or failed.
            close();
            super.onPostExecute(result);
        }
    }
}
