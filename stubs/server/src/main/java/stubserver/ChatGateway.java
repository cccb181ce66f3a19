package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the room chat gateway (RoomInfo.g_ip:g_port) on loopback. Frames as lib/network
 * writes them: a 2-byte body length, then a 2-byte text length and the text XORed with the key of
 * lib/codec/ByteCodec. Frames back carry a 2-byte length that counts itself, as ClientManager's
 * frame decoder reads them. Login (msgid 1) joins the room and announces the user (1001);
 * heartbeats (7) are dropped; a closed connection announces the leave (2); every other command
 * is sent back to the room. A room chat line (3) goes to the others in the room (the sender shows
 * its own), a private line (4) to its receiver and its sender; both carry the sender's and the
 * receiver's user records from the store.
 */
class ChatGateway implements Runnable {
    private static final byte[] KEY = {0x36, 0x39, 0x58, 0x69, 0x75};

    private final ServerSocket socket;
    private final StubServer server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private static class Conn {
        Socket s;
        DataOutputStream out;
        String rid = "";
        long uid;
    }

    ChatGateway(int port, StubServer server) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.server = server;
        Thread t = new Thread(this, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
        for (Conn c : conns) {
            c.s.close();
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Conn c = new Conn();
                c.s = socket.accept();
                c.out = new DataOutputStream(c.s.getOutputStream());
                conns.add(c);
                Thread t = new Thread(() -> read(c), "stub-chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Conn c) {
        try (DataInputStream in = new DataInputStream(c.s.getInputStream())) {
            while (true) {
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                int n = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                String text = new String(xor(body, 2, n), StandardCharsets.UTF_8).trim();
                for (String line : text.split("\r\n")) {
                    if (!line.trim().isEmpty()) {
                        onCommand(c, JsonParser.parseString(line).getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            conns.remove(c);
            JsonObject body = new JsonObject();
            body.addProperty("roomcount", count(c.rid));
            send(c.rid, 2, c.uid, body, -1);
        }
    }

    private void onCommand(Conn c, JsonObject msg) {
        JsonObject head = msg.getAsJsonObject("msghead");
        int msgid = head.get("msgid").getAsInt();
        if (msgid == 1) {
            c.rid = head.get("rid").getAsString();
            c.uid = head.get("uid").getAsLong();
            JsonObject info = new JsonObject();
            info.add("user", server.chatUser(c.uid, c.rid, msg.getAsJsonObject("msgbody")));
            info.addProperty("roomcount", count(c.rid));
            JsonObject body = new JsonObject();
            body.add("userinfo", info);
            send(c.rid, 1001, c.uid, body, -1);
        } else if (msgid != 7) {
            JsonObject body = msg.getAsJsonObject("msgbody");
            long dst = body.has("dstuid") ? body.get("dstuid").getAsLong() : 0;
            if (msgid == 3 || msgid == 4) {
                putUser(body, "src", c.uid, c.rid);
                putUser(body, "dst", dst, c.rid);
            }
            broadcast(c.rid, msg.toString(), u -> msgid == 4 ? u == dst || u == c.uid : msgid != 3 || u != c.uid);
        }
    }

    /** Puts the stored user uid, as the room rid sees it, into a chat line's body under key ("src" or "dst"). */
    private void putUser(JsonObject body, String key, long uid, String rid) {
        JsonObject u = server.chatUser(uid, rid, null);
        if (u != null) {
            JsonObject holder = new JsonObject();
            holder.add("user", u);
            body.add(key, holder);
        }
    }

    private int count(String rid) {
        return uids(rid).size();
    }

    /** The users now in room rid. */
    List<Long> uids(String rid) {
        List<Long> in = new java.util.ArrayList<>();
        for (Conn c : conns) {
            if (rid.equals(c.rid)) {
                in.add(c.uid);
            }
        }
        return in;
    }

    /** The rooms someone is in. */
    java.util.Set<String> rooms() {
        java.util.Set<String> rids = new java.util.LinkedHashSet<>();
        for (Conn c : conns) {
            if (!c.rid.isEmpty()) {
                rids.add(c.rid);
            }
        }
        return rids;
    }

    /** Sends a command from the server to everyone in room rid (or, with dst >= 0, to dst only). */
    void send(String rid, int msgid, long uid, JsonObject body, long dst) {
        JsonObject head = new JsonObject();
        head.addProperty("msgid", msgid);
        head.addProperty("rid", rid);
        head.addProperty("uid", uid);
        JsonObject msg = new JsonObject();
        msg.add("msghead", head);
        msg.add("msgbody", body);
        broadcast(rid, msg.toString(), u -> dst < 0 || u == dst);
    }

    private void broadcast(String rid, String text, java.util.function.LongPredicate to) {
        byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), 0, -1);
        for (Conn c : conns) {
            if (rid.equals(c.rid) && to.test(c.uid)) {
                try {
                    synchronized (c) {
                        c.out.writeShort(data.length + 4);
                        c.out.writeShort(data.length);
                        c.out.write(data);
                        c.out.flush();
                    }
                } catch (IOException e) {
                    conns.remove(c);
                }
            }
        }
    }

    private static byte[] xor(byte[] b, int off, int len) {
        byte[] out = new byte[len < 0 ? b.length : len];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (b[off + i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
