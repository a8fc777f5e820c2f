package com.brinodex.sync.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.ShadowUSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppSettings;

/**
 * From the folder list's drawer, the settings screens change what the app keeps and what
 * the engine is told: a SOCKS5 proxy from the advanced screen (shown again from the engine's
 * answer), cellular data off from the main one; notifications off stops the service, whose
 * ongoing notification goes, and the app starts again without one.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void proxyCellularAndNotificationSettingsTakeEffect() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Host.drawer(folders, folders.getString(R.string.tb_settings));
        Intent toSettings = Host.nextStarted(folders);
        Activity settings = Host.open(toSettings);

        Activity advanced = Host.open(Host.nextStarted(tap(settings, R.string.advanced)));
        tap(advanced, R.string.proxy);
        DialogPreference proxy = (DialogPreference) fragment(advanced).findPreference("proxy");
        AlertDialog dialog = (AlertDialog) proxy.getDialog();
        Host.waitFor(() -> dialog.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        ((Spinner) dialog.findViewById(R.id.type_spinner)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.host_edit)).setText("proxy.example");
        ((EditText) dialog.findViewById(R.id.port_edit)).setText("1080");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ((Integer) CoreService.getProxyParams()[0]) == 2);
        assertArrayEquals(new Object[] {2, "proxy.example", 1080, false, "", ""}, CoreService.getProxyParams());
        tap(advanced, R.string.proxy);
        AlertDialog again = (AlertDialog) proxy.getDialog();
        Host.waitFor(() -> again.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        assertEquals("SOCKS5", ((Spinner) again.findViewById(R.id.type_spinner)).getSelectedItem());
        again.cancel();
        Host.settle(300);
        // Turning the proxy off with the port field left empty is accepted: the engine is told no proxy.
        tap(advanced, R.string.proxy);
        AlertDialog off = (AlertDialog) proxy.getDialog();
        Host.waitFor(() -> off.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
        ((Spinner) off.findViewById(R.id.type_spinner)).setSelection(0);
        ((EditText) off.findViewById(R.id.port_edit)).setText("");
        off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ((Integer) CoreService.getProxyParams()[0]) == 0);

        tap(settings, R.string.use_cellular_data_for_sync);
        assertFalse(AppSettings.getBoolean("settingsUseCellularData", true));
        Host.waitFor(() -> !ShadowUSyncLib.isTrafficEnabled());

        assertNotNull(Host.notification(777));
        tap(settings, R.string.use_notification);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(300);
        shadowOf(folders).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Host.waitFor(() -> Host.notification(777) == null);
        Host.startDevice();
        Activity relaunched = Host.open(Host.nextStarted(Host.launch()));
        assertEquals(FoldersActivity.class, relaunched.getClass());
        assertTrue(Host.texts(relaunched.getWindow().getDecorView()).contains(relaunched.getString(R.string.no_folders)));
        assertNull(Host.notification(777));
    }

    /** Taps the settings row with the given title, as the user does; returns the screen. */
    private static Activity tap(Activity screen, int title) throws Exception {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        int position = 0;
        while (!screen.getString(title).equals(((Preference) list.getItemAtPosition(position)).getTitle()))
            position++;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Host.settle(300);
        return screen;
    }

    private static PreferenceFragment fragment(Activity screen) {
        return (PreferenceFragment) screen.getFragmentManager().findFragmentByTag("preferences");
    }
}
