package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game rooms' betting socket (RoomInfo.game12ip:game12port) of the zodiac and
 * cupid rooms (data.json "gameRooms"), on loopback at the stand-in's port + 2. Not the games' server:
 * a plain round timed as the rooms count it (ZodiacFragment's 38 s: 20 shown for betting, then 18
 * while the wheel turns and stops on the draw): BET seconds of betting, ROLL seconds till a random
 * draw, then DRAW seconds till the next round, run while someone is in the room. Framed as
 * RoomSocketManager/GameClientHandler use it: plain UTF-8 text, one JSON message
 * {"msghead":{"msgid":..,"rid":..},"msgbody":{..}} a line, ending in CRLF. In: 110 login (uid and
 * the room token enterRoom gave; a wrong one is hung up on), 101 bet (nid, money). Out: 111 the
 * round's state to a login (result 0; status 1 betting, lessTime its seconds left; 2 till the draw,
 * lessTime its seconds, to which the rooms add DRAW's 12; 3 drawn, lessTime the seconds till the
 * next round less the 6 the rooms add; the user's bets as betInfo), 102 a bet's result (200 taken,
 * 4202 too few coins, 4203 betting closed, 1 that item already bet this round, 4001 no such item),
 * 100 a round's start (status 1) or its betting's end (status 2), 104 the result with the winners.
 * A bet's coins leave the user at once; a bet on the drawn item pays stake x its odds. Each drawn
 * round is kept in "gameRounds" with the users who bet, for /game/bet/getBetRecord and
 * /game/loveBet/getBetRecord.
 */
class GameGateway implements Runnable {
    static final int BET = 20;
    static final int ROLL = 6;
    static final int DRAW = 12;

    private final ServerSocket socket;
    private final StubServer server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    /** The running round of each room: its phase's end, whether bets are taken or it is drawn, and uid -> (nid -> stake). */
    private final Map<String, Round> rounds = new HashMap<>();

    private static class Conn {
        Socket s;
        String rid = "";
        long uid;
    }

    private static class Round {
        long ends;
        boolean betting;
        boolean drawn;
        final Map<Long, Map<String, Long>> bets = new HashMap<>();
    }

    GameGateway(int port, StubServer server) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.server = server;
        Thread t = new Thread(this, "stub-game");
        t.setDaemon(true);
        t.start();
    }

    void close() throws IOException {
        clock.shutdownNow();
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
                conns.add(c);
                Thread t = new Thread(() -> read(c), "stub-game-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Conn c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                    synchronized (server) {
                        onCommand(c, msg.getAsJsonObject("msghead").get("msgid").getAsInt(), msg.getAsJsonObject("msgbody"));
                    }
                }
            }
        } catch (Exception e) {
            // a closed or broken connection leaves the room
        }
        conns.remove(c);
        try {
            c.s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void onCommand(Conn c, int msgid, JsonObject body) throws IOException {
        if (msgid == 110) {
            JsonObject room = game(body.get("token").getAsString().replaceFirst("^room-(\\d+)-\\d+$", "$1"));
            long uid = body.get("uid").getAsLong();
            if (room == null || !body.get("token").getAsString().equals("room-" + room.get("rid").getAsString() + "-" + uid)
                    || server.find("users", "uid", String.valueOf(uid)) == null) {
                c.s.close();
                return;
            }
            c.rid = room.get("rid").getAsString();
            c.uid = uid;
            Round round = rounds.get(c.rid);
            if (round == null) {
                round = start(c.rid);
            }
            JsonObject bets = new JsonObject();
            round.bets.getOrDefault(uid, new HashMap<>()).forEach(bets::addProperty);
            send(c, 111, obj("result", 0, "status", round.betting ? 1 : round.drawn ? 3 : 2, "lessTime", left(round) - (round.drawn ? 6 : 0), "betInfo", bets));
        } else if (msgid == 101 && c.uid != 0) {
            send(c, 102, bet(c, body.get("nid").getAsString(), body.get("money").getAsLong()));
        }
    }

    private JsonObject bet(Conn c, String nid, long stake) {
        Round round = rounds.get(c.rid);
        JsonObject answer = obj("nid", Integer.parseInt(nid), "money", stake);
        Map<String, Long> mine = round.bets.computeIfAbsent(c.uid, k -> new HashMap<>());
        JsonObject user = server.find("users", "uid", String.valueOf(c.uid));
        if (!game(c.rid).getAsJsonObject("odds").has(nid) || stake <= 0) {
            answer.addProperty("result", 4001);
        } else if (!round.betting) {
            answer.addProperty("result", 4203);
        } else if (mine.containsKey(nid)) {
            answer.addProperty("result", 1);
        } else if (user.get("money").getAsLong() < stake) {
            answer.addProperty("result", 4202);
        } else {
            user.addProperty("money", user.get("money").getAsLong() - stake);
            mine.put(nid, stake);
            answer.addProperty("result", 200);
        }
        return answer;
    }

    /** Opens a round in room rid: BET seconds of betting, then ROLL seconds to the draw. */
    private Round start(String rid) {
        Round round = new Round();
        round.betting = true;
        round.ends = System.currentTimeMillis() + BET * 1000L;
        rounds.put(rid, round);
        clock.schedule(() -> close(rid, round), BET, TimeUnit.SECONDS);
        return round;
    }

    /** Ends the round's betting (the cupid room then starts its show); the draw follows ROLL seconds later. */
    private void close(String rid, Round round) {
        synchronized (server) {
            round.betting = false;
            round.ends = System.currentTimeMillis() + ROLL * 1000L;
            room(rid, 100, obj("status", 2, "lessTime", ROLL));
            clock.schedule(() -> draw(rid, round), ROLL, TimeUnit.SECONDS);
        }
    }

    /** Draws the round's result, pays the winning bets, keeps the round and tells the room; the next round follows DRAW seconds later. */
    private void draw(String rid, Round round) {
        synchronized (server) {
            JsonObject game = game(rid);
            JsonObject result = obj("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            String won;
            if (game.has("outer")) {
                int outer = pick(game.getAsJsonArray("outer"));
                int inner = pick(game.getAsJsonArray("inner"));
                result.addProperty("outer_id", outer);
                result.add("outer_name", game.getAsJsonArray("outer").get(outer - 1));
                result.addProperty("inner_id", inner);
                result.add("inner_name", game.getAsJsonArray("inner").get(inner - 1));
                won = String.valueOf(outer);
            } else {
                int win = pick(game.getAsJsonArray("win"));
                result.addProperty("winId", String.valueOf(win));
                result.add("winName", game.getAsJsonArray("win").get(win - 1));
                won = String.valueOf(win);
            }
            JsonArray winners = new JsonArray();
            JsonArray players = new JsonArray();
            round.bets.forEach((uid, bets) -> {
                if (bets.isEmpty()) {
                    return;
                }
                players.add(uid);
                JsonObject u = server.find("users", "uid", String.valueOf(uid));
                if (bets.containsKey(won)) {
                    long prize = bets.get(won) * game.getAsJsonObject("odds").get(won).getAsLong();
                    u.addProperty("money", u.get("money").getAsLong() + prize);
                    winners.add(obj("uid", String.valueOf(uid), "nickname", u.get("nickname"), "allPrice", prize,
                            "money", u.get("money"), "tokencoin", u.get("tokencoin")));
                }
            });
            if (players.size() > 0) {
                JsonObject kept = result.deepCopy();
                kept.addProperty("rid", rid);
                kept.add("uids", players);
                server.all("gameRounds").add(kept);
            }
            round.drawn = true;
            round.ends = System.currentTimeMillis() + DRAW * 1000L;
            result.add("users", winners);
            room(rid, 104, result);
            clock.schedule(() -> next(rid), DRAW, TimeUnit.SECONDS);
        }
    }

    private void next(String rid) {
        synchronized (server) {
            rounds.remove(rid);
            for (Conn c : conns) {
                if (c.rid.equals(rid)) {
                    start(rid);
                    room(rid, 100, obj("status", 1, "lessTime", BET));
                    return;
                }
            }
        }
    }

    private static int left(Round round) {
        return (int) Math.max(0, (round.ends - System.currentTimeMillis()) / 1000);
    }

    private static int pick(JsonArray items) {
        return 1 + (int) (Math.random() * items.size());
    }

    private JsonObject game(String rid) {
        return server.find("gameRooms", "rid", rid);
    }

    private void room(String rid, int msgid, JsonObject body) {
        for (Conn c : conns) {
            if (c.rid.equals(rid)) {
                send(c, msgid, body);
            }
        }
    }

    private void send(Conn c, int msgid, JsonObject body) {
        JsonObject msg = obj("msghead", obj("msgid", msgid, "rid", c.rid), "msgbody", body);
        try {
            synchronized (c) {
                OutputStream out = c.s.getOutputStream();
                out.write((msg + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            conns.remove(c);
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : StubServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
