/*
 * Shows the master folder's secret as a grid of large characters in five rows, and creates the
 * master folder first when the device is not linked to one. Without a master, it registers a
 * listener for message 142 and requests creation. A successful reply registers a one-shot listener
 * for message 101, and that listener calls showMasterKey. With a master already linked,
 * showMasterKey runs directly from onCreateView. showMasterKey reads the secret, fills the rows
 * and turns the whole view into a tap-to-copy target. The listeners are unregistered in onStop and
 * onDestroy.
 */
package com.brinodex.sync.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.BaseLinkingFragment;
import com.brinodex.sync.dialog.CameraScanFragment;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statisticnew.SyncStatistic;

public class ShowMasterKeyFragment extends BaseLinkingFragment {
    /**
     * Rows for the key characters: the first three hold 7 characters and the last two hold 6, so
     * 33 characters are shown in all.
     */
    private LinearLayout line1, line2, line3, line4, line5;
    private ProgressBar progress;
    private View content;
    private TextView tvHelp;
    /**
     * Set by showMasterKey and read later by the click listener when the key is copied to the
     * clipboard.
     */
    private String secret;

    private boolean hasMaster = false;
    /** The listener for the message 101 that follows a created master folder, until it runs or the screen goes. */
    private MessageListener keyReadyListener;
    /**
     * A "result" value above zero is an error code shown in a toast; zero or a missing value
     * (which defaults to 0) counts as success.
     */
    private MessageListener masterCreatedListener = new MessageListener(142) {
        @Override
        public void onHandleMessage(MessageResultEvent result) {
            // Unregisters itself before acting, so only the first 142 reply is handled.
            syncController.unregisterMessengerListener(this);
            if (((Bundle) result.data).getInt("result", 0) > 0) {
                AlertManager.showLongToast(getActivity(), "Create master folder error: " + ((Bundle) result.data).getInt("result", 0));
            } else {
                // Kept in a field so that onDestroy can unregister it if 101 has not arrived yet.
                syncController.registerMessengerListener(keyReadyListener = new MessageListener(101) {

                    @Override
                    public void onHandleMessage(MessageResultEvent result) {
                        syncController.unregisterMessengerListener(this);
                        showMasterKey();
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.show_master_key, container, false);

        // Until the config is loaded, the screen closes at once and returns no view.
        if (!syncController.isConfigLoaded()) {
            Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
            finish();
            return null;
        }

        tvHelp = (TextView) view.findViewById(R.id.tv_help);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        line1 = (LinearLayout) view.findViewById(R.id.line1);
        line2 = (LinearLayout) view.findViewById(R.id.line2);
        line3 = (LinearLayout) view.findViewById(R.id.line3);
        line4 = (LinearLayout) view.findViewById(R.id.line4);
        line5 = (LinearLayout) view.findViewById(R.id.line5);

        // The root view becomes the tap target, but its click listener is attached only in
        // showMasterKey, so a tap before the key is shown copies nothing.
        content = view;
        hasMaster = syncController.isLinkedToMaster();
        if (!hasMaster) {
            syncController.registerMessengerListener(masterCreatedListener);
            syncController.createMasterFolder(null);
        } else {
            showMasterKey();
        }
        return view;
    }

    /**
     * Adds one TextView per character to each row, each with weight 1/num, so that every row
     * splits its width evenly. Rows are only ever appended to and never cleared.
     */
    private void generateViewKey(String secret) {
        for (int i = 0; i < 5; i++) {
            int num = (i < 3) ? 7 : 6;
            for (int j = 0; j < num; j++) {
                LinearLayout.LayoutParams llp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.weight = 1.0f / num;
                // The substring takes the single character at the index from getNum; a secret
                // shorter than 33 characters makes it throw.
                getLineLayout(i).addView(createTextView(secret.substring(getNum(i, j), getNum(i, j) + 1)), llp);
            }
        }
    }

    // Index of the key character at the given line and column; the first three lines hold 7 characters, the rest 6.
    private int getNum(int curLine, int num) {
        int result = 0;
        for (int i = 0; i < curLine; i++) {
            result += (i < 3) ? 7 : 6;
        }
        return result + num;
    }

    private TextView createTextView(String txt) {
        TextView tv = new TextView(getActivity());
        tv.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
        // setTextAlignment exists only from API 17, so gravity is also set for every version.
        if (Build.VERSION.SDK_INT >= 17) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tv.setTextColor(getResources().getColor(R.color.bg));
        tv.setText(txt);
        return tv;
    }

    /**
     * generateViewKey passes only 0 to 4, so the null default is never reached from it.
     */
    private LinearLayout getLineLayout(int curLine) {
        switch (curLine) {
            case 0:
                return line1;
            case 1:
                return line2;
            case 2:
                return line3;
            case 3:
                return line4;
            case 4:
                return line5;
            default:
                return null;
        }
    }

    /**
     * Runs either from onCreateView or from the 101 listener, and in both cases expects
     * getMasterFolder to return a folder.
     */
    private void showMasterKey() {
        SyncFolder master = syncController.getMasterFolder();

        secret = master.getSecret();
        generateViewKey(secret);

        content.setOnClickListener(onContentClickListener);
        progress.setVisibility(View.GONE);
        tvHelp.setVisibility(View.VISIBLE);
    }

    /**
     * Help, enter-key and show-key are always hidden. Paste-key is made visible when the scan
     * target is not ADD_FOLDER or on first use; otherwise it keeps its menu default.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_menu, menu);
        MenuItem help = menu.findItem(R.id.help);
        menu.findItem(R.id.scan_qr);
        menu.findItem(R.id.show_qr);
        MenuItem pasteKey = menu.findItem(R.id.paste_key);
        MenuItem showKey = menu.findItem(R.id.show_key);
        MenuItem enterKey = menu.findItem(R.id.enter_key);
        help.setVisible(false);
        enterKey.setVisible(false);
        showKey.setVisible(false);
        if (getScanWhat() != CameraScanFragment.ScanWhat.ADD_FOLDER) {
            pasteKey.setVisible(true);
        }
        if (isFirstTime()) {
            pasteKey.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The copy runs as a post to the activity's main looper. It records a LINK statistic and then
     * puts the secret on the clipboard under the label "My devices key".
     */
    private View.OnClickListener onContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = getActivity();
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    SyncStatistic.track(SyncStatistic.DevicesAction.LINK, "Key");
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("My devices key", secret);
                    clipboard.setPrimaryClip(clip);
                    AlertManager.showLongToast(context, R.string.key_is_copied_to_clipboard);
                }
            });
        }
    };

    @Override
    public int getTitle() {
        return R.string.link_device;
    }

    @Override
    public void onStop() {
        // Once this runs, a 142 reply that arrives later is not handled, so the 101 listener is
        // never registered for it.
        syncController.unregisterMessengerListener(masterCreatedListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A key that arrives after the screen has gone has no views to show it in.
        syncController.unregisterMessengerListener(keyReadyListener);
        super.onDestroy();
    }

}
