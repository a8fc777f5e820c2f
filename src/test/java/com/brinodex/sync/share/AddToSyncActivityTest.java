package com.brinodex.sync.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FileCopyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppSettings;

/**
 * Files another app shares (SEND with one, SEND_MULTIPLE with two) are copied into the folder
 * picked from the list with Add, and no failure is reported; a file:// one is copied by
 * FileCopyService, which then reports the count. A file that cannot be read gets the app's own
 * error instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToSyncActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File inbox = new File(app.getFilesDir(), "Inbox");
    private final File outbox = new File(app.getCacheDir(), "sent");

    @Before
    public void runTheApp() throws Exception {
        inbox.mkdirs();
        outbox.mkdirs();
        CoreService.addSyncFolder(inbox.getPath(), "", 0, true, true);
        AppSettings.putBoolean("identity_2.0", true);
        app.getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        List<String> shown = new ArrayList<>();
        Host.waitFor(() -> { Host.texts(list, shown); return shown.contains("Inbox"); });
        Robolectric.setupContentProvider(Sender.class, "sender");
        // The device's storage has room.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
    }

    @Test
    public void copiesSharedFilesIntoThePickedFolder() throws Exception {
        Activity one = addTo(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, sent("a.txt")));
        Host.waitFor(() -> one.isFinishing() && new File(inbox, "a.txt").length() == 7);
        assertNull(Host.notification(11));
        // One content:// Uri is copied by the share screen; the file:// one goes to FileCopyService.
        sent("c.txt");
        Activity two = addTo(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(sent("b.txt"), Uri.fromFile(new File(outbox, "c.txt"))))));
        Host.waitFor(() -> two.isFinishing() && new File(inbox, "b.txt").length() == 7);
        Intent copy = shadowOf(two).getAllStartedServices().stream()
                .filter(started -> started.getComponent().getClassName().equals(FileCopyService.class.getName())).findFirst().get();
        Robolectric.buildService(FileCopyService.class, copy).create().startCommand(0, 1);
        Host.waitFor(() -> Host.notification(11) != null);
        assertEquals("shared!", new String(Files.readAllBytes(new File(inbox, "c.txt").toPath())));
        Bundle added = Host.notification(11).extras;
        assertEquals(Arrays.asList(app.getString(R.string.added_files_notification_title, "2"), "Inbox"),
                Arrays.asList(added.getString(Notification.EXTRA_TITLE), added.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void anUnreadableFileIsReported() throws Exception {
        Activity share = addTo(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://sender/lost.txt")));
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<String> texts = new ArrayList<>();
        Host.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), texts);
        assertEquals(Arrays.asList(share.getString(R.string.unable_to_add_files_title), "lost.txt\n" + share.getString(R.string.error_reading_file) + "\n\n",
                share.getString(R.string.action_ok)), texts);
        assertFalse(new File(inbox, "lost.txt").exists());
    }

    /**
     * FileCopyService counts each copy request on its own: after a request whose one file is
     * missing, the next request with one good file reports one file added.
     */
    @Test
    public void eachCopyRequestReportsItsOwnCount() throws Exception {
        ServiceController<FileCopyService> copier = Robolectric.buildService(FileCopyService.class,
                copy(Uri.fromFile(new File(outbox, "gone.txt")))).create().startCommand(0, 1);
        Host.waitFor(() -> Host.notification(11) != null);
        Notification first = Host.notification(11);
        sent("f.txt");
        copier.withIntent(copy(Uri.fromFile(new File(outbox, "f.txt")))).startCommand(0, 2);
        Host.waitFor(() -> Host.notification(11) != first);
        assertEquals("shared!", new String(Files.readAllBytes(new File(inbox, "f.txt").toPath())));
        Bundle added = Host.notification(11).extras;
        assertEquals(Arrays.asList(app.getString(R.string.added_file_notification_title), "Inbox"),
                Arrays.asList(added.getString(Notification.EXTRA_TITLE), added.getString(Notification.EXTRA_TEXT)));
    }

    /** A shared text item among the files is skipped, and the files after it are still copied. */
    @Test
    public void copiesTheFilesAfterASharedText() throws Exception {
        ClipData clip = new ClipData("shared", new String[] { "text/plain" }, new ClipData.Item(sent("d.txt")));
        clip.addItem(new ClipData.Item("note"));
        clip.addItem(new ClipData.Item(sent("e.txt")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setClipData(clip);
        Activity share = addTo(send);
        Host.waitFor(() -> share.isFinishing() && new File(inbox, "d.txt").length() == 7);
        assertEquals(7, new File(inbox, "e.txt").length());
    }

    /** The copy request the share screen sends FileCopyService for file:// Uris into the Inbox folder. */
    private Intent copy(Uri... files) {
        return new Intent(app, FileCopyService.class).putExtra("param_action", 1)
                .putParcelableArrayListExtra("param_files", new ArrayList<>(Arrays.asList(files)))
                .putExtra("param_folder", inbox.getPath()).putExtra("param_folder_name", "Inbox");
    }

    /** Shares as another app does, picks the folder from the list and taps Add. */
    private Activity addTo(Intent send) throws Exception {
        Activity share = Host.open(send.setType("text/plain").setClass(app, AddToSyncActivity.class));
        ListView list = (ListView) share.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle(200);
        Host.withText(share.getWindow().getDecorView(), share.getString(R.string.add)).performClick();
        return share;
    }

    private Uri sent(String name) throws Exception {
        Files.write(new File(outbox, name).toPath(), "shared!".getBytes());
        return Uri.parse("content://sender/" + name);
    }

    /** The sending app's provider: each file's name and size, and its bytes. */
    public static class Sender extends ContentProvider {
        private File file(Uri uri) {
            return new File(new File(getContext().getCacheDir(), "sent"), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME });
            cursor.addRow(new Object[] { file(uri).length(), file(uri).getName() });
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
