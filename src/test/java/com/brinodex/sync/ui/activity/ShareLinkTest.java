package com.brinodex.sync.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.AppSettings;
import unnamed.AsyncExecutors;

/**
 * A row's Share opens the share dialog with its three buttons named; Email closes it and
 * hands an e-mail with the folder's name and the engine's invite link to the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void emailsTheFolderLink() throws Exception {
        File photos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photos");
        photos.mkdirs();
        CoreService.addSyncFolder(photos.getPath(), "", 2, true, true);
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        Host.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.actions_layout) != null);
        list.getChildAt(0).findViewById(R.id.actions_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog share = ShadowDialog.getLatestDialog();
        List<String> buttons = new ArrayList<>();
        for (int id : new int[] { R.id.share_first_button, R.id.share_second_button, R.id.share_qr_button })
            buttons.add(((Button) share.findViewById(id)).getText().toString());
        assertEquals(List.of(folders.getString(R.string.tx_email), folders.getString(R.string.copy), folders.getString(R.string.qr_code)), buttons);

        // The engine is still busy with an earlier request, so the dialog is gone when the link comes.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncExecutors.getSerialExecutor().submit(() -> { busy.await(); return null; });
        share.findViewById(R.id.share_first_button).performClick();
        Host.settle(200);
        busy.countDown();
        Host.waitFor(() -> shadowOf(folders).peekNextStartedActivity() != null);
        Intent email = shadowOf(folders).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Photos"));
        assertTrue(email.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("https://link.sync.example/"));
    }
}
