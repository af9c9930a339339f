/*
 * Robolectric test that starts the home screen against the stub and checks the sync setup it
 * leaves behind. There must be one account of the app's account type, whose first periodic sync on
 * the account.provider authority runs every eight hours. A content provider must also answer to
 * that authority.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;

import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest extends AppWithStubs {

    @Test
    public void theHomeScreenAddsTheSyncAccountWithItsEightHourSync() throws Exception {
        AppRun.network(true);
        AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.ac));
        assertEquals(1, accounts.length);
        // Periods are in seconds: 8 × 60 × 60 = 28800.
        assertEquals(8 * 60 * 60L, ContentResolver.getPeriodicSyncs(accounts[0], "account.provider").get(0).period);
        assertNotNull("the sync adapter's provider", RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("account.provider"));
    }
}
