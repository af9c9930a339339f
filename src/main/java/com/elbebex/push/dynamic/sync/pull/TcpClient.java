/*
 * Runs a framed binary request/response protocol with a push server over a Socket subclass.
 * getResult connects and registers through ConnectHelper.connectTo, which calls startReader to
 * create a RequestManager and a ReaderThread. After that, request hands messages to the manager,
 * which writes them through PacketWriter and writePacket, and blocks until the reader parses a
 * reply with the same key and passes it to deliverResponse. isActive, isAvailable, request(int,
 * String) and notifyChange are built on operations 4, 2, 3 and 6. disconnect, or the reader's
 * exit, runs releaseResources once; connector is then null, so the protocol methods return their
 * failure values.
 */
package com.elbebex.push.dynamic.sync.pull;

import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.dynamic.sync.model.ClientInfo;
import com.elbebex.push.dynamic.connection.model.Action;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.Notifier;
import com.elbebex.push.dynamic.connection.model.Receiver;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.request.RequestManager;
import com.elbebex.push.dynamic.protocol.message.MessageParser;
import com.elbebex.push.dynamic.protocol.message.ReceiveMessage;
import com.elbebex.push.dynamic.protocol.message.SendMessage;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.dynamic.wire.codec.Payload;
import com.elbebex.push.dynamic.core.thread.BaseThread;
import com.elbebex.push.common.utils.StringUtil;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterInfoList;
import com.elbebex.push.dynamic.proto.PushProtos.Counter;
import com.elbebex.push.dynamic.proto.PushProtos.Label;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TcpClient extends Socket implements FullConnection<SendMessage, ReceiveMessage>, Notifier {
    /**
     * This monitor makes releaseResources run its body once, even when disconnect and the reader's
     * finally block race.
     */
    private Object lock;
    private boolean released;
    /**
     * Only ever tested against null; clearing it on release turns every later protocol call into a
     * failure result.
     */
    private ConnectHelper connector;
    private String host;
    private int port;
    private String pushToken;
    private boolean secure;
    /**
     * A new manager is created by each startReader call; request fails with null before the first
     * one exists.
     */
    private RequestManager<SendMessage, ReceiveMessage> dispatcher;
    private Thread readerThread;
    /**
     * Set by disconnect before release, so the reader's exit does not fire disconnectListener when
     * the client closed itself.
     */
    private boolean closing;
    private Action disconnectListener;
    /**
     * Package-private because PacketWriter.deliver reads it.
     */
    Receiver<ReceiveMessage> responseCallback;
    /**
     * Created lazily by getExecutor and used only for sendBlocking; it is never recreated after
     * shutdown.
     */
    private ExecutorService executor;

    public TcpClient(String host, int port, String pushToken, boolean secure) {
        super();
        this.lock = new Object();
        this.released = false;
        this.executor = null;
        this.connector = new ConnectHelper();

        this.host = host;
        this.port = port;
        this.pushToken = pushToken;
        this.secure = secure;
    }

    @Override
    public final ResultCode getResult() {
        // Every call runs the full connect-and-register sequence on this socket.
        return connector != null ?
                ConnectHelper.connectTo(this, this.host, this.port, this.pushToken, this.secure) :
                ResultCode.failure;
    }

    @Override
    public final boolean isActive() {
        if (connector != null) {
            SendMessage request = new SendMessage();
            request.setOpr(4);

            // Sends operation 4 and waits up to 7000 ms; any reply counts, and its content is not
            // checked.
            ReceiveMessage response = request(request, 7000);
            return response != null;
        }

        return false;
    }

    @Override
    public final boolean isAvailable() {
        if (connector != null) {
            SendMessage request = new SendMessage();
            request.setOpr(2);

            // Sends operation 2 with a 15000 ms wait; any reply means available.
            ReceiveMessage response = request(request, 15000);
            return response != null;
        }
        return false;
    }

    @Override
    public final void notifyChange() {
        if (connector != null) {
            // Sends one RegisterInfo built from the current ClientInfo. Optional string fields are
            // added only when they are non-empty, and the push id is parsed with 0 as the default.
            RegisterInfoList bundle = new RegisterInfoList();

            ClientInfo clientInfo = ClientInfo.fromContext(AppContextHolder.getContext());

            RegisterInfo message = new RegisterInfo();
            message.setPushId(StringUtil.getLong(clientInfo.getPushId(), 0));

            String dhid = clientInfo.getDhid();
            if (!TextUtils.isEmpty(dhid))
                message.setDhid(dhid);

            message.setAppId(clientInfo.getAppId());

            String sdkVer = clientInfo.getSdkVer();
            if (!TextUtils.isEmpty(sdkVer))
                message.setSdkVersion(sdkVer);

            String uhid = clientInfo.getUhid();
            if (!TextUtils.isEmpty(uhid))
                message.setUhid(uhid);

            String appVerCode = clientInfo.getAppVerCode();
            if (!TextUtils.isEmpty(appVerCode))
                message.setAppVersionCode(appVerCode);

            String channel = clientInfo.getChannel();
            if (!TextUtils.isEmpty(channel))
                message.setChannel(channel);

            String androidId = clientInfo.getAndroidId();
            if (!TextUtils.isEmpty(androidId))
                message.setAndroidId(androidId);

            Map<Integer, Integer> sequenceMap = clientInfo.getSequenceMap();
            if (sequenceMap != null && sequenceMap.size() > 0) {
                Set<Integer> keys = sequenceMap.keySet();
                Iterator<Integer> iter = keys.iterator();

                // Each entry of the sequence map becomes one Item with the key as id and the
                // mapped value as value.
                while (iter.hasNext()) {
                    Integer key = iter.next();
                    RegisterInfo.Item item = new RegisterInfo.Item();
                    item.setId(key);
                    item.setValue(sequenceMap.get(key));
                    message.addItems(item);
                }
            }

            bundle.addMessages(message);

            SendMessage request = new SendMessage();
            request.setOpr(6);
            request.setPayload(bundle);

            // Goes through the executor rather than the dispatcher, so only the write is awaited
            // and no reply is expected. The boolean result is ignored.
            sendBlocking(request);
        }
    }

    public final ReceiveMessage request(SendMessage request, long timeout) {
        ReceiveMessage rel = null;
        try {
            // The request's key is what lets deliverResponse match the reply to this call. The
            // result is null on timeout, or on any exception such as a missing dispatcher.
            rel = dispatcher.sendRequest(request.key(), request, timeout);
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return rel;
    }

    @Override
    public final int request(int id, String name) {
        // Returns 0 only when the reply is a Counter with value 2. A Counter with value 1, another
        // payload, no reply within 30000 ms or a released client all give 1.
        int val = 1;
        if (connector != null) {
            SendMessage request = new SendMessage();
            request.setOpr(3);

            Label label = new Label();
            label.setId(id);
            label.setName(name);
            request.setPayload(label);

            ReceiveMessage response = request(request, 30000);
            if (response != null) {
                Payload payload = response.getPayload();
                if (payload instanceof Counter) {
                    Counter counter = (Counter) payload;
                    if (counter.getValue() == 2) {
                        val = 0;
                    }
                }
            }
        }

        return val;
    }

    @Override
    public final boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public final void disconnect() {
        // Marks the close as local before releasing, so the reader does not treat the socket close
        // as a server-side drop.
        closing = true;
        releaseResources();
    }

    /**
     * The released flag, checked under lock, makes later calls no-ops; for example, disconnect
     * followed by the reader's finally releases only once. Closing the socket here also makes a
     * blocked read in the reader throw, which ends its loop.
     */
    private void releaseResources() {
        synchronized (lock) {
            if (!released) {

                if (dispatcher != null) {
                    dispatcher.stop();
                }

                shutdownExecutor();

                CommonUtil.close(this);

                disconnectListener = null;

                responseCallback = null;

                if (connector != null) {
                    connector = null;
                }
                released = true;

                DebugLog.log("Tcp Client is closed!");
            }
        }
    }

    @Override
    public final synchronized void close() throws IOException {
        CommonUtil.traceCodeStack();
        DebugLog.log("Tcp Client will close……");
        super.close();
    }

    /**
     * Once shutdownExecutor has run, the existing shut-down pool is returned instead of a new one,
     * so sendBlocking then returns false.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    private synchronized void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * Runs writePacket on the single executor thread and blocks on future.get until the write
     * finishes. It returns false if the pool is shut down or the task throws.
     */
    private boolean sendBlocking(SendMessage request) {
        ExecutorService pool = getExecutor();
        if (pool != null && !pool.isShutdown()) {
            try {
                Future<Boolean> future = pool.submit(new SendTask(request));
                return future.get();
            } catch (Throwable ex) {
                PushLog.e(ex);
            }
        }

        return false;
    }

    final boolean writePacket(SendMessage request) {
        boolean sent = false;
        try {
            // A socket that is not connected yields false without any write and without an
            // exception.
            if (isConnected()) {

                OutputStream outputStream = getOutputStream();

                Payload payload = request.getPayload();
                byte[] relData = payload != null ? payload.toByteArray() : null;
                int seq = request.getSeq();
                // Only the low 16 bits of the sequence are sent, high byte first; for example, seq
                // 300 becomes 0x01 0x2C. The operation likewise keeps only its low 8 bits, so 257
                // is sent as 0x01.
                byte[] seqByte = {(byte) (seq >> 8 & 0xff), (byte) (seq & 0xff)};
                int size = SendMessage.HEADER_LENGTH + (relData != null ? relData.length : 0);
                int opration = request.getOpr();
                byte opr = (byte) (opration & 0xff);
                // Packet layout: version, total length, operation, sequence, then the payload
                ByteBuffer sentData = ByteBuffer.allocate(size);
                sentData.put(SendMessage.VERSION);
                // ByteBuffer is big-endian by default, so the total length goes out high byte
                // first. The value counts the header as well as the payload.
                sentData.putInt(size);
                sentData.put(opr);
                sentData.put(seqByte);
                if (relData != null) {
                    sentData.put(relData);
                }

                sentData.flip();

                long time = System.currentTimeMillis();

                DebugLog.log(">>>>>Send Data (" + time + ") Start>>>>>");
                DebugLog.log("send:header[0] Ver:0, " + ProtocolUtils.toHex(SendMessage.VERSION));
                DebugLog.log("send:header[1] Len:" + size + ", " + ProtocolUtils.toHex(
                        (byte) (size >> 24 & 0xff),
                        (byte) (size >> 16 & 0xff),
                        (byte) (size >> 8 & 0xff),
                        (byte) (size & 0xff)
                ));
                DebugLog.log("send:header[2] Opr:" + opration + ", " + ProtocolUtils.toHex(new byte[]{opr}));
                DebugLog.log("send:header[3] Seq:" + seq + ", " + ProtocolUtils.toHex(seqByte));
                if (relData != null) {
                    DebugLog.log("send:header[4] Dat:" + relData.length + ", " + ProtocolUtils.toHex(relData));
                } else {
                    DebugLog.log("send:header[4] Dat: Empty!");
                }
                DebugLog.log("send:All Data:" + ProtocolUtils.toHex(sentData.array()));
                DebugLog.log("send:PB Data:" + payload);
                DebugLog.log("<<<<<Send Data (" + time + ") End<<<<<");

                // The backing array is exactly size bytes long, so writing the whole array sends
                // the complete frame.
                outputStream.write(sentData.array());
                outputStream.flush();
                sent = true;
            }
        } catch (Throwable e) {
            // I/O errors are logged and reported as false; they are not rethrown.
            PushLog.e(e);
        }
        return sent;
    }

    public final void setDisconnectListener(Action disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public final void setResponseCallback(Receiver<ReceiveMessage> responseCallback) {
        this.responseCallback = responseCallback;
    }

    protected final boolean startReader() {
        // A fresh dispatcher is created, whose PacketWriter writes through this socket and
        // delivers to responseCallback.
        dispatcher = new RequestManager<SendMessage, ReceiveMessage>(new PacketWriter(this));

        WakeLockValue<Object> waiter = new WakeLockValue<Object>();

        ReaderThread reader = new ReaderThread();
        reader.setResultListener(new ReadStateListener(this, waiter));

        readerThread = new Thread(reader);

        // The thread is started while this thread holds the waiter's monitor, and
        // ReadStateListener needs that monitor to set the token, so the reader's report cannot
        // land before awaitWakeLock is entered.
        synchronized (waiter) {
            readerThread.start();
            waiter.awaitWakeLock(3000L);
        }

        // True only if the reader reported 1 within 3000 ms, which means it obtained the input
        // stream on a connected socket.
        return waiter.getToken() == 1;
    }

    /**
     * Reads frames until the stream ends or fails. Each inbound frame starts with a 6-byte header:
     * an unsigned 2-byte operation, then a 4-byte total length that includes the header. For
     * example, a length of 20 is followed by 14 body bytes, and a length of 6 has an empty body.
     */
    private final class ReaderThread extends BaseThread {

        /**
         * Separate from the startup waiter; it only provides the pause of up to 1 s between
         * zero-byte reads.
         */
        private WakeLockValue<Object> waiter = new WakeLockValue<Object>();

        /**
         * Caps the size of each single read and the initial capacity of the collecting stream.
         */
        final private int bufferSize = 512;

        @Override
        public final void run() {
            if (!isConnected()) {
                notifyResult(-1);
                return;
            }

            try {
                InputStream inputStream = getInputStream();
                notifyResult(1);

                while (isConnected()) {
                    // Null here means the stream ended cleanly between frames, which ends the loop
                    // through the normal exit path.
                    ByteBuffer header = readFully(inputStream, 6);

                    if (header == null) break;

                    // The operation short must be read before the length int, because both reads
                    // advance the same buffer position.
                    int opr = ProtocolUtils.toUnsigned(header.getShort());
                    int length = header.getInt();
                    byte[] hb = header.array();
                    DebugLog.log("Receive:Header1:" + ProtocolUtils.toDecString(hb));
                    DebugLog.log("Receive:Header2:" + ProtocolUtils.toHex(hb));

                    // A length below 6 cannot hold its own header, so it is rejected; that throw
                    // ends the reader through the catch path.
                    if (length < 6) {
                        throw new IOException("Invalid packet length: " + length);
                    }

                    ByteBuffer content = readFully(inputStream, length - 6);

                    ReceiveMessage resp = MessageParser.parse(opr, content);
                    if (resp != null) {

                        // The reply is delivered to the dispatcher first, so a waiting request is
                        // released before any push acknowledgement is written.
                        dispatcher.deliverResponse(resp.key(), resp);

                        if (connector != null) {
                            ConnectHelper.dispatchPush(TcpClient.this, resp);
                        }
                    }
                }

                // A clean end of the stream notifies the listener unless the close was local.
                if (!closing) {
                    if (disconnectListener != null) {
                        disconnectListener.perform();
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
                // Reporting -1 matters when the failure happens before 1 was reported, for example
                // if getInputStream throws, because startReader then returns false.
                notifyResult(-1);
                if (!closing) {
                    if (disconnectListener != null) {
                        disconnectListener.perform();
                    }
                }
            } finally {
                // Runs on every exit, so the end of the reader tears down the whole client.
                releaseResources();
            }
        }

        // Returns null when the stream ends before the requested length has been read
        private ByteBuffer readFully(InputStream inputStream, int length) throws IOException {
            DebugLog.log("Allocate Byte Length : " + length);
            // A negative length is rejected before any reading starts.
            if (length < 0) {
                throw new IOException("Invalid packet length: " + length);
            }
            ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(length, bufferSize));
            byte[] buffer = new byte[bufferSize];
            int remaining = length;
            int readTimes = 0;
            // Reads at most 512 bytes per call until the requested count is reached; for example,
            // 1300 bytes take reads of up to 512, 512 and 276. A read of -1 returns null, even
            // partway through.
            while (remaining > 0) {
                int bytesExpected = remaining > bufferSize ? bufferSize : remaining;
                int bytesRead = inputStream.read(buffer, 0, bytesExpected);
                if (bytesRead > 0) {
                    received.write(buffer, 0, bytesRead);
                    remaining -= bytesRead;
                    readTimes = 0;
                } else if (bytesRead == 0) {
                    // Consecutive zero-byte reads pause up to 1 s each: the counter goes 0 to 4
                    // over four pauses, and the fifth zero read throws. Any positive read resets
                    // the counter.
                    if (readTimes > 3) {
                        throw new IOException("Socket not ready for read!");
                    }
                    readTimes++;
                    waiter.awaitWakeLock(1000L);
                } else {
                    return null;
                }
            }
            return ByteBuffer.wrap(received.toByteArray());
        }

    }

    /**
     * The task the executor runs for sendBlocking. It returns a Boolean so future.get can hand
     * back the outcome of writePacket.
     */
    private final class SendTask implements Callable {

        private SendMessage request;

        @Override
        public final Object call() {
            return sendPacket();
        }

        public SendTask(SendMessage request) {
            this.request = request;
        }

        private Boolean sendPacket() {
            Boolean sent = Boolean.FALSE;
            try {
                // Any exception is swallowed and reported as FALSE, so future.get itself does not
                // throw for write errors.
                if (writePacket(request)) sent = Boolean.TRUE;
            } catch (Throwable ignored) {
            }

            return sent;
        }
    }
}
