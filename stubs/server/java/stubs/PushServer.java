// Stand-in for the push server, on loopback (README: Stubs): the TCP side of the push SDK's
// connection. StubServer answers the HTTP login with this server's port. Frames as the SDK writes
// them: client [ver 1][len 4, whole frame][op 1][seq 2][protobuf]; server [00 00][len 4, whole
// frame][op 1][seq 2][protobuf]. It answers registration (op 1) with the push id, probes and
// heartbeats (ops 2 and 4) with an empty frame, commands (op 3) with Counter 2, and pushes
// messages (op 5) when a run asks it to, among them notifications that open a screen of the app.
package stubs;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** Every frame received, as "op seq payload-hex". */
    public final List<String> frames = new CopyOnWriteArrayList<>();
    /** The connections that ended, by the client's close or the server's. */
    public final List<Socket> closed = new CopyOnWriteArrayList<>();
    private volatile long pushId;
    private int pushSeq = 100;

    PushServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    clients.add(client);
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException ignored) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void setPushId(long pushId) {
        this.pushId = pushId;
    }

    void stop() throws IOException {
        server.close();
        closeConnections();
    }

    /** Closes every open connection from the server's side. */
    public void closeConnections() throws IOException {
        for (Socket client : clients) {
            client.close();
        }
    }

    /** How many registrations the server accepted. */
    public int registrations() {
        int n = 0;
        for (String frame : frames) {
            n += frame.startsWith("1 ") ? 1 : 0;
        }
        return n;
    }

    /**
     * Pushes one message (op 5): a Batch with one Detail {sequence, request id, JSON body,
     * sequence type} and sync type 1.
     */
    public void push(int sequence, String messageId, String body, int sequenceType) throws IOException {
        byte[] detail = concat(field(1, varint(sequence)), string(2, messageId), string(3, body), field(4, varint(sequenceType)));
        byte[] batch = concat(bytes(10), varint(detail.length), detail, field(2, varint(1)));
        sendAll(frame(5, ++pushSeq, batch));
    }

    /**
     * Pushes a notification whose click opens a screen of the app: the event's action (e.g. the
     * audio album's or the video player's) with extra's keys (the ids and a pushKey) as its extras.
     */
    public void pushOpen(int sequence, String messageId, String title, String action, JsonObject extra) throws IOException {
        JsonObject event = new JsonObject();
        event.addProperty("act", 2);
        event.addProperty("action", action);
        event.add("extra", extra);
        JsonObject notification = new JsonObject();
        notification.addProperty("title", title);
        notification.addProperty("content", title);
        notification.addProperty("payload", messageId);
        notification.add("event", event);
        JsonObject body = new JsonObject();
        body.addProperty("msgType", 1);
        body.addProperty("refId", messageId);
        body.addProperty("eTime", System.currentTimeMillis() + 3600000L);
        body.add("anotification", notification);
        push(sequence, messageId, body.toString(), 0);
    }

    /** Sends raw bytes to every open connection, e.g. a frame the client must refuse. */
    public void sendAll(byte[] data) throws IOException {
        for (Socket client : clients) {
            if (!client.isClosed()) {
                OutputStream out = client.getOutputStream();
                out.write(data);
                out.flush();
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                in.readByte(); // version
                int length = in.readInt();
                int op = in.readUnsignedByte();
                int seq = in.readUnsignedShort();
                byte[] payload = new byte[length - 8];
                in.readFully(payload);
                frames.add(op + " " + seq + " " + hex(payload));
                byte[] reply = null;
                if (op == 1) {
                    reply = concat(field(1, varint(0)), field(2, varint(pushId)),
                            string(3, String.valueOf(System.currentTimeMillis())));
                } else if (op == 2 || op == 4) {
                    reply = new byte[0];
                } else if (op == 3) {
                    reply = field(1, varint(2));
                }
                if (reply != null) {
                    synchronized (client) {
                        client.getOutputStream().write(frame(op, seq, reply));
                    }
                }
            }
        } catch (IOException e) {
            closed.add(client);
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    static byte[] frame(int op, int seq, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(9 + payload.length);
        b.putShort((short) 0).putInt(9 + payload.length).put((byte) op).putShort((short) seq).put(payload);
        return b.array();
    }

    private static byte[] field(int number, byte[] varint) {
        return concat(bytes(number << 3), varint);
    }

    private static byte[] string(int number, String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        return concat(bytes((number << 3) | 2), varint(data.length), data);
    }

    private static byte[] varint(long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
        return out.toByteArray();
    }

    private static byte[] bytes(int b) {
        return new byte[]{(byte) b};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
