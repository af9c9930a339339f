/*
 * Serves an account authenticator to the system's account manager through a bound service. A
 * request to add an account creates one local account, with its name and type taken from string
 * resources. It then marks that account syncable, auto-syncing and synced every eight hours for
 * the "account.provider" authority. onCreate builds the authenticator, and onBind rebuilds it if
 * it is absent before returning its binder.
 */
package com.quararex.kids.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quararex.kids.R;

public class AuthenticationService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind checks again so that a binder is returned even if the field was never set.
        if (authenticator == null) {
            authenticator = new AccountAuthenticator(this);
        }
        return authenticator.getIBinder();
    }

    final class AccountAuthenticator extends AbstractAccountAuthenticator {
        public AccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public final Bundle addAccount(AccountAuthenticatorResponse response,
                                       String accountType,
                                       String authTokenType,
                                       String[] requiredFeatures,
                                       Bundle options) {
            try {
                // The outer service supplies the system service and the resources, because the
                // authenticator is an inner class of it.
                AccountManager accountManager = (AccountManager)
                        AuthenticationService.this.getSystemService(Context.ACCOUNT_SERVICE);

                // The first resource string becomes the account name and the second becomes its
                // type.
                Account account = new Account(
                        getString(R.string.ad),
                        getResources().getString(R.string.ac));
                // No password or user data is stored. If an account with the same name and type
                // already exists, the account manager adds no second one, and the sync settings
                // below are applied to the existing account again.
                accountManager.addAccountExplicitly(account, null, null);


                // The empty bundle serves as the extras for the periodic sync registered below.
                Bundle bundle = new Bundle();

// 设置账户可以同步
                ContentResolver.setIsSyncable(account, "account.provider", 1);

// 设置账户需要自动同步
                ContentResolver.setSyncAutomatically(account, "account.provider", true);

                final long SYNC_INTERVAL = 8 * 60 * 60; // 8 hours == 28800 seconds
// 设定账户默认的同步时间
                ContentResolver.addPeriodicSync(account, "account.provider", bundle, SYNC_INTERVAL);

            } catch (Exception e) {
            }
            // Returns null whether or not the steps above succeeded, and the response object is
            // never called.
            return null;
        }

        /**
         * This override and each one after it answer every request with null.
         */
        @Override
        public final Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                               Account account,
                                               Bundle options) {
            return null;
        }

        @Override
        public final Bundle editProperties(AccountAuthenticatorResponse response,
                                           String accountType) {
            return null;
        }

        @Override
        public final Bundle getAuthToken(AccountAuthenticatorResponse response,
                                         Account account,
                                         String authTokenType,
                                         Bundle options) {
            return null;
        }

        @Override
        public final String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public final Bundle hasFeatures(AccountAuthenticatorResponse response,
                                        Account account,
                                        String[] features) {
            return null;
        }

        @Override
        public final Bundle updateCredentials(AccountAuthenticatorResponse response,
                                              Account account,
                                              String authTokenType,
                                              Bundle options) {
            return null;
        }

    }

}
