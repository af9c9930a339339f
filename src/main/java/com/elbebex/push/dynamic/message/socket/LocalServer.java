/*
 * Named local socket server that accepts clients on a background thread and keeps a LocalClient
 * for each. getResult starts AcceptThread and waits up to 3 seconds for it to report 1 through
 * StartCallback; a conflict on the socket name maps to code 30. running is true from construction
 * until close, and the accept loop runs while it holds. close, reached from disconnect or from the
 * thread's exit, is guarded by lock and closed so it runs once; it disconnects clients, wakes the
 * blocked accept by connecting to itself, then closes the socket.
 */
package com.elbebex.push.dynamic.message.socket;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.text.TextUtils;

import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.connection.model.BasicConnection;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.core.thread.BaseThread;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.report.ErrorReporter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LocalServer extends LocalServerSocket implements BasicConnection, ServerListener {

    private Thread thread;
    /**
     * Marks a requested shutdown, so the accept thread's exit is not reported as error 1004.
     */
    private boolean stopRequested;

    private Object lock = new Object();
    private boolean closed = false;

    private String name;
    private String clientId;

    private Set<LocalClient> clients;

    //-------------------------------

    public LocalServer(String socketName, String clientId) throws IOException {
        super(socketName);
        this.name = socketName;
        this.clientId = clientId;
        clients = new HashSet<LocalClient>();
        running = true;
    }

    @Override
    public final ResultCode getResult() {
        ResultCode result = null;

        try {
            if (startThread()) {
                result = ResultCode.success;
            } else {
                disconnect();
                result = ResultCode.failure;
            }
        } catch (Throwable e) {
            disconnect();
            String info = e.getMessage();

            // Only the exception text identifies the conflict: a message containing "address
            // already in use" in any letter case yields 30, anything else is logged and yields
            // failure.
            boolean addressConflict = !TextUtils.isEmpty(info) && info.toLowerCase().contains("address already in use");
            if (addressConflict) {  // 地址冲突
                result = ResultCode.of(30);
            } else {
                PushLog.e(e);
                DebugLog.info("create local server (" + name + ") failed : " + e.getMessage());

                result = ResultCode.failure;
            }
        }

        return result;
    }

    @Override
    public final boolean isActive() {
        return isConnected();
    }

    @Override
    public final void disconnect() {
        stopRequested = true;

        CommonUtil.close(this);
    }

    @Override
    public final void close() {
        synchronized (lock) {
            if (closed) return;

            running = false;

            if (clients != null) {
                // Iterates a copy so changes to clients while each client disconnects cannot break
                // the iteration.
                Iterator<LocalClient> iterator = (new HashSet<LocalClient>(clients)).iterator();
                while (iterator.hasNext()) {
                    iterator.next().disconnect();
                }
                clients.clear();
            }

            // connecting to itself wakes up the blocked accept()
            boolean selfConnect = canConnectToSelf();
            // A failed self-connect is reported as error 1004; closing continues regardless.
            if (!selfConnect) {
                ErrorReporter.report(1004);
            }

            try {
                super.close();

                DebugLog.debug("local server close success");
            } catch (Throwable e) {
                DebugLog.debug("local server close failed");
            }

            closed = true;
        }
    }

    /**
     * Set just before the self-connect so the accept loop can tell the wake-up connection from a
     * real client and close it.
     */
    private boolean closing;

    private boolean canConnectToSelf() {
        boolean bRet = true;

        LocalSocket localSocket = null;

        try {
            closing = true;

            localSocket = new LocalSocket();
            localSocket.connect(getLocalSocketAddress());
        } catch (IOException e) {
            PushLog.e(e);
            bRet = false;
        } finally {
            CommonUtil.close(localSocket);
        }

        return bRet;
    }

    private boolean running;

    @Override
    public final boolean isConnected() {
        return running;
    }

    private final class AcceptThread extends BaseThread {

        @Override
        public final void run() {
            DebugLog.info("waiting client....");

            try {
                // Reporting 1 or -1 here releases startThread's wait; only 1 counts as a
                // successful start.
                if (!isConnected()) {
                    notifyResult(-1);
                    return;
                }
                notifyResult(1);

                while (isConnected()) {
                    LocalSocket client = accept();
                    if (closing) {
                        DebugLog.debug("local server will close");
                        CommonUtil.close(client);
                        break;
                    }

                    DebugLog.info("new client connected!");

                    LocalClient connection = new LocalClient(client);

                    ResultCode result = connection.getResult();
                    if (!ResultCode.isSuccess(result)) {
                        connection.setListener(LocalServer.this);
                        clients.add(connection);
                    } else {
                        connection.disconnect();
                    }

                    DebugLog.info("looper continue, waiting client....");
                }
            } catch (IOException e) {
                PushLog.e(e);
                notifyResult(-1);

                DebugLog.info("local server (" + name + ") disconnect by error : " + e.getMessage());
            } finally {
                // Makes an accept failure tear down the server and its clients; close returns at
                // once if already closed.
                CommonUtil.close(LocalServer.this);
            }

            // An exit nobody asked for, such as an IOException from accept, is reported as error
            // 1004.
            if (!stopRequested) {
                DebugLog.info("local server closed : " + name);
                ErrorReporter.report(1004);
            }
        }
    }

    //-------------------------------

    public final String getName() {
        return name;
    }


    private boolean startThread() {
        boolean result = true;

        // Carries the code AcceptThread reports through StartCallback back to this thread.
        final WakeLockValue<Integer> latch = new WakeLockValue<Integer>();
        AcceptThread task = new AcceptThread();
        task.setResultListener(new StartCallback(this, latch));
        thread = new Thread(task);		
        // The thread starts while this method holds the latch monitor, the same monitor
        // StartCallback takes before setting the token.
        synchronized(latch) {
            thread.start();
            latch.awaitWakeLock(3000L);
        }
        // Only a token of exactly 1 means started; any other reported code leaves result false.
        result = latch.getToken() != 1 ? false : result;

        return result;
    }

}
