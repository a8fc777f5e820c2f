package com.brinodex.sync.engagement.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.ShadowUSyncLib;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.ui.activity.FoldersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppSettings;
import unnamed.StorageType;

/**
 * The camera backup promo and camera watch: the promo, started as a shortcut would, backs up the camera folder
 * and hands out its link; a photo added to the camera folder makes the engine scan that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBackupPromoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    private void start() throws Exception {
        new File(camera).mkdirs();
        AppSettings.putBoolean("identity_2.0", true);
        app.getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Robolectric.buildActivity(FoldersActivity.class, Host.nextStarted(Host.launch())).setup();
        Host.settle(500);
    }

    @Test
    public void promoBacksUpTheCameraFolderAndCopiesItsLink() throws Exception {
        start();
        Activity promo = Host.open(new Intent().setClassName(app, CameraBackupPromoActivity.class.getName()));
        View screen = promo.getWindow().getDecorView();
        Host.withText(screen, promo.getString(R.string.common_btn_continue)).performClick();
        Host.waitFor(() -> uSyncLib.getFolders().length == 1);
        FolderEntry backup = uSyncLib.getFolders()[0];
        assertEquals(camera, backup.folder);
        assertEquals(StorageType.MobileBackup.value, backup.syncType);

        Host.waitFor(() -> Host.withText(screen, promo.getString(R.string.common_btn_skip)) != null);
        Host.withText(screen, promo.getString(R.string.common_btn_skip)).performClick();
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.startsWith("https://"));
        assertNotNull(Host.withText(screen, link));
        Host.waitFor(promo::isFinishing);
    }

    @Test
    public void photoInTheCameraFolderMakesTheEngineScanIt() throws Exception {
        CoreService.addSyncFolder(camera, "", StorageType.MobileBackup.value, true, true);
        start();
        File photo = new File(camera, "Camera/IMG_0001.jpg");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        // The system's media provider: it lists the new photo and tells its observers.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.newest = photo.getPath();
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Host.waitFor(() -> ShadowUSyncLib.getScans().contains(uSyncLib.getFolders()[0].getFolderId().value()));
    }

    public static class MediaProvider extends ContentProvider {
        static String newest;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{newest});
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
