package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.Host;
import com.brinodex.sync.service.ShadowUSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The about screen shows the installed version; the drawer's "Contact support" form runs
 * debug commands typed as the e-mail, sends a filled report to the engine and closes, and sends
 * nothing for an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Test
    public void aboutShowsTheVersionAndAReportReachesTheEngine() throws Exception {
        Activity folders = folderList();
        Host.drawer(folders, folders.getString(R.string.tb_settings));
        Activity settings = Host.open(Host.nextStarted(folders));
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        int position = 0;
        while (!settings.getString(R.string.menu_about).equals(((Preference) list.getItemAtPosition(position)).getTitle()))
            position++;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Activity about = Host.open(Host.nextStarted(settings));
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        Activity form = contactSupport(folders);
        send(form, "Enable sd", "");
        assertTrue(AppSettings.getBoolean("force_enable_sd", false));

        form.findViewById(R.id.issue_kind).performClick();
        AlertDialog kinds = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(kinds).clickOnItem(1);
        assertEquals("Connection", ((TextView) form.findViewById(R.id.issue_kind)).getText().toString());
        send(form, "ann@example.com", "Sync stops on mobile data");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> form.isFinishing());
        assertArrayEquals(new Object[] {"ann@example.com", "Sync stops on mobile data", 1, 0, true}, ShadowUSyncLib.getFeedback().get(0));
    }

    @Test
    public void emptyReportWithoutLogsSendsNothing() throws Exception {
        Activity form = contactSupport(folderList());
        send(form, "", "");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(1000);
        assertTrue(ShadowUSyncLib.getFeedback().isEmpty());
        assertFalse(form.isFinishing());
    }

    private static Activity folderList() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        return Host.open(Host.nextStarted(Host.launch()));
    }

    private static Activity contactSupport(Activity folders) throws Exception {
        Host.drawer(folders, folders.getString(R.string.contact_support));
        return Host.open(Host.nextStarted(folders));
    }

    /** Fills the form and taps its send action. */
    private static void send(Activity form, String email, String message) throws Exception {
        ((EditText) form.findViewById(R.id.issue_email)).setText(email);
        ((EditText) form.findViewById(R.id.issue_message)).setText(message);
        shadowOf(form).clickMenuItem(R.id.menu_send);
        Host.settle(200);
    }
}
