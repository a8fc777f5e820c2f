package com.brinodex.sync.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The onboarding's rule for the device name: an empty name falls back to the suggested one (the account's
 * name), and with neither the app says the name is invalid and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupNameTest {

    @Test
    public void emptyNameTakesTheAccountNameOrIsRefused() throws Exception {
        Host.startDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Activity setup = Host.nameStep(Host.nextStarted(Host.launch()));
        setup.findViewById(R.id.connect_edit).performClick();
        Host.settle(200);
        assertEquals(setup.getString(R.string.message_invalid_identity), ShadowToast.getTextOfLatestToast());
        assertFalse(uSyncLib.isSetIdentity());

        shadowOf(AccountManager.get(setup)).addAccount(new Account("bob@example.com", "com.google"));
        Utils.init(setup.getApplicationContext());
        Activity again = Host.nameStep(Host.nextStarted(Host.launch()));
        again.findViewById(R.id.connect_edit).performClick();
        Host.waitFor(() -> uSyncLib.isSetIdentity());
        assertEquals("bob", uSyncLib.getIdentity()[0]);
    }
}
