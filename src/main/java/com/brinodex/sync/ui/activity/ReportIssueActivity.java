/*
 * Shows a form where the user enters an email and a message, then asks in a dialog whether logs
 * should be attached before sending. Pressing Send copies both fields into the activity, the
 * dialog answer sets the attach flag, and a background task passes all three to the sync
 * controller, waits for it, then uploads each feedback file found in the working directory. A
 * progress dialog covers the task, and the screen closes when it ends. Lifecycle callbacks bind,
 * activate, deactivate and unbind the shared sync controller under this screen's tag.
 */
package com.brinodex.sync.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ExecutionException;

public class ReportIssueActivity extends SherlockActivity  {
    private static final String TAG = "BTSync - ReportIssueActivity";

    /**
     * Set by the dialog answer on the UI thread and read later by the background task as the
     * attach flag for sendFeedback.
     */
    private boolean isAttachLogs 	= false;
    /**
     * Filled on the Send click together with message; both are read by the dialog listener and by
     * the background task.
     */
    private String email			= null;
    private String message			= null;



    /**
     * Cleared in onDestroy; the background task fetches the instance again instead of reading this
     * field.
     */
    SyncController syncController = SyncController.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_issue_activity);

        Button btnSend = (Button) findViewById(R.id.btn_report_send);
        btnSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The text is captured before the dialog appears, so the dialog's emptiness check
                // and the task both see what was typed at the moment of the click.
                email = ((EditText) findViewById(R.id.report_userEmail)).getText().toString();
                message = ((EditText) findViewById(R.id.report_body)).getText().toString();
                sendReport();

            }
        });

        Button btnCancel = (Button) findViewById(R.id.btn_report_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(TAG, "Cancel sending report");
                finish();
            }
        });

        ((EditText) findViewById(R.id.report_userEmail)).setText(Utils.getUserEmail());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A resource flag lets some configurations lock this screen to portrait; otherwise the
        // orientation is left as is.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen, and the call still goes on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendReport() {
        // One listener serves both dialog buttons, which are told apart by `which`.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes never checks the fields and always goes on to send.
                        isAttachLogs  = true;
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        isAttachLogs  = false;
                        // Declining logs keeps the screen open only if an email or message was
                        // typed. Otherwise the screen is finished and no report is sent.
                        if ((email != null && email.length() != 0) || (message != null && message.length() != 0)) {
                            break;
                        }
                        finish();
                        return;
                }

                // Runs after either button, unless the screen was finished above with nothing to
                // send.
                new SendReportAsyncTask().execute();
            }
        };

        // The dialog is shown on each Send press, and nothing is sent until one of its buttons is
        // chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.log_sending_request).setMessage(R.string.log_attach_message)
                .setPositiveButton(R.string.log_attach_yes, dialogClickListener)
                .setNegativeButton(R.string.log_attach_no, dialogClickListener).show();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        // The bind/unbind pair in onStart/onStop and the activate/deactivate pair in
        // onResume/onPause stay matched, each under the same tag.
        syncController.bind(TAG);
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        syncController.activate(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        syncController.deactivate(TAG);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        syncController.unbind(TAG);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        syncController = null;

        super.onDestroy();
    }

    private class SendReportAsyncTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            Log.v(TAG, "[SendReportAsyncTask] - start");

            try {
                // If neither Wi-Fi nor mobile is connected, the task returns before sending, and
                // onPostExecute still closes the screen.
                if (!IPUtils.wifiIsConnected(getApplicationContext()) && !IPUtils.mobileIsConnected(getApplicationContext())) {
                    Log.w(TAG, "[SendReportAsyncTask] No internet connection. Cannot send report");
                    return null;
                }

                try {
                    // get() blocks this worker thread until the feedback request completes, so the
                    // directory below is listed only afterwards.
                    SyncController.getInstance().sendFeedback(email, message, 0, 0, isAttachLogs, null).get();
                } catch (InterruptedException e) {
                    Log.w(TAG, e.getMessage());
                } catch (ExecutionException e) {
                    Log.w(TAG, e.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Pack major.minor.patch into a single int
                int appVersionBcd=0;
                try {
                    String[] numbers = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");
                    // Example: "1.2.3" gives (1<<24)|(2<<16)|3 = 16908291. With fewer than three
                    // parts the value stays 0. A non-numeric part throws NumberFormatException,
                    // which the outer catch handles, so no file is uploaded.
                    if (numbers.length >= 3) {
                        appVersionBcd = (Integer.parseInt(numbers[0]) <<24) | (Integer.parseInt(numbers[1]) <<16) | (Integer.parseInt(numbers[2]));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, e.toString());
                }

                // The packed version travels as a query parameter of the upload address.
                String postURL = "https://www.report-server.example/feedback.php?pl=android&cl=uSync&v="+appVersionBcd;

                // Only files whose names end in .fbc inside the .sync folder of the working
                // directory are picked up.
                File[] attachments = new File(Utils.GetWorkingDirectory() + ".sync/").listFiles(
                        new FileFilter() {
                            public boolean accept(File pathname) {
                                return pathname.getName().endsWith(".fbc");
                            }
                        }
                );

                for (File attach : attachments) {
                    // Each file is posted on its own and removed only after its upload reports
                    // success, so files that failed stay in the folder.
                    if (Utils.sendHttpPostWithFile(postURL, attach)) {
                        attach.delete();
                        // If the immediate delete did not remove the file, deletion is scheduled
                        // for when the virtual machine exits.
                        if (attach.exists()) {
                            attach.deleteOnExit();
                        }
                        Log.v(TAG, "[SendReportAsyncTask] - finish - success");
                    } else {
                        Log.v(TAG, "[SendReportAsyncTask] - finish - failed!");
                    }
                }
            } catch (Exception e) {
                // The outer catch logs the error and lets the method return normally, so
                // onPostExecute still hides the progress dialog and closes the screen.
                Log.w(TAG, "[SendReportAsyncTask] error" + e.getMessage());
            }

            return null;
        }

        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground starts, and the progress dialog
            // stays up until onPostExecute hides it.
            AlertManager.showProgress(ReportIssueActivity.this, null, getString(R.string.sending_message));
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            AlertManager.hideProgress(ReportIssueActivity.this);
            // The screen closes after the task whether or not anything was sent.
            finish();
            super.onPostExecute(result);
        }
    }
}
