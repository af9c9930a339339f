/*
 * Binds the sync framework to one sync adapter that every instance of this service in the process
 * shares. Its onPerformSync is empty, so each sync run finishes without doing any work.
 */
package com.quararex.kids.service;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class SyncAuthAccountService extends Service {
    private static final Object lock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        // The static lock stops two services created at the same time from each building an
        // adapter.
        synchronized (lock) {
            if (syncAdapter == null) {
                // The application context is used because the static adapter outlives any one
                // service.
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having already set the shared adapter.
        return syncAdapter.getSyncAdapterBinder();
    }

    final class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context) {
            super(context, true);
        }

        @Override
        public final void onPerformSync(Account account,
                                        Bundle extras,
                                        String authority,
                                        ContentProviderClient provider,
                                        SyncResult syncResult) {
        }
    }

}
