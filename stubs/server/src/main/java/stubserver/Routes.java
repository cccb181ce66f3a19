package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/** The answers of the stand-in, path by path, in the shapes the app's handlers parse. */
final class Routes {
    private final StubServer s;

    private Routes(StubServer s) {
        this.s = s;
    }

    static void install(StubServer s) {
        new Routes(s).all();
    }

    private void on(String paths, StubServer.Route route) {
        for (String p : paths.split(" ")) {
            s.routes.put(p, route);
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    private void add(JsonObject o, String k, long d) {
        o.addProperty(k, l(o, k) + d);
    }

    private JsonObject user(String uid) {
        JsonObject u = s.find("users", "uid", uid);
        if (u == null) {
            throw new Fail(4004, "用户不存在");
        }
        return u;
    }

    private boolean follows(Req r, String uid) {
        return followOf(r, uid) != null;
    }

    /** The requesting user's follow of uid, or null. */
    private JsonObject followOf(Req r, String uid) {
        for (JsonElement e : s.all("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsLong() == r.uid() && f.get("fuid").getAsString().equals(uid)) {
                return f;
            }
        }
        return null;
    }

    private int fans(String uid) {
        int n = 0;
        for (JsonElement e : s.all("follows")) {
            n += e.getAsJsonObject().get("fuid").getAsString().equals(uid) ? 1 : 0;
        }
        return n;
    }

    /** An anchor as the hall lists show it (AnchorInfo), seen by the requesting user. */
    private JsonObject anchor(Req r, JsonObject u) {
        JsonObject a = StubServer.open(u);
        boolean f = follows(r, u.get("uid").getAsString());
        a.addProperty("isfollow", f ? 1 : 0);
        a.addProperty("issubscribe", f);
        a.addProperty("isplay", l(u, "status"));
        a.addProperty("fanscount", fans(u.get("uid").getAsString()));
        a.addProperty("fans", fans(u.get("uid").getAsString()));
        a.addProperty("followuid", u.get("uid").getAsString());
        a.addProperty("artistuid", u.get("uid").getAsLong());
        a.add("creditlevel", u.get("creditLevel"));
        a.addProperty("signed", l(u, "anchorSigned")); // "signed" of a user record is its daily sign-ins
        return a;
    }

    /** Anchors (live ones first), optionally only those with the given tag. */
    private JsonArray anchors(Req r, int tag, boolean onlyFollowed, boolean onlyLive) {
        JsonArray out = new JsonArray();
        for (int live = 1; live >= 0; live--) {
            for (JsonElement e : s.all("users")) {
                JsonObject u = e.getAsJsonObject();
                if (l(u, "is_anchor") == 1 && l(u, "status") == live && (live == 1 || !onlyLive)
                        && (tag < 0 || u.getAsJsonArray("tags").contains(StubServer.num(tag)))
                        && (!onlyFollowed || follows(r, u.get("uid").getAsString()))) {
                    out.add(anchor(r, u));
                }
            }
        }
        return out;
    }

    /** The page of list the app asks for: "page" counted from base, of "pagesize" items (20 where the app sends no size). */
    private JsonArray requestedPage(Req r, int base, JsonArray list) {
        return slice(list, (r.i("page", base) - base) * r.i("pagesize", 20), r.i("pagesize", 20));
    }

    /** size items of list from offset on (none for a negative offset). */
    private static JsonArray slice(JsonArray list, int offset, int size) {
        JsonArray out = new JsonArray();
        for (int i = offset; offset >= 0 && i < list.size() && i < offset + size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The user record of a login: u signed in with a new session. */
    private JsonObject signedIn(Req r, JsonObject u) {
        return me(s.new Req(r.path, Map.of("token", s.newSession(u))));
    }

    /** A user's own record (UserBase / the login answer), with the session token. */
    private JsonObject me(Req r) {
        JsonObject u = StubServer.open(r.user());
        u.addProperty("token", r.p.get("token"));
        u.addProperty("accountname", u.get("username").getAsString());
        u.addProperty("fansNum", fans(u.get("uid").getAsString()));
        u.addProperty("followNum", count("follows", "uid", u.get("uid").getAsString()));
        u.addProperty("im_token", u.get("uid").getAsString() + "@im");
        u.addProperty("dt_ticket", "dt-" + u.get("uid").getAsString()); // the sticker SDK's ticket (/v1/collection/...)
        u.addProperty("identity", StubServer.identity(u));
        u.addProperty("isEditedPwd", !r.user().get("password").getAsString().isEmpty());
        return u;
    }

    private int count(String coll, String key, String value) {
        int n = 0;
        for (JsonElement e : s.all(coll)) {
            n += e.getAsJsonObject().get(key).getAsString().equals(value) ? 1 : 0;
        }
        return n;
    }

    private JsonObject room(Req r, String rid) {
        JsonObject a = s.find("users", "rid", rid);
        if (a == null) {
            throw new Fail(4004, "房间不存在");
        }
        JsonObject room = anchor(r, a);
        room.addProperty("isfollow", follows(r, a.get("uid").getAsString()));
        room.addProperty("fans_count", fans(a.get("uid").getAsString()));
        room.addProperty("uid", r.me == null ? 90000000 + (long) (Math.random() * 9999999) : r.uid());
        room.addProperty("roomtoken", "room-" + rid + "-" + r.uid());
        room.addProperty("g_ip", "chat.liveshow.example");
        room.addProperty("g_port", "9000");
        room.addProperty("is_kicked", s.all("kicks").contains(obj("rid", rid, "uid", r.uid())));
        room.addProperty("is_block", false);
        room.addProperty("isbanspeek", s.all("bans").contains(obj("rid", rid, "uid", r.uid())));
        room.addProperty("hotprice", hotprice(rid, a));
        if (l(a, "roomType") == 8) { // a voice room: the anchor whose mic turn it is now
            JsonObject mic = micTurns(r, a).get(0).getAsJsonObject();
            room.add("voiceMicInfo", obj("micUid", mic.get("uid"), "micRid", user(mic.get("uid").getAsString()).get("rid"),
                    "micNickname", mic.get("nickname"), "isFollow", mic.get("isFollow")));
        }
        if (r.me != null) {
            room.addProperty("wealth", l(r.me, "wealth"));
        }
        return room;
    }

    /** The coins the anchor has received in her room rid: the sum of its contributions to her (in a voice room, to its mic anchors). */
    private long hotprice(String rid, JsonObject anchor) {
        long sum = 0;
        for (JsonElement e : s.all("contributions")) {
            JsonObject c = e.getAsJsonObject();
            sum += c.get("rid").getAsString().equals(rid) && (l(c, "dstuid") == l(anchor, "uid") || l(anchor, "roomType") == 8) ? l(c, "value") : 0;
        }
        return sum;
    }

    /** The live voice rooms (roomType 8) of rid, as the hall lists show a room (AnchorInfo). */
    private JsonArray voiceRooms(Req r, String rid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.all("users")) {
            JsonObject u = e.getAsJsonObject();
            if (l(u, "roomType") == 8 && u.get("rid").getAsString().equals(rid) && l(u, "status") == 1) {
                out.add(anchor(r, u));
            }
        }
        return out;
    }

    /**
     * A voice room's mic turns from the current one on: the anchors of its "mics" take the mic in turn, each for its
     * seconds, from the room's micStart on; outtime is the seconds left of each turn.
     */
    private JsonArray micTurns(Req r, JsonObject room) {
        JsonArray mics = room.getAsJsonArray("mics");
        long cycle = 0;
        for (JsonElement m : mics) {
            cycle += l(m.getAsJsonObject(), "seconds");
        }
        long at = (System.currentTimeMillis() / 1000 - l(room, "micStart")) % cycle;
        int now = 0;
        while (at >= l(mics.get(now).getAsJsonObject(), "seconds")) {
            at -= l(mics.get(now++).getAsJsonObject(), "seconds");
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < mics.size(); i++) {
            JsonObject m = mics.get((now + i) % mics.size()).getAsJsonObject();
            JsonObject a = user(m.get("uid").getAsString());
            out.add(obj("uid", a.get("uid"), "nickname", a.get("nickname"), "headimage", a.get("headimage"),
                    "isFollow", follows(r, a.get("uid").getAsString()) ? 1 : 0, "outtime", l(m, "seconds") - (i == 0 ? at : 0)));
        }
        return out;
    }

    /** Takes price coins from the user, or answers lowCode (balance too low: the app offers recharge). */
    private void pay(JsonObject u, long price, int lowCode) {
        if (l(u, "money") < price) {
            throw new Fail(lowCode, "余额不足，请充值");
        }
        add(u, "money", -price);
        add(u, "wealth", price);
        u.addProperty("wealthlevel", Math.min(30, 1 + l(u, "wealth") / 1000));
    }

    private void all() {
        // data set answers that only read: "$name" parts are filled from the current data
        for (Map.Entry<String, JsonElement> e : s.db.getAsJsonObject("answers").entrySet()) {
            final JsonElement answer = e.getValue();
            on(e.getKey(), r -> {
                JsonElement a = fill(r, answer.deepCopy());
                return a.isJsonArray() ? requestedPage(r, 0, a.getAsJsonArray()) : a;
            });
        }
        start();
        rooms();
        gifts();
        shop();
        social();
        family();
        more();
        people();
        eggsAndPk();
    }

    private JsonElement fill(Req r, JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsString().startsWith("$")) {
            switch (e.getAsString()) {
                case "$anchors":
                    return anchors(r, -1, false, false);
                case "$live":
                    return anchors(r, -1, false, true);
                case "$gifts":
                    return s.all("gifts");
                case "$families":
                    return s.all("families");
                case "$videos":
                    return s.all("videos");
                case "$dynamics":
                    return s.all("dynamics");
                default:
                    return e;
            }
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, fill(r, a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                kv.setValue(fill(r, kv.getValue()));
            }
        }
        return e;
    }

    // ---- start, sign-up, sign-in, session

    private void start() {
        on("/oAuth/regLogin/login", r -> {
            String name = r.need("accountname");
            String pwd = r.need("password");
            JsonObject u = s.find("users", "username", name);
            if (u == null) {
                u = s.find("users", "phone", name);
            }
            if (u == null || !u.get("password").getAsString().equals(pwd)) {
                throw new Fail(4003, "账号或密码错误");
            }
            return signedIn(r, u);
        });
        on("/message/msgRegistSend /message/msgBindingSend /message/msgUnBindingSend /message/msgFindPwdSend", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail(4002, "手机号格式不正确");
            }
            boolean known = s.find("users", "phone", mobile) != null;
            if (r.path.endsWith("RegistSend") && known) {
                throw new Fail(4005, "该手机号已注册");
            }
            if (r.path.endsWith("FindPwdSend") && !known) {
                throw new Fail(4004, "该手机号未注册");
            }
            s.db.getAsJsonObject("smsSent").addProperty(mobile, s.db.get("smsCode").getAsString());
            return obj("mobile", mobile);
        });
        on("/oAuth/regLogin/register", r -> {
            String name = r.need("accountname");
            String pwd = r.need("password");
            if (!r.s("icode").equals(sentCode(name))) {
                throw new Fail(4006, "验证码错误");
            }
            if (s.find("users", "username", name) != null || s.find("users", "phone", name) != null) {
                throw new Fail(4005, "该账号已注册");
            }
            JsonObject u = newUser(name, pwd, name.matches("1\\d{10}") ? name : "");
            return signedIn(r, u);
        });
        on("/message/resetPWD", r -> {
            String mobile = r.need("mobile");
            if (!r.s("code").equals(sentCode(mobile))) {
                throw new Fail(4006, "验证码错误");
            }
            JsonObject u = s.find("users", "phone", mobile);
            if (u == null) {
                throw new Fail(4004, "该手机号未注册");
            }
            u.addProperty("password", r.need("pwd"));
            return obj();
        });
        on("/user/bindingMobile", r -> {
            String mobile = r.need("mobile");
            if (!r.s("code").equals(sentCode(mobile))) {
                throw new Fail(4006, "验证码错误");
            }
            r.user().addProperty("phone", mobile);
            return obj();
        });
        on("/message/unBinding", r -> {
            if (!r.s("code").equals(sentCode(r.need("mobile")))) {
                throw new Fail(4006, "验证码错误");
            }
            r.user().addProperty("phone", "");
            return obj();
        });
        on("/auth/updateUserAccountInfo", r -> {
            JsonObject u = r.user();
            String name = r.need("accountname");
            String pwd = r.need("password");
            if (r.p.containsKey("oldpassword") && !u.get("password").getAsString().equals(r.s("oldpassword"))) {
                throw new Fail(4003, "原密码错误");
            }
            JsonObject other = s.find("users", "username", name);
            if (other != null && other != u) {
                throw new Fail(410, "该用户名已被占用");
            }
            u.addProperty("username", name);
            u.addProperty("password", pwd);
            return obj();
        });
        on("/index.php/auth/setPassword", r -> {
            r.user().addProperty("password", r.need("password"));
            return obj();
        });
        on("/auth/checktoken", r -> {
            r.user();
            return obj("token", r.p.get("token"));
        });
        on("/user/getuserinfo", r -> me(r));
        on("/im/gettoken", r -> obj("im_token", r.user().get("uid").getAsString() + "@im"));
        on("/auth/loginout", r -> {
            r.user();
            s.sessions.remove(r.p.get("token"));
            return obj();
        });
        on("/oAuth/thirdLogin", r -> {
            String account = r.need("source") + ":" + r.need("openid");
            r.need("accesstoken");
            JsonObject u = s.find("users", "third", account);
            if (u == null) { // the account's first login makes its user
                u = newUser(null, "", "");
                u.addProperty("third", account);
                if (!r.s("nickname").isEmpty()) {
                    u.addProperty("nickname", r.s("nickname"));
                }
            }
            return signedIn(r, u);
        });
        on("/index.php/auth/oneKeyLogin", r -> {
            String phone = carrierNumber(r.need("token"));
            JsonObject u = s.find("users", "phone", phone);
            if (u == null) { // the number's first one-key login registers it, with no password yet
                u = newUser(phone, "", phone);
            }
            return signedIn(r, u);
        });
        on("/index.php/auth/oneKeyRegist", r -> {
            String head = r.need("headimage");
            JsonObject u = newUser(null, "", "");
            u.addProperty("nickname", URLDecoder.decode(r.need("nickname"), StandardCharsets.UTF_8)); // the app encodes it once more
            u.addProperty("headimage", head);
            u.addProperty("headimage120", head);
            return signedIn(r, u);
        });
        on("/user/updateuserinfo", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"nickname", "sex", "province", "city", "headimage"}) {
                if (!r.s(k).isEmpty()) {
                    u.addProperty(k, r.s(k));
                }
            }
            return me(r);
        });
    }

    private JsonArray kind(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.all("shop")) {
            if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Makes and keeps a new user as registering does: account name (null: one from its uid), password ("" for none yet), bound phone ("" for none). */
    private JsonObject newUser(String name, String pwd, String phone) {
        long uid = s.nextId();
        JsonObject u = obj("uid", uid, "username", name == null ? "u" + uid : name, "password", pwd, "accountid", String.valueOf(uid % 1000000),
                "nickname", "新用户" + uid % 10000, "sex", "1", "phone", phone,
                "headimage", "http://img.cdn.example/public/img/avatar/new.png",
                "headimage120", "http://img.cdn.example/public/img/avatar/new.png",
                "money", 0, "tokencoin", 0, "wealth", "0", "wealthlevel", 1, "is_anchor", 0, "rid", "",
                "isFirstLogin", true, "signed", new JsonArray(), "stock", new JsonArray());
        s.all("users").add(u);
        return u;
    }

    /** The number a one-key login token stands for: the carrier SDK's stand-in issues "cm" and the number in URL-safe Base64. */
    private static String carrierNumber(String token) {
        String number = "";
        try {
            number = token.startsWith("cm") ? new String(Base64.getUrlDecoder().decode(token.substring(2)), StandardCharsets.UTF_8) : "";
        } catch (IllegalArgumentException e) {
            // not Base64: not a token of the carrier's
        }
        if (!number.matches("1\\d{10}")) {
            throw new Fail(4010, "一键登录失败，请使用其他方式登录");
        }
        return number;
    }

    private String sentCode(String mobile) {
        JsonElement c = s.db.getAsJsonObject("smsSent").get(mobile);
        return c == null ? "\u0000" : c.getAsString();
    }

    // ---- home tabs and rooms

    private void rooms() {
        on("/v2/main", r -> {
            JsonArray live = anchors(r, -1, false, true);
            JsonArray fresh = anchors(r, 17, false, true);
            JsonArray pk = anchors(r, 16, false, true);
            return obj("hot", live, "recommend", live, "newRecommend", fresh, "pkAnchor", pk,
                    "room666", voiceRooms(r, "666"), "room999", voiceRooms(r, "999"));
        });
        on("/v2/main/getHotRoom", r -> obj("hot", new JsonArray()));
        on("/dynamic/dynamic/getFindList", r -> {
            JsonArray slides = new JsonArray();
            for (JsonElement a : anchors(r, -1, false, true)) {
                slides.add(obj("info", a, "content", a.getAsJsonObject().get("slogan")));
            }
            return slides;
        });
        on("/channel/search/getRecommendRoom", r -> anchors(r, -1, false, true));
        // the show-over card's rooms to go on to: num live anchors, levels nested and room_type named as its bean reads them
        on("/v2/main/shuffleRecommend", r -> {
            JsonArray out = slice(anchors(r, -1, false, true), 0, r.i("num", 4));
            for (JsonElement e : out) {
                JsonObject a = e.getAsJsonObject();
                a.add("level", obj("level", a.get("creditLevel")));
                a.add("wealthlevel", obj("level", a.get("wealthlevel")));
                a.add("room_type", a.get("roomType"));
            }
            return out;
        });
        on("/channel/main/channelTag", r -> requestedPage(r, 0, anchors(r, r.i("tag", -1), false, false)));
        // nearby: the live anchors of the province whose code the app sends as id (0, no province: all of them)
        on("/channel/main/city", r -> {
            JsonElement province = s.db.getAsJsonObject("provinces").get(r.s("id"));
            JsonArray near = new JsonArray();
            for (JsonElement a : anchors(r, -1, false, true)) {
                if (province == null || a.getAsJsonObject().get("province").getAsString().equals(province.getAsString())) {
                    near.add(a);
                }
            }
            return requestedPage(r, 0, near);
        });
        on("/channel/main/openFollow", r -> {
            JsonArray rec = new JsonArray();
            for (JsonElement a : anchors(r, -1, false, true)) {
                if (a.getAsJsonObject().get("isfollow").getAsInt() == 0) {
                    rec.add(a);
                }
            }
            return obj("follow", anchors(r, -1, true, false), "recommend", rec);
        });
        on("/index.php/user/getUserFollowList /user/getUserFollowList /index.php/user/getSubscribeList", r -> {
            r.user();
            return requestedPage(r, 0, anchors(r, -1, true, false));
        });
        on("/channel/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : anchors(r, -1, false, false)) {
                JsonObject a = e.getAsJsonObject();
                if (!r.s("key").isEmpty() && (a.get("nickname").getAsString().contains(r.s("key"))
                        || a.get("accountid").getAsString().equals(r.s("key")))) {
                    found.add(a);
                }
            }
            return obj("list", requestedPage(r, 0, found), "count", found.size(), "recommend", anchors(r, -1, false, true));
        });
        on("/channel/mobileuser/getHistoryList", r -> {
            JsonArray seen = new JsonArray();
            for (JsonElement rid : r.user().getAsJsonArray("seen")) {
                JsonObject a = anchor(r, s.find("users", "rid", rid.getAsString()));
                String at = seenAt(r.uid(), rid.getAsString()).get("time").getAsString();
                a.addProperty("seeDate", at.substring(0, 10));
                a.addProperty("seeTime", at.substring(11, 16));
                seen.add(a);
            }
            return seen;
        });
        on("/user/subscribeFollow /dynamic/videoshort/followUser /dynamic/videoshort/cancleFollowUser", r -> {
            JsonObject me = r.user();
            String target = !r.s("followuid").isEmpty() ? r.s("followuid") : r.need("uid");
            user(target);
            boolean follow = r.path.endsWith("followUser") || (r.path.endsWith("subscribeFollow") && r.i("identify", 1) == 1);
            JsonArray fs = s.all("follows");
            for (int i = fs.size() - 1; i >= 0; i--) {
                JsonObject f = fs.get(i).getAsJsonObject();
                if (f.get("uid").getAsLong() == r.uid() && f.get("fuid").getAsString().equals(target)) {
                    fs.remove(i);
                }
            }
            if (follow) {
                fs.add(obj("uid", me.get("uid").getAsLong(), "fuid", target, "time", now()));
            }
            return obj("isfollow", follow ? 1 : 0, "fans", fans(target));
        });
        // 开播提醒: the anchors I follow, each with its follow's reminder (on until closed) and when I followed
        on("/user/getPushSubscribeList", r -> {
            r.user();
            JsonArray out = anchors(r, -1, true, false);
            for (JsonElement e : out) {
                JsonObject a = e.getAsJsonObject(), f = followOf(r, a.get("uid").getAsString());
                a.addProperty("remindStatus", f.has("remindStatus") ? l(f, "remindStatus") : 1);
                a.add("addtime", f.get("time"));
            }
            return requestedPage(r, 0, out);
        });
        on("/user/openRemind /user/closeRemind", r -> {
            r.user();
            JsonObject f = followOf(r, r.need("followuid"));
            if (f == null) {
                throw new Fail(4004, "未关注该主播");
            }
            f.addProperty("remindStatus", r.path.endsWith("openRemind") ? 1 : 0);
            return obj();
        });
        // the game rooms (zodiac 99001, cupid 99002) are entered like a show room, by rid
        for (String[] g : new String[][]{{"99001", "十二生肖"}, {"99002", "爱神丘比特"}}) {
            s.all("users").add(obj("uid", Long.parseLong(g[0]), "rid", g[0], "nickname", g[1], "is_anchor", 0, "status", 1,
                    "game12ip", "game.liveshow.example", "game12port", "9002"));
        }
        // the voice rooms' mic turns (data.json "mics") run from when the stand-in opened the rooms
        for (JsonElement e : s.all("users")) {
            if (l(e.getAsJsonObject(), "roomType") == 8) {
                e.getAsJsonObject().addProperty("micStart", System.currentTimeMillis() / 1000);
            }
        }
        on("/v2/room_live/getRoomInfo /api/getroomc/get", r -> room(r, r.need("rid")));
        on("/v2/room_live/enterRoom", r -> {
            JsonObject room = room(r, r.need("rid"));
            if (r.me != null) {
                JsonArray seen = r.me.getAsJsonArray("seen");
                seen.remove(new com.google.gson.JsonPrimitive(r.s("rid")));
                seen.add(r.s("rid"));
                if (pkOf(r.s("rid")) != null) { // the season's daily PK task: a PK watched today
                    r.me.addProperty("pkDay", LocalDate.now().toString());
                }
                seenAt(r.uid(), r.s("rid")).addProperty("time", now());
            }
            // the room's events (data.json "roomEvents"): a red packet while some are left that this user has not grabbed,
            // the event banner, the chest; the user's camp of the banner's event
            JsonObject ev = s.find("roomEvents", "rid", r.s("rid"));
            if (ev != null) {
                JsonObject bag = ev.getAsJsonObject("redbag");
                if (l(bag, "redbag_count") > 0 && !bag.getAsJsonArray("grabbed").contains(StubServer.num(r.uid()))) {
                    room.add("redbag", obj("redbag_key", bag.get("redbag_key"), "redbag_downtime", bag.get("redbag_downtime"),
                            "redbag_status", 1, "redbag_count", bag.get("redbag_count")));
                }
                room.add("activity", ev.get("activity"));
                room.add("box_start", ev.get("box_start"));
            }
            room.addProperty("userCampStatus", r.me == null ? 0 : l(r.me, "camp"));
            return room;
        });
        on("/activity/redbag/grab", r -> {
            JsonObject me = r.user();
            JsonObject ev = s.find("roomEvents", "rid", r.need("rid"));
            JsonObject bag = ev == null ? null : ev.getAsJsonObject("redbag");
            if (bag == null || !bag.get("redbag_key").getAsString().equals(r.need("key"))) {
                throw new Fail(4004, "红包不存在");
            }
            if (bag.getAsJsonArray("grabbed").contains(StubServer.num(r.uid()))) {
                throw new Fail(4013, "您已经抢过这个红包了");
            }
            if (l(bag, "redbag_count") <= 0) {
                throw new Fail(4014, "红包已被抢完");
            }
            add(bag, "redbag_count", -1);
            bag.getAsJsonArray("grabbed").add(r.uid());
            add(me, "money", l(bag, "money"));
            return obj("money", l(bag, "money"), "srcmoney", me.get("money"));
        });
        // the banner's event: a user picks a camp once, 1 sweet or 2 salt
        on("/activity/activity_duanwu/selectCamp", r -> {
            JsonObject me = r.user();
            if (r.i("camp", 0) != 1 && r.i("camp", 0) != 2) {
                throw new Fail(4001, "请选择阵营");
            }
            if (l(me, "camp") != 0) {
                throw new Fail(4015, "已经选择过阵营了");
            }
            me.addProperty("camp", r.i("camp", 0));
            return obj("camp", r.i("camp", 0));
        });
        on("/v2/room_userlist/getUserList /room/getuserlist", r -> {
            java.util.function.LongFunction<JsonObject> row = uid -> { // a user row: the chat record, with managerLevel
                JsonObject c = s.chatUser(uid, r.s("rid"), null);
                c.add("managerLevel", c.get("managerlevel")); // as UserBase names it: the list's manager icon
                return c;
            };
            JsonArray users = new JsonArray();
            JsonObject byName = new JsonObject();
            for (long uid : s.chat.uids(r.need("rid"))) {
                JsonObject u = s.find("users", "uid", String.valueOf(uid));
                if (u != null) {
                    users.add(row.apply(uid));
                    byName.add(u.get("nickname").getAsString(), obj("user", StubServer.open(u), "weight", l(u, "wealthlevel")));
                }
            }
            JsonArray managers = new JsonArray(); // the room's managers, in the shape of the user rows
            for (JsonElement m : s.all("managers")) {
                if (m.getAsJsonObject().get("rid").getAsString().equals(r.s("rid"))) {
                    managers.add(row.apply(l(m.getAsJsonObject(), "uid")));
                }
            }
            // an empty room's list is [] (a PHP empty array), as the app's other answers send it
            return r.path.startsWith("/room") ? obj("user", byName.size() == 0 ? new JsonArray() : byName)
                    : obj("user", requestedPage(r, 0, users), "manager", managers, "roomcount", users.size());
        });
        on("/room/getroomfans", r -> {
            java.util.Map<String, Long> sums = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.all("contributions")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("rid").getAsString().equals(r.need("rid"))) {
                    sums.merge(c.get("uid").getAsString(), l(c, "value"), Long::sum);
                }
            }
            JsonArray fans = new JsonArray();
            sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                JsonObject u = StubServer.open(user(e.getKey()));
                u.addProperty("totalprice", e.getValue());
                u.add("wealth_level", u.get("wealthlevel"));
                fans.add(u);
            });
            return obj("day", fans, "month", fans);
        });
        // a voice room's 出场主播 (FansRankFragment2): the mic turns from now on
        on("/voiceroom/anchorMicList", r -> {
            JsonObject room = s.find("users", "rid", r.need("rid"));
            if (room == null || l(room, "roomType") != 8) {
                throw new Fail(4004, "房间不存在");
            }
            return micTurns(r, room);
        });
        // a voice room's 房间贡献 (FansRankFragment2): the room's givers, highest first, as /room/getroomfans sums them
        on("/voiceroom/rankList", r -> ((JsonObject) s.routes.get("/room/getroomfans").answer(r)).get("month"));
        on("/v2/room_userlist/getUserInfo /live/userlist/getUserBaseInfo", r -> {
            JsonObject u = StubServer.open(user(r.need("uid")));
            u.addProperty("identity", StubServer.identity(u)); // as the chat's users carry it
            if (s.manager(r.s("rid"), l(u, "uid"))) { // a manager of this room
                u.addProperty("managerLevel", 1);
            }
            return u;
        });
        on("/v2/room_userlist/getAnchorInfo", r -> {
            room(r, r.need("rid"));
            JsonObject a = anchor(r, s.find("users", "rid", r.s("rid")));
            a.add("guardList", roomGuards(r, a.get("uid").getAsString())); // 最近的守护, as the room's guard tab lists them
            return a;
        });
        on("/userright/kickuser /userright/banspeak", r -> {
            JsonObject me = r.user();
            JsonObject room = s.find("users", "rid", r.need("rid"));
            if (room == null || l(room, "uid") != l(me, "uid") && !s.manager(r.s("rid"), l(me, "uid"))) {
                throw new Fail(4011, "没有权限");
            }
            JsonObject dst = user(r.need("dstuid"));
            int msgid = r.path.endsWith("kickuser") ? 18 : r.i("type", 1) == 1 ? 16 : 17;
            // who was kicked from which room and who is banned in which (type 2 lifts a ban), as room() answers them
            s.all(msgid == 18 ? "kicks" : "bans").remove(obj("rid", r.s("rid"), "uid", l(dst, "uid")));
            if (msgid != 17) {
                s.all(msgid == 18 ? "kicks" : "bans").add(obj("rid", r.s("rid"), "uid", l(dst, "uid")));
            }
            s.chat.send(r.s("rid"), msgid, l(me, "uid"), obj("srcuid", me.get("uid"), "srcnickname", me.get("nickname"),
                    "dstuid", dst.get("uid"), "dstnickname", dst.get("nickname")), -1);
            return obj();
        });
        on("/send/loudspeaker /send/flyword", r -> {
            JsonObject me = r.user();
            String msg = r.need("msg");
            pay(me, r.path.endsWith("loudspeaker") ? 500 : 100, 4202);
            s.chat.send(r.need("rid"), r.path.endsWith("loudspeaker") ? 12 : 13, l(me, "uid"),
                    obj("srcuid", me.get("uid"), "srcnickname", me.get("nickname"), "srcheadimage120", me.get("headimage120"),
                            "srcwealth", l(me, "wealth"), "content", msg, "rid", r.s("rid")), -1);
            return obj("money", me.get("money"));
        });
        on("/v2/room_userlist/getFollowData", r -> obj("isfollow", follows(r, r.need("uid")) ? 1 : 0,
                "fans", fans(r.s("uid"))));
        // the sticker SDK's recommended stickers (RecommendTask): data.json "stickers", in the SDK's wrapper (rt, data)
        on("/v1/sylario/editor_choice", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.all("stickers")) {
                items.add(sticker(e.getAsJsonObject()));
            }
            return obj("code", 200, "rt", true, "message", "", "data", items);
        });
        // a user's collected stickers (AddStoreTask, BookmarkTask), kept newest first in "stickerMarks" under the user of
        // the SDK's ticket (dt_ticket); a page is step marks after the mark last_id (from the first for none or -1)
        on("/v1/collection/record", r -> {
            JsonObject me = stickerUser(r);
            if (me == null) {
                return obj("code", 200, "rt", false, "message", "non_existent_user_ticket", "error_code", 301);
            }
            for (JsonElement id : com.google.gson.JsonParser.parseString(r.need("json")).getAsJsonObject().getAsJsonArray("id")) {
                if (s.find("stickers", "id", id.getAsString()) == null) {
                    return obj("code", 200, "rt", false, "message", "no_such_picture", "error_code", 404);
                }
                if (stickerMarks(me).stream().noneMatch(m -> m.get("pid").getAsString().equals(id.getAsString()))) {
                    s.all("stickerMarks").add(obj("id", s.nextId(), "uid", l(me, "uid"), "pid", id.getAsLong()));
                }
            }
            return obj("code", 200, "rt", true, "message", "", "error_code", 0);
        });
        on("/v1/collection/get_list", r -> {
            JsonObject me = stickerUser(r);
            if (me == null) {
                return obj("code", 200, "rt", false, "message", "non_existent_user_ticket", "error_code", 301);
            }
            JsonObject page = r.s("json").isEmpty() ? new JsonObject() : com.google.gson.JsonParser.parseString(r.s("json")).getAsJsonObject();
            long last = page.has("last_id") ? page.get("last_id").getAsLong() : -1;
            int step = page.has("step") ? page.get("step").getAsInt() : 16;
            java.util.List<JsonObject> marks = stickerMarks(me);
            java.util.Collections.reverse(marks);
            JsonArray items = new JsonArray();
            for (JsonObject m : marks) {
                if ((last < 0 || l(m, "id") < last) && items.size() < step) {
                    items.add(sticker(s.find("stickers", "id", m.get("pid").getAsString())));
                    last = l(m, "id");
                }
            }
            return obj("code", 200, "rt", true, "message", "", "error_code", 0, "count", marks.size(), "last_id", last, "data", items);
        });
    }

    /** A sticker of data.json "stickers" as the SDK's Emotion: its image and preview, with their sizes. */
    private static JsonObject sticker(JsonObject k) {
        String url = "http://img.cdn.example/public/img/sticker/" + l(k, "id");
        return obj("id", l(k, "id"), "p_url", url + "_p.gif", "p_url_size", obj("width", l(k, "w") / 2, "height", l(k, "h") / 2),
                "url", url + ".gif", "url_size", obj("width", l(k, "w"), "height", l(k, "h")));
    }

    /** The user whose sticker ticket the SDK sends (me's dt_ticket), or null for a ticket of nobody's. */
    private JsonObject stickerUser(Req r) {
        return r.s("ticket").startsWith("dt-") ? s.find("users", "uid", r.s("ticket").substring(3)) : null;
    }

    /** The stickers a user collected, oldest first. */
    private java.util.List<JsonObject> stickerMarks(JsonObject u) {
        java.util.List<JsonObject> marks = new java.util.ArrayList<>();
        for (JsonElement e : s.all("stickerMarks")) {
            if (l(e.getAsJsonObject(), "uid") == l(u, "uid")) {
                marks.add(e.getAsJsonObject());
            }
        }
        return marks;
    }

    /** When the user last entered the room (data.json "seenAt"), kept for the watch history. */
    private JsonObject seenAt(long uid, String rid) {
        for (JsonElement e : s.all("seenAt")) {
            JsonObject o = e.getAsJsonObject();
            if (l(o, "uid") == uid && o.get("rid").getAsString().equals(rid)) {
                return o;
            }
        }
        JsonObject o = obj("uid", uid, "rid", rid, "time", now());
        s.all("seenAt").add(o);
        return o;
    }

    // ---- gifts and the gift catalogue

    /** The free gift (爱心) as the gift panel's first cell reads it: the user's count ("hearts"), none on the way. */
    private JsonObject freeGift(Req r) {
        JsonObject g = s.db.getAsJsonObject("freeGift").deepCopy();
        long have = r.me == null ? 0 : l(r.me, "hearts");
        g.addProperty("have", have);
        g.addProperty("remaintime", 0);
        g.addProperty("remain", have);
        return g;
    }

    /** 爱心 sent in a room: taken from the user's count (4204 when too few), given to the anchor at no price and announced as a gift. */
    private JsonObject sendHearts(Req r) {
        JsonObject me = r.user(), room = s.find("users", "rid", r.need("rid"));
        if (room == null) {
            throw new Fail(4004, "礼物或房间不存在");
        }
        JsonObject dst = receiver(r, room);
        int count = Math.max(1, r.i("count", 1));
        if (l(me, "hearts") < count) {
            throw new Fail(4204, "爱心不足");
        }
        add(me, "hearts", -count);
        JsonObject g = freeGift(r);
        announceGift(room, me, dst, g, count);
        return obj("gid", g.get("gid"), "have", g.get("have"), "remaintime", g.get("remaintime"), "remain", g.get("remain"));
    }

    /** A gift's receiver in room: the user dstuid names, or the room's anchor when it names none (empty or 0). */
    private JsonObject receiver(Req r, JsonObject room) {
        return user(r.s("dstuid").isEmpty() || r.s("dstuid").equals("0") ? room.get("uid").getAsString() : r.s("dstuid"));
    }

    /** Tells room of count of gift g from me to dst (8), as its chat and gift animation read it. */
    private void announceGift(JsonObject room, JsonObject me, JsonObject dst, JsonObject g, int count) {
        s.chat.send(room.get("rid").getAsString(), 8, me.get("uid").getAsLong(), obj(
                "srcuid", me.get("uid"), "srcnickname", me.get("nickname"), "srcheadimage", me.get("headimage120"),
                "dstuid", dst.get("uid"), "dstnickname", dst.get("nickname"), "gid", g.get("gid"),
                "giftname", g.get("name"), "giftcount", count, "giftprice", g.get("price"),
                "restype", g.get("restype"), "srcwealth", me.get("wealth").getAsString(),
                "dstcredit", dst.get("credit").getAsString()), -1);
    }

    private void gifts() {
        on("/common/getFreeList", r -> {
            JsonArray free = new JsonArray();
            free.add(freeGift(r));
            return free;
        });
        on("/index.php/common/getNewGiftList /common/getNewGiftList", r -> {
            JsonArray pages = new JsonArray();
            for (int tab = 1; tab <= 5; tab++) {
                JsonArray page = new JsonArray();
                for (JsonElement g : s.all("gifts")) {
                    if (l(g.getAsJsonObject(), "tab") == tab) {
                        page.add(g);
                    }
                }
                pages.add(page);
            }
            return pages;
        });
        on("/index.php/common/getgiftlist /common/getgiftlist", r -> s.all("gifts"));
        on("/send/getUserGift", r -> r.user().getAsJsonArray("bag"));
        on("/send/sendgift", r -> {
            if (r.s("gid").equals(s.db.getAsJsonObject("freeGift").get("gid").getAsString())) {
                return sendHearts(r);
            }
            JsonObject me = r.user();
            JsonObject g = s.find("gifts", "gid", r.need("gid"));
            JsonObject room = s.find("users", "rid", r.need("rid"));
            if (g == null || room == null) {
                throw new Fail(4004, "礼物或房间不存在");
            }
            JsonObject dst = receiver(r, room);
            int count = Math.max(1, r.i("count", 1));
            if ("1".equals(r.s("isstock"))) {
                JsonObject item = null;
                for (JsonElement b : me.getAsJsonArray("bag")) {
                    item = b.getAsJsonObject().get("gid").getAsString().equals(r.s("gid")) ? b.getAsJsonObject() : item;
                }
                if (item == null || l(item, "num") < count) {
                    throw new Fail(4203, "库存道具不足");
                }
                add(item, "num", -count);
            } else {
                pay(me, l(g, "price") * count, 4202);
            }
            add(dst, "credit", l(g, "price") * count);
            s.all("contributions").add(obj("rid", room.get("rid").getAsString(), "uid", me.get("uid").getAsLong(), "value", l(g, "price") * count,
                    "dstuid", dst.get("uid").getAsString(), "time", System.currentTimeMillis() / 1000));
            giftNews(r, room, me, dst, g, count);
            announceGift(room, me, dst, g, count);
            pkGift(me, dst, l(g, "price") * count, room.get("rid").getAsString());
            return obj("gid", g.get("gid"), "srcmoney", me.get("money"), "srctokencoin", me.get("tokencoin"),
                    "srcwealthlevel", me.get("wealthlevel"));
        });
    }

    /**
     * After a gift in the anchor's room: her new coins (98) to the room and, unless the sender ticked 关闭跑道 (isrunway 0),
     * the gift's runway line (25, type "1") to every room that has a connection.
     */
    private void giftNews(Req r, JsonObject room, JsonObject me, JsonObject dst, JsonObject g, int count) {
        String rid = room.get("rid").getAsString();
        s.chat.send(rid, 98, l(me, "uid"), obj("hotprice", hotprice(rid, room)), -1);
        for (String to : "1".equals(r.s("isrunway")) ? s.chat.rooms() : java.util.Set.<String>of()) {
            s.chat.send(to, 25, l(me, "uid"), obj("type", "1", "srcuid", me.get("uid"), "srcnickname", me.get("nickname"),
                    "dstuid", dst.get("uid"), "dstnickname", dst.get("nickname"), "giftname", g.get("name"), "count", count,
                    "gid", g.get("gid"), "rid", rid, "roomtype", l(room, "roomType")), -1);
        }
    }

    // ---- sign-in, shop and recharge orders

    /** Guard items bought for anchorUid (or any anchor) by buyer (or anyone): {buyer, item}, one a buyer and anchor (the latest). */
    private java.util.List<JsonObject[]> guards(String anchorUid, JsonObject buyer) {
        java.util.Map<String, JsonObject[]> out = new java.util.LinkedHashMap<>();
        for (JsonElement e : s.all("users")) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement st : buyer != null && buyer != u ? new JsonArray() : list(u, "stock")) {
                JsonObject item = st.getAsJsonObject();
                String to = item.has("anchoruid") ? item.get("anchoruid").getAsString() : "";
                if (item.get("kind").getAsString().equals("guard") && !to.isEmpty() && (anchorUid == null || anchorUid.equals(to))) {
                    JsonObject[] had = out.get(u.get("uid").getAsString() + "/" + to);
                    if (had == null || l(had[1], "expires") <= l(item, "expires")) {
                        out.put(u.get("uid").getAsString() + "/" + to, new JsonObject[]{u, item});
                    }
                }
            }
        }
        return new java.util.ArrayList<>(out.values());
    }

    /** The running guards of the anchor, as GuardEntity reads them (online: in room rid's chat). */
    private JsonArray roomGuards(Req r, String anchorUid) {
        JsonArray out = new JsonArray();
        for (JsonObject[] g : guards(anchorUid, null)) {
            if (l(g[1], "expires") * 1000 > System.currentTimeMillis()) {
                out.add(obj("uid", g[0].get("uid"), "online", s.chat.uids(r.s("rid")).contains(l(g[0], "uid")) ? 1 : 2,
                        "level", guardLevel(g[1]), "wealth", l(g[0], "wealth"), "nickname", g[0].get("nickname"),
                        "headimage", g[0].get("headimage"), "url", guardIcon(g[1]), "gid", l(g[1], "gid"),
                        "wealthlevel", l(g[0], "wealthlevel"), "fbadge", ""));
            }
        }
        return out;
    }

    /** The guard's level as the shop's item names it: 1 plain, 2 diamond. */
    private int guardLevel(JsonObject item) {
        return (int) l(item, "level");
    }

    private static String guardIcon(JsonObject item) {
        return "http://img.cdn.example/public/img/guard/" + item.get("gid").getAsString() + ".png";
    }

    /** The half-hour periods of a day (yyyy-MM-dd) as TimePeriod reads them: status 1 when a top card holds it or it has ended, else 0. */
    private JsonArray topPeriods(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (java.time.format.DateTimeParseException e) {
            throw new Fail(4001, "日期格式不正确");
        }
        JsonArray out = new JsonArray();
        for (int m = 0; m < 24 * 60; m += 30) {
            String time = String.format("%02d:%02d-%02d:%02d", m / 60, m % 60, (m + 30) / 60 % 24, (m + 30) % 60);
            boolean taken = !day.atStartOfDay().plusMinutes(m + 30).isAfter(LocalDateTime.now());
            for (JsonElement e : s.all("topCards")) {
                taken |= e.getAsJsonObject().get("date").getAsString().equals(day.toString()) && e.getAsJsonObject().get("time").getAsString().equals(time);
            }
            out.add(obj("time", time, "status", taken ? 1 : 0));
        }
        return out;
    }

    private void shop() {
        on("/sign/signInfoV3", r -> {
            JsonObject u = r.user();
            LocalDate today = LocalDate.now();
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            JsonObject list = new JsonObject();
            int streak = 0;
            for (int d = 1; d <= today.getDayOfWeek().getValue(); d++) {
                boolean done = u.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive(monday.plusDays(d - 1).toString()));
                list.addProperty(String.valueOf(d), done ? 1 : monday.plusDays(d - 1).equals(today) ? 2 : 0);
                streak = done ? streak + 1 : 0;
            }
            return obj("signStatus", list.get(String.valueOf(today.getDayOfWeek().getValue())).getAsInt() == 1 ? 1 : 0,
                    "continueDay", streak, "list", list, "level", 1, "get", 10, "repSignMoney", 100,
                    "startDate", monday.toString(), "endDate", monday.plusDays(6).toString(),
                    "date", today.toString(), "week", String.valueOf(today.getDayOfWeek().getValue()),
                    "boxImg", "http://img.cdn.example/public/img/badge/box.png", "timestamp", System.currentTimeMillis() / 1000);
        });
        on("/sign/signInV3 /sign/repairSignInV3", r -> {
            JsonObject u = r.user();
            if (u.get("phone").getAsString().isEmpty()) {
                throw new Fail(9001, "请先绑定手机");
            }
            LocalDate today = LocalDate.now();
            LocalDate day = r.path.endsWith("repairSignInV3")
                    ? today.minusDays(today.getDayOfWeek().getValue() - r.i("week", 0)) : today;
            com.google.gson.JsonPrimitive key = new com.google.gson.JsonPrimitive(day.toString());
            if (u.getAsJsonArray("signed").contains(key)) {
                return obj("code", 401, "message", "今天已经签到过了");
            }
            if (!day.equals(today)) {
                if (!day.isBefore(today) || day.getDayOfWeek().getValue() > r.i("week", 0)) {
                    throw new Fail(4007, "该日不能补签");
                }
                pay(u, 100, 4202);
            }
            u.getAsJsonArray("signed").add(key);
            add(u, "wealth", 10);
            return obj("code", 200, "message", day.equals(today) ? "签到成功，财富值+10" : "补签成功");
        });
        on("/shop/buyvip /shop/buyCar /shop/buyGuard /shop/buyLoverCard /shop/buyStealthCard /shop/buyPictureCard /shop/buyAccoutid", r -> {
            JsonObject me = r.user();
            String kind = r.path.substring("/shop/buy".length()).toLowerCase();
            String id = kind.equals("accoutid") ? r.need("accountid") : r.s("gid");
            JsonObject item = null;
            for (JsonElement e : s.all("shop")) {
                JsonObject o = e.getAsJsonObject();
                if (item == null && o.get("kind").getAsString().equals(kind) && (id.isEmpty() || o.get("id").getAsString().equals(id)
                        || kind.equals("vip") && o.get("viplevel").getAsString().equals(id))) {
                    item = o;
                }
            }
            if (item == null) {
                throw new Fail(4004, "商品不存在");
            }
            // a friend is named by the account number typed in the shop
            String to = r.s("profit_uid") + r.s("profituid") + r.s("touser");
            JsonObject owner = to.isEmpty() || to.equals("0") ? me : s.find("users", "accountid", to);
            if (owner == null) {
                throw new Fail(4303, "此用户不存在");
            }
            int months = Math.max(1, r.i("month", r.i("times", 1)));
            for (JsonElement e : kind.equals("guard") ? list(owner, "stock") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject(); // a lower guard while a higher one of that anchor runs: refused, nothing charged
                if (o.get("kind").getAsString().equals("guard") && o.get("anchoruid").getAsString().equals(r.s("anchor_uid"))
                        && guardLevel(o) > guardLevel(item) && l(o, "expires") * 1000 > System.currentTimeMillis()) {
                    throw new Fail(4305, "已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
                }
            }
            // a package price (VIP for 3, 6, 12 months) where the item has one, else the month price times the months
            JsonObject prices = item.has("prices") ? item.getAsJsonObject("prices") : new JsonObject();
            pay(me, prices.has(String.valueOf(months)) ? l(prices, String.valueOf(months)) : l(item, "price") * months, 4301);
            // bought again (a guard: for the same anchor), an item of the stock runs longer (from now, if it had run out)
            JsonObject owned = null;
            for (JsonElement e : list(owner, "stock")) {
                JsonObject o = e.getAsJsonObject();
                owned = o.get("kind").getAsString().equals(kind) && o.get("id").getAsString().equals(item.get("id").getAsString())
                        && o.get("anchoruid").getAsString().equals(r.s("anchor_uid")) ? o : owned;
            }
            if (owned == null) {
                owned = item.deepCopy();
                owned.addProperty("num", 1);
                owned.addProperty("anchoruid", r.s("anchor_uid"));
                // the props page tells bought items apart by stocktype
                owned.addProperty("stocktype", kind.equals("vip") ? 4 : kind.equals("car") ? 6 : kind.equals("lovercard") ? 10
                        : kind.equals("stealthcard") ? 11 : kind.equals("accoutid") ? 12 : kind.equals("picturecard") ? 15 : 0);
                owner.getAsJsonArray("stock").add(owned);
            }
            owned.addProperty("expires", Math.max(l(owned, "expires"), System.currentTimeMillis() / 1000) + months * 30L * 86400);
            if (kind.equals("vip")) {
                owner.add("vipId", item.get("id"));
                owner.add("viplevel", item.get("viplevel"));
            } else if (kind.equals("stealthcard")) {
                owner.addProperty("stealthState", 1);
                owner.add("stealthDueTime", owned.get("expires"));
            } else if (kind.equals("picturecard")) {
                owner.addProperty("pictureState", 1);
            } else if (kind.equals("accoutid")) {
                s.all("shop").remove(item);
                return obj("money", me.get("money").getAsString());
            }
            JsonArray balance = new JsonArray();
            balance.add(obj("money", me.get("money"), "tokencoin", me.get("tokencoin")));
            return balance;
        });
        on("/user/myStock", r -> {
            JsonObject me = r.user();
            JsonObject mine = obj("carlist", new JsonArray(), "viplist", new JsonArray(), "giftlist", list(me, "bag"));
            for (JsonElement e : list(me, "stock")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                String kind = o.get("kind").getAsString();
                if (kind.equals("guard")) {
                    continue; // guards are not props: they show on 守护团 (/ucenter/my/myGuard)
                }
                // the page shows the days left and marks the car ridden and the number in use
                o.addProperty("deadLine", (long) Math.ceil((l(o, "expires") - System.currentTimeMillis() / 1000) / 86400.0));
                String active = kind.equals("car") ? String.valueOf(l(me, "carId"))
                        : kind.equals("accoutid") && me.has("usedAccountid") ? me.get("usedAccountid").getAsString() : "";
                o.addProperty("isactive", o.get("id").getAsString().equals(active) ? 1 : 0);
                mine.getAsJsonArray(kind.equals("car") ? "carlist" : "viplist").add(o);
            }
            return mine;
        });
        // 置顶卡: a day's periods; a card puts a room on top for a free one, which is taken from then on
        on("/user/preUseTopCard", r -> {
            r.user();
            return obj("selday", r.need("date"), "timelist", topPeriods(r.need("date")));
        });
        on("/user/useTopCard", r -> {
            JsonObject me = r.user(), card = null;
            for (JsonElement e : list(me, "stock")) {
                JsonObject o = e.getAsJsonObject();
                card = o.get("kind").getAsString().equals("topcard") && l(o, "num") > 0 ? o : card;
            }
            if (card == null) {
                throw new Fail(4203, "没有可用的置顶卡");
            }
            if (s.find("users", "rid", r.need("rid")) == null) {
                throw new Fail(4004, "房间不存在");
            }
            boolean free = false;
            for (JsonElement p : topPeriods(r.need("date"))) {
                free |= p.getAsJsonObject().get("time").getAsString().equals(r.need("time")) && l(p.getAsJsonObject(), "status") == 0;
            }
            if (!free) {
                throw new Fail(4005, "该时段不可用，请选择其他时段");
            }
            add(card, "num", -1);
            s.all("topCards").add(obj("uid", me.get("uid"), "rid", r.s("rid"), "date", LocalDate.parse(r.s("date")).toString(), "time", r.s("time")));
            return obj("num", card.get("num"));
        });
        // group 0 is the recommended grid, groups from 1 on are the tabs (the app needs two)
        on("/shop/getCarList", r -> obj("推荐", kind("car"), "座驾", kind("car")));
        on("/shop/getGuardList", r -> obj("guardlist", kind("guard"), "nbuytimelist", new JsonArray(), "hbuytimelist", new JsonArray()));
        // guards are the bought guard items (kept in the buyer's stock with the anchor's uid): the room's guards, who guards me, my guards
        on("/room/getGuardList", r -> {
            JsonObject anchor = s.find("users", "rid", r.need("rid"));
            if (anchor == null) {
                throw new Fail(4004, "房间不存在");
            }
            return roomGuards(r, anchor.get("uid").getAsString());
        });
        on("/ucenter/my/myGuardUser", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] g : guards(r.user().get("uid").getAsString(), null)) {
                if (l(g[1], "expires") * 1000 > System.currentTimeMillis()) {
                    out.add(obj("nickname", g[0].get("nickname"), "headimage", g[0].get("headimage"), "wealthlevel", l(g[0], "wealthlevel"),
                            "level", guardLevel(g[1]), "gid", g[1].get("gid").getAsString(), "fbadge", ""));
                }
            }
            return out;
        });
        on("/ucenter/my/myGuard", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] g : guards(null, r.user())) {
                JsonObject a = user(g[1].get("anchoruid").getAsString());
                long days = (l(g[1], "expires") * 1000 - System.currentTimeMillis()) / 86400000L;
                out.add(obj("room_type", String.valueOf(l(a, "roomType")), "rid", a.get("rid").getAsString(),
                        "anchor_isplay", String.valueOf(l(a, "status")), "anchor_nickname", a.get("nickname"), "dueTime", Math.max(0, days),
                        "url", guardIcon(g[1]), "headimage", a.get("headimage"),
                        "guard_status", days > 0 ? String.valueOf(g[1].has("guardCar") ? l(g[1], "guardCar") : 1) : "0",
                        "guardType", guardLevel(g[1]) - 1, "gid", g[1].get("gid").getAsString(), "uid", a.get("uid").getAsString()));
            }
            return out;
        });
        // a guard's own entry effect: on (1) or off (2), kept on my guard of the room's anchor
        on("/user/guardCar", r -> {
            JsonObject me = r.user(), anchor = s.find("users", "rid", r.need("rid"));
            java.util.List<JsonObject[]> mine = anchor == null ? java.util.List.of() : guards(anchor.get("uid").getAsString(), me);
            if (mine.isEmpty()) {
                throw new Fail(4004, "没有该房间的守护");
            }
            mine.get(0)[1].addProperty("guardCar", r.i("status", 1) == 2 ? 2 : 1);
            return obj("status", l(mine.get(0)[1], "guardCar"));
        });
        // the numbers by their length, the category of the page's tabs ("3" to "7")
        on("/shop/accountList /shop/search", r -> {
            JsonObject found = new JsonObject();
            for (JsonElement e : kind("accoutid")) {
                String number = e.getAsJsonObject().get("accountid").getAsString();
                if (number.contains(r.s("accountid") + r.s("key"))) {
                    list(found, String.valueOf(number.length())).add(e);
                }
            }
            return found;
        });
        // a friend's account number: 4303 when nobody has it; "vip" is the friend's VIP level, empty for none
        on("/shop/searchAccountid", r -> {
            JsonObject u = s.find("users", "accountid", r.need("accountid"));
            if (u == null) {
                throw new Fail(4303, "此用户不存在");
            }
            return obj("uid", u.get("uid"), "nickname", u.get("nickname"), "headimage", u.get("headimage"),
                    "vip", l(u, "viplevel") > 0 ? String.valueOf(l(u, "viplevel")) : "");
        });
        on("/pay/createOrder", r -> {
            r.user();
            int money = r.i("money", 0);
            if (money <= 0) {
                throw new Fail(4001, "金额不正确");
            }
            String id = "SO" + s.nextId();
            s.all("orders").add(obj("orderid", id, "uid", r.uid(), "money", money, "num", money * 100, "status", 0));
            // what each channel hands its wallet: the WeChat SDK's "params", UnionPay's "prePayId", the others "transid"/"sign"/"url"
            return obj("orderid", id, "type", r.i("type", -1), "transid", id, "sign", id,
                    "url", "http://pay.liveshow.example/mobileapp/pay?orderid=" + id, "prePayId", id,
                    "params", obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", id, "package", "Sign=WXPay",
                            "noncestr", id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", id));
        });
        on("/pay/orderStatus", r -> {
            JsonObject o = s.find("orders", "orderid", r.need("orderid"));
            if (o == null || l(o, "uid") != r.uid()) {
                throw new Fail(4004, "订单不存在");
            }
            return obj("status", o.get("status"), "num", o.get("num"));
        });
    }

    // ---- short videos, dynamics, comments and praise, home pages, notices

    private JsonObject video(Req r, JsonObject v) {
        JsonObject o = v.deepCopy();
        JsonObject a = user(v.get("uid").getAsString());
        o.remove("likes");
        o.add("nickname", a.get("nickname"));
        o.add("headimage", a.get("headimage"));
        o.addProperty("rid", l(a, "rid"));
        o.addProperty("anchor", l(a, "is_anchor"));
        o.addProperty("live", l(a, "status"));
        o.addProperty("likenum", v.getAsJsonArray("likes").size());
        o.addProperty("upnum", v.getAsJsonArray("likes").size());
        o.addProperty("islike", v.getAsJsonArray("likes").contains(StubServer.num(r.uid())) ? 1 : 0);
        o.addProperty("isfollow", follows(r, a.get("uid").getAsString()) ? 1 : 0);
        o.addProperty("replynum", comments("5", v.get("videoid").getAsString()).size());
        o.add("sharetitle", v.get("video_title"));
        o.addProperty("shareurl", "http://m.liveshow.example/share/video/" + v.get("videoid").getAsString());
        return o;
    }

    private JsonArray videos(Req r, String uid, boolean followed, int topic) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.all("videos")) {
            JsonObject v = e.getAsJsonObject();
            String author = v.get("uid").getAsString();
            if ((uid == null ? v.get("type").getAsString().equals("1") : uid.equals(author)) && (!followed || follows(r, author))
                    && (topic < 0 || l(v, "topicid") == topic)) {
                out.add(video(r, v));
            }
        }
        return requestedPage(r, 0, out);
    }

    private long videoHot(JsonObject v) {
        long hot = 0;
        for (JsonElement e : s.all("videoGifts")) {
            hot += e.getAsJsonObject().get("videoid").getAsString().equals(v.get("videoid").getAsString()) ? l(e.getAsJsonObject(), "value") : 0;
        }
        return hot;
    }

    private JsonArray comments(String type, String subid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.all("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("subid").getAsString().equals(subid) && (c.get("type").getAsString().equals("5") == type.equals("5"))) {
                JsonObject o = c.deepCopy();
                JsonObject u = user(c.get("uid").getAsString());
                o.add("nickname", u.get("nickname"));
                o.add("headimage", u.get("headimage"));
                o.add("isanchor", u.get("is_anchor"));
                o.addProperty("commentid", l(c, "id"));
                o.addProperty("curtime", LocalDateTime.parse(c.get("addtime").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                        .atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
                JsonObject to = s.find("users", "uid", c.get("touid").getAsString());
                o.addProperty("tonickname", to == null ? "" : to.get("nickname").getAsString());
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject dynamic(Req r, JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject a = user(d.get("uid").getAsString());
        o.remove("praises");
        o.remove("praiseTimes");
        o.add("info", anchor(r, a));
        o.addProperty("rid", l(a, "rid"));
        o.addProperty("isplay", l(a, "status"));
        o.addProperty("isfollow", follows(r, a.get("uid").getAsString()) ? 1 : 0);
        o.addProperty("fanscount", fans(a.get("uid").getAsString()));
        o.addProperty("upnum", d.getAsJsonArray("praises").size());
        o.addProperty("ispraise", d.getAsJsonArray("praises").contains(StubServer.num(r.uid())) ? 1 : 0);
        JsonArray cs = comments("1", d.get("dynamicid").getAsString());
        o.addProperty("replynum", cs.size());
        o.add("comment", cs);
        JsonObject v = d.has("videoid") ? s.find("videos", "videoid", d.get("videoid").getAsString()) : null;
        if (v != null) { // a video dynamic (type 10) carries its short video (while it stands) as the feed's row plays it
            o.add("shortvideo", obj("videoid", v.get("videoid").getAsString(), "videoUrl", v.get("videourl"), "videoImage", v.get("imageurl")));
        }
        return o;
    }

    private JsonObject dyn(String id) {
        JsonObject d = s.find("dynamics", "dynamicid", id);
        if (d == null) {
            throw new Fail(4004, "动态不存在");
        }
        return d;
    }

    private JsonObject vid(String id) {
        JsonObject v = s.find("videos", "videoid", id);
        if (v == null) {
            throw new Fail(4004, "视频不存在");
        }
        return v;
    }

    private void social() {
        on("/dynamic/videoshort/newList /dynamic/videoshort/videoSquare", r -> videos(r, null, false, -1));
        on("/dynamic/videoshort/videoFollow", r -> {
            r.user();
            return videos(r, null, true, -1);
        });
        on("/dynamic/videoshort/userIndex", r -> videos(r, r.need("uid"), false, -1));
        on("/dynamic/videoshort/getTopicList", r -> videos(r, null, false, r.i("actid", 0)));
        on("/dynamic/videoshort/playVideo", r -> {
            JsonObject v = vid(r.need("videoid"));
            add(v, "viewnum", 1);
            return video(r, v);
        });
        // an anchor's recorded video (type "0"): its details, its heat (the gifts sent to it) and its barrages by second
        on("/dynamic/video/getPlayVideoInfo", r -> {
            JsonObject v = vid(r.need("id"));
            add(v, "viewnum", 1);
            JsonObject o = video(r, v);
            o.addProperty("id", l(v, "videoid"));
            o.addProperty("videoHot", videoHot(v));
            JsonObject a = user(v.get("uid").getAsString());
            return obj("isfans", follows(r, a.get("uid").getAsString()), "videoHot", videoHot(v),
                    "praised", v.getAsJsonArray("likes").contains(StubServer.num(r.uid())) ? 1 : 0, "identity", 0,
                    "uid", a.get("uid").getAsString(), "video", o, "shareurl", o.get("shareurl"), "anchorinfo", anchor(r, a),
                    "giftlist", s.all("gifts"));
        });
        on("/dynamic/video/getHotRank", r -> {
            String id = vid(r.need("videoid")).get("videoid").getAsString();
            java.util.Map<String, Long> sums = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.all("videoGifts")) {
                if (e.getAsJsonObject().get("videoid").getAsString().equals(id)) {
                    sums.merge(e.getAsJsonObject().get("uid").getAsString(), l(e.getAsJsonObject(), "value"), Long::sum);
                }
            }
            JsonArray rank = new JsonArray();
            sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                JsonObject u = user(e.getKey());
                rank.add(obj("headimage", u.get("headimage"), "nickname", u.get("nickname"), "score", e.getValue(),
                        "wealthlevel", l(u, "wealthlevel")));
            });
            return obj("totalhot", videoHot(vid(id)), "ranklist", rank);
        });
        on("/dynamic/comment/getBarrage", r -> {
            JsonObject bySecond = new JsonObject();
            for (JsonElement e : comments("4", vid(r.need("subid")).get("videoid").getAsString())) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("times") && !c.get("times").getAsString().isEmpty()) {
                    list(bySecond, c.get("times").getAsString()).add(c.get("content"));
                }
            }
            return bySecond;
        });
        on("/dynamic/videoshort/giveLike", r -> {
            JsonObject v = vid(r.need("videoid"));
            JsonArray likes = v.getAsJsonArray("likes");
            likes.remove(StubServer.num(r.user().get("uid").getAsLong()));
            if (r.i("like", 1) == 1) {
                likes.add(r.uid());
            }
            return obj("likenum", likes.size());
        });
        on("/dynamic/videoshort/deleteVideo", r -> {
            JsonObject v = vid(r.need("videoid"));
            if (l(v, "uid") != r.user().get("uid").getAsLong()) {
                throw new Fail(4009, "只能删除自己的视频");
            }
            s.all("videos").remove(v);
            return obj();
        });
        on("/dynamic/videoshort/statisticShare", r -> {
            add(vid(r.need("videoid")), "sharenum", 1);
            return obj();
        });
        // the share of the video just published (after vd_up_ok; the app sends no id): the user's latest video
        on("/dynamic/videoshort/shareUrl", r -> {
            JsonObject v = null;
            r.user();
            for (JsonElement e : s.all("videos")) {
                v = l(e.getAsJsonObject(), "uid") == r.uid() ? e.getAsJsonObject() : v;
            }
            if (v == null) {
                throw new Fail(4004, "视频不存在");
            }
            return obj("title", v.get("video_title"), "content", v.get("desc"), "image", v.get("imageurl"),
                    "url", "http://m.liveshow.example/share/video/" + v.get("videoid").getAsString());
        });
        on("/dynamic/videoshort/actList", r -> {
            JsonArray topics = new JsonArray();
            for (JsonElement t : s.all("topics")) {
                JsonObject o = t.getAsJsonObject().deepCopy();
                JsonArray list = videos(r, null, false, o.get("topicid").getAsInt());
                o.add("list", list);
                o.addProperty("total", list.size());
                topics.add(o);
            }
            return requestedPage(r, 0, topics);
        });
        on("/dynamic/videoshort/getTopicAct", r -> {
            JsonObject t = s.find("topics", "topicid", r.need("actid"));
            if (t == null) {
                throw new Fail(4004, "话题不存在");
            }
            return t;
        });
        on("/dynamic/videoshort/getUploadToken /dynamic/photo/getUploadToken /ucenter/my/getUploadToken", r -> {
            r.user();
            JsonArray tokens = new JsonArray();
            // one token per suffix ("png,png"); the upload SDK reads a token as key:sign:base64(policy)
            String policy = "{\"scope\":\"stand-in\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "stand-in:stand-in:" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < Math.max(1, r.i("num", r.i("count", r.s("suffix").split(",").length))); i++) {
                tokens.add(obj("key", "up" + s.nextId(), "token", token));
                if (r.path.startsWith("/ucenter")) { // an avatar: the upload host saves it to the user
                    s.all("avatarUploads").add(obj("key", tokens.get(i).getAsJsonObject().get("key").getAsString(), "uid", r.uid()));
                }
                if (r.path.startsWith("/dynamic/photo")) { // a photo: its owner's till the upload host gets it
                    s.all("photoUploads").add(obj("key", tokens.get(i).getAsJsonObject().get("key").getAsString(), "uid", r.uid()));
                }
                if (r.path.startsWith("/dynamic/videoshort")) { // a short video: kept under its key till the upload host gets it
                    s.all("videoUploads").add(obj("key", tokens.get(i).getAsJsonObject().get("key").getAsString(), "uid", r.uid(),
                            "id", r.s("id"), "desc", r.s("desc"), "time", r.s("time"), "musicid", r.s("musicid"),
                            "source", r.i("source", 0), "topicid", r.i("topicid", 0)));
                }
            }
            return tokens;
        });
        on("/ /uploadImage.php /upload.php", r -> {
            // "/" is the upload SDK's form post (its up host is the stand-in when the app's setting is set);
            // the app's own upload pages send the session token
            if (!r.path.equals("/")) {
                r.user();
            }
            String key = r.s("key").isEmpty() ? "up" + s.nextId() : r.s("key");
            String url = "http://img.cdn.example/public/img/photo/" + key + ".png";
            JsonObject avatar = s.find("avatarUploads", "key", key);
            if (avatar != null) {
                user(avatar.get("uid").getAsString()).addProperty("headimage", url);
                user(avatar.get("uid").getAsString()).addProperty("headimage120", url);
            }
            JsonObject photo = s.find("photoUploads", "key", key);
            if (photo != null) { // filed in its owner's album, private ("secret") as the upload's x:cat 5 says
                s.all("photoUploads").remove(photo);
                s.all("photos").add(obj("id", Long.parseLong(key.substring(2)), "uid", l(photo, "uid"), "photoType", 0,
                        "secret", r.s("x:cat").equals("5") ? 1 : 0, "photothumburl", url));
            }
            JsonObject up = s.find("videoUploads", "key", key);
            if (up != null) { // the pending short video becomes a type-"1" video of its user
                s.all("videoUploads").remove(up);
                JsonObject topic = s.find("topics", "topicid", up.get("topicid").getAsString());
                JsonObject track = null;
                for (JsonElement e : tracks()) {
                    track = e.getAsJsonObject().get("id").getAsString().equals(up.get("musicid").getAsString()) ? e.getAsJsonObject() : track;
                }
                url = "http://video.liveshow.example/v/" + key + ".mp4";
                s.all("videos").add(obj("videoid", s.nextId(), "uid", l(up, "uid"), "type", "1", "video_title", up.get("desc"),
                        "desc", up.get("desc"), "topicid", l(up, "topicid"), "actitle", topic == null ? "" : topic.get("actitle"),
                        "musicname", track == null ? "" : track.get("name"), "source", up.get("source"), "covertime", up.get("time"),
                        "localid", up.get("id"), "videourl", url, "imageurl", "http://img.cdn.example/public/img/video/" + key + ".png",
                        "viewnum", 0, "sharenum", 0, "likes", new JsonArray(), "addtime", now()));
                videoFile(url, r.p.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1));
            }
            // the upload hosts answer flat: the poster pages read "imgurl", the avatar "imgUrl" (or "success"), photos "id";
            // the report page reads data.photothumburl
            return obj("code", 200, "success", true, "url", url, "imgurl", url, "imgUrl", url, "id", key, "key", key,
                    "data", obj("photothumburl", url));
        });
        for (JsonElement v : s.all("videos")) {
            videoFile(v.getAsJsonObject().get("videourl").getAsString(), new byte[0]);
        }
        on("/dynamic/comment/getComment", r -> {
            JsonArray list = comments(r.s("type"), r.need("subid"));
            boolean onVideo = r.s("type").equals("5") || r.s("type").equals("3") && s.find("videos", "videoid", r.s("subid")) != null;
            boolean owner = r.me != null && onVideo && l(vid(r.s("subid")), "uid") == r.uid();
            return onVideo ? obj("commentList", requestedPage(r, 0, list), "commentCount", list.size(), "isowner", owner ? 1 : 0)
                    : requestedPage(r, 0, list);
        });
        on("/dynamic/comment/addComment /dynamic/comment/addBarrage", r -> {
            JsonObject me = r.user();
            String type = r.s("type").isEmpty() ? "1" : r.s("type");
            String subid = r.need("subid");
            String content = r.need("content");
            if (type.equals("5") || r.path.endsWith("Barrage") || type.equals("3") && s.find("videos", "videoid", subid) != null) {
                vid(subid);
            } else {
                dyn(subid);
            }
            JsonObject c = obj("id", s.nextId(), "type", type, "subid", subid, "uid", me.get("uid").getAsString(),
                    "touid", r.s("touid").isEmpty() ? "0" : r.s("touid"), "content", content, "addtime", now(), "times", r.s("times"));
            s.all("comments").add(c);
            if (type.equals("5")) { // CommentPopup shows the video's comment count from the answer
                c = c.deepCopy();
                c.addProperty("replynum", comments("5", subid).size());
            }
            return c;
        });
        on("/dynamic/comment/delComment", r -> {
            JsonObject c = s.find("comments", "id", r.need("id"));
            if (c == null || l(c, "uid") != r.user().get("uid").getAsLong()) {
                throw new Fail(4009, "只能删除自己的评论");
            }
            s.all("comments").remove(c);
            return obj();
        });
        on("/dynamic/dynamic/getHallList", r -> {
            JsonArray out = new JsonArray();
            for (int i = s.all("dynamics").size() - 1; i >= 0; i--) {
                out.add(dynamic(r, s.all("dynamics").get(i).getAsJsonObject()));
            }
            return requestedPage(r, 0, out);
        });
        on("/dynamic/dynamic/getArtistDynamicList /dynamic/dynamic/getFollowList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("dynamics")) {
                String author = e.getAsJsonObject().get("uid").getAsString();
                if (r.path.endsWith("FollowList") ? follows(r, author) : author.equals(r.need("uid"))) {
                    out.add(dynamic(r, e.getAsJsonObject()));
                }
            }
            return requestedPage(r, 0, out);
        });
        on("/dynamic/dynamic/getDynamicDetail", r -> dynamic(r, dyn(r.need("id"))));
        on("/dynamic/dynamic/addDynamicV2", r -> {
            JsonObject me = r.user();
            String content = r.s("content");
            if (content.isEmpty() && r.s("photoId").isEmpty()) {
                throw new Fail(4001, "内容不能为空");
            }
            JsonArray photos = new JsonArray();
            for (String id : r.s("photoId").split(",")) {
                if (!id.isEmpty()) {
                    photos.add(obj("photoname", id, "photothumburl", "http://img.cdn.example/public/img/photo/" + id + ".png",
                            "thumbw", 300, "thumbh", 300, "isVideo", false));
                }
            }
            JsonObject d = obj("dynamicid", s.nextId(), "uid", me.get("uid").getAsLong(), "type", 1,
                    "addtime", System.currentTimeMillis() / 1000, "content", content, "os", 1, "photo", photos, "praises", new JsonArray());
            s.all("dynamics").add(d);
            return obj("dynamicid", d.get("dynamicid"));
        });
        on("/dynamic/dynamic/delDynamic", r -> {
            JsonObject d = dyn(r.need("id"));
            if (l(d, "uid") != r.user().get("uid").getAsLong()) {
                throw new Fail(4009, "只能删除自己的动态");
            }
            s.all("dynamics").remove(d);
            return obj();
        });
        on("/dynamic/praise/addPraise", r -> {
            r.user();
            // type 3 praises an anchor's recorded video, else a dynamic, whose likes keep their times
            boolean video = r.s("type").equals("3");
            JsonArray praises = video ? vid(r.need("subid")).getAsJsonArray("likes") : dyn(r.need("subid")).getAsJsonArray("praises");
            if (praises.contains(StubServer.num(r.uid()))) {
                throw new Fail(4008, "已经赞过了");
            }
            praises.add(r.uid());
            if (!video) {
                list(dyn(r.s("subid")), "praiseTimes").add(System.currentTimeMillis() / 1000);
            }
            return obj("upnum", praises.size());
        });
        on("/dynamic/praise/getPraiseList", r -> {
            JsonArray out = new JsonArray();
            // addtime in epoch seconds (CommentAdapter2 reads it so): when each like was given, one time per like
            JsonObject d = dyn(r.need("id"));
            JsonArray praises = d.getAsJsonArray("praises");
            for (int i = praises.size() - 1; i >= 0; i--) {
                JsonObject u = user(praises.get(i).getAsString());
                out.add(obj("uid", u.get("uid"), "nickname", u.get("nickname"), "headimage", u.get("headimage"),
                        "addtime", String.valueOf(list(d, "praiseTimes").get(i).getAsLong())));
            }
            return requestedPage(r, 0, out);
        });
        on("/ucenter/my/praiseMe", r -> {
            // one row a like by another user on my dynamics (type 0), newest first
            String me = r.user().get("uid").getAsString();
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : s.all("dynamics")) {
                JsonObject d = e.getAsJsonObject();
                if (!d.get("uid").getAsString().equals(me)) {
                    continue;
                }
                JsonArray praises = list(d, "praises"), photo = list(d, "photo");
                for (int i = 0; i < praises.size(); i++) {
                    if (!praises.get(i).getAsString().equals(me)) {
                        JsonObject u = user(praises.get(i).getAsString());
                        rows.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "headimage", u.get("headimage"),
                                "addtime", LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(list(d, "praiseTimes").get(i).getAsLong()), java.time.ZoneId.systemDefault())
                                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                                "type", 0, "content", "赞了你的动态", "subjectTitle", d.get("content"),
                                "subjectImg", photo.size() > 0 ? photo.get(0).getAsJsonObject().get("photothumburl") : "",
                                "dynamicInfo", obj("dynamicid", d.get("dynamicid").getAsString())));
                    }
                }
            }
            rows.sort((a, b) -> b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString()));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return requestedPage(r, 0, out);
        });
        on("/ucenter/my/commentMe", r -> {
            String me = r.user().get("uid").getAsString();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject d = c.get("type").getAsString().equals("5") ? s.find("videos", "videoid", c.get("subid").getAsString())
                        : s.find("dynamics", "dynamicid", c.get("subid").getAsString());
                if (d != null && d.get("uid").getAsString().equals(me) && !c.get("uid").getAsString().equals(me)) {
                    JsonObject u = user(c.get("uid").getAsString());
                    out.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "headimage", u.get("headimage"),
                            "content", c.get("content"), "addtime", c.get("addtime"), "type", c.get("type").getAsString().equals("5") ? 5 : 1,
                            "dynamicInfo", obj("dynamicid", c.get("subid"))));
                }
            }
            return requestedPage(r, 0, out);
        });
        on("/dynamic/artist/getArtistInfo", r -> {
            JsonObject a = anchor(r, user(r.need("uid")));
            a.addProperty("follow_num", count("follows", "uid", r.s("uid")));
            a.addProperty("dynamiccount", count("dynamics", "uid", r.s("uid")));
            a.addProperty("is_friend", r.me != null && friends(r.me, r.s("uid")) ? 1 : 0);
            return a;
        });
        on("/im/getuserallinfo", r -> {
            JsonObject u = user(r.need("uid"));
            return obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "portrait", u.get("headimage"),
                    "sex", u.get("sex"), "area", u.get("province").getAsString() + " " + u.get("city").getAsString(),
                    "accountid", u.get("accountid"), "wealthlevel", u.get("wealthlevel"), "vipid", u.get("vipId"),
                    "fansNum", fans(r.s("uid")), "followNum", count("follows", "uid", r.s("uid")),
                    "is_follow", follows(r, r.s("uid")) ? 1 : 0, "badgeInfo", obj("badge", new JsonArray(), "taskBadge", new JsonArray()));
        });
        on("/dynamic/videoshort/followList /dynamic/videoshort/getFansList", r -> {
            String uid = r.s("uid").isEmpty() ? r.user().get("uid").getAsString() : r.s("uid");
            boolean fansList = r.path.endsWith("FansList");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("follows")) {
                JsonObject f = e.getAsJsonObject();
                String other = fansList ? f.get("uid").getAsString() : f.get("fuid").getAsString();
                if ((fansList ? f.get("fuid").getAsString() : f.get("uid").getAsString()).equals(uid)) {
                    JsonObject u = user(other);
                    if (fansList || r.i("type", 1) == (l(u, "is_anchor") == 1 ? 1 : 2)) {
                        JsonObject o = anchor(r, u);
                        o.addProperty("fansnum", fans(other));
                        o.addProperty("anchor", l(u, "is_anchor"));
                        o.addProperty("status", String.valueOf(l(u, "status")));
                        out.add(o);
                    }
                }
            }
            return requestedPage(r, 0, out);
        });
        for (JsonElement e : s.all("contributions")) { // the data's gifts are given in days before the start
            JsonObject c = e.getAsJsonObject();
            if (c.has("daysAgo")) {
                c.addProperty("time", System.currentTimeMillis() / 1000 - l(c, "daysAgo") * 86400);
            }
        }
        // each span from the gifts sent in it: "1" day, "2" week, "3" month (the PK board: this week, last week),
        // "4" all time (the stored credit, or wealth for the rich board); anchors by what they got, the rich by what they gave
        on("/rank/getartistrank /rank/getrichrank /rank/getPkRank /rank/getCharmRank", r -> {
            boolean rich = r.path.endsWith("richrank");
            long now = System.currentTimeMillis() / 1000;
            long[][] spans = r.path.endsWith("PkRank") ? new long[][]{{7, 0}, {14, 7}, {30, 0}} : new long[][]{{1, 0}, {7, 0}, {30, 0}};
            JsonObject out = new JsonObject();
            for (int span = 1; span <= 4; span++) {
                java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
                for (JsonElement e : s.all("users")) {
                    JsonObject u = e.getAsJsonObject();
                    long value = span == 4 ? l(u, rich ? "wealth" : "credit") : 0;
                    for (JsonElement g : span == 4 ? new JsonArray() : s.all("contributions")) {
                        JsonObject c = g.getAsJsonObject();
                        long ago = now - l(c, "time");
                        if (l(c, rich ? "uid" : "dstuid") == l(u, "uid")
                                && ago < spans[span - 1][0] * 86400 && ago >= spans[span - 1][1] * 86400) {
                            value += l(c, "value");
                        }
                    }
                    if (value > 0 && (rich || l(u, "is_anchor") == 1)) {
                        JsonObject o = anchor(r, u);
                        o.addProperty("value", value);
                        o.addProperty("isFollowed", follows(r, u.get("uid").getAsString()));
                        sorted.add(o);
                    }
                }
                sorted.sort((a, b) -> Long.compare(l(b, "value"), l(a, "value")));
                out.add(String.valueOf(span), StubServer.GSON.toJsonTree(sorted));
            }
            return out;
        });
        on("/im/getuserinfo", r -> {
            JsonObject u = user(r.need("uid"));
            return obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "portrait", u.get("headimage"),
                    "is_anchor", u.get("is_anchor"), "is_friend", friends(r.user(), r.s("uid")) ? 1 : 0,
                    "is_black", list(r.me, "black").contains(new com.google.gson.JsonPrimitive(r.s("uid"))) ? 1 : 0, "remark_name", remark(r, r.s("uid")));
        });
        // my remark for a user, read back by /im/getuserinfo and /im/getfriendlist
        on("/im/setFriendRemarkName", r -> {
            r.user();
            user(r.need("dstuid"));
            JsonObject old = remarkOf(r, r.s("dstuid"));
            s.all("remarks").remove(old);
            s.all("remarks").add(obj("uid", String.valueOf(r.uid()), "dstuid", r.s("dstuid"), "name", r.s("remark_name")));
            return obj();
        });
        on("/im/getfriendlist", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.all("users")) {
                JsonObject u = e.getAsJsonObject();
                if (friends(r.user(), u.get("uid").getAsString())) {
                    list.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "portrait", u.get("headimage"),
                            "wealthlevel", u.get("wealthlevel"), "is_anchor", u.get("is_anchor"), "accountid", u.get("accountid"),
                            "rid", u.get("rid"), "first_case", "#", "is_black", 0, "remark_name", remark(r, u.get("uid").getAsString())));
                }
            }
            return obj("list", list);
        });
        on("/im/sendfriendrequest", r -> {
            JsonObject me = r.user();
            user(r.need("dstuid"));
            s.all("friendRequests").add(obj("src", me.get("uid").getAsString(), "dst", r.s("dstuid"), "content", r.s("content")));
            return obj();
        });
        on("/im/assentfriendrequest", r -> {
            JsonObject me = r.user();
            JsonObject req = null;
            for (JsonElement e : s.all("friendRequests")) {
                JsonObject q = e.getAsJsonObject();
                req = q.get("src").getAsString().equals(r.need("srcuid")) && q.get("dst").getAsString().equals(me.get("uid").getAsString()) ? q : req;
            }
            if (req == null) {
                throw new Fail(4004, "没有该好友请求");
            }
            s.all("friendRequests").remove(req);
            s.all("friends").add(obj("a", req.get("src"), "b", req.get("dst")));
            return obj();
        });
        on("/im/delfriendlink", r -> {
            JsonObject me = r.user();
            JsonArray fs = s.all("friends");
            for (int i = fs.size() - 1; i >= 0; i--) {
                JsonObject f = fs.get(i).getAsJsonObject();
                if ((f.get("a").getAsString() + "," + f.get("b").getAsString()).matches(".*\\b" + r.need("dstuid") + "\\b.*")
                        && (f.get("a").getAsString() + "," + f.get("b").getAsString()).contains(me.get("uid").getAsString())) {
                    fs.remove(i);
                }
            }
            return obj();
        });
    }

    private JsonObject remarkOf(Req r, String uid) {
        JsonObject found = null;
        for (JsonElement e : s.all("remarks")) {
            JsonObject m = e.getAsJsonObject();
            found = m.get("uid").getAsString().equals(String.valueOf(r.uid())) && m.get("dstuid").getAsString().equals(uid) ? m : found;
        }
        return found;
    }

    private String remark(Req r, String uid) {
        JsonObject m = remarkOf(r, uid);
        return m == null ? "" : m.get("name").getAsString();
    }

    private boolean friends(JsonObject me, String uid) {
        for (JsonElement e : s.all("friends")) {
            JsonObject f = e.getAsJsonObject();
            String a = f.get("a").getAsString();
            String b = f.get("b").getAsString();
            String m = me.get("uid").getAsString();
            if (a.equals(m) && b.equals(uid) || b.equals(m) && a.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    // ---- families

    private JsonObject fam(String fid) {
        JsonObject f = s.find("families", "fid", fid);
        if (f == null) {
            throw new Fail(4004, "家族不存在");
        }
        return f;
    }

    private JsonObject familyOf(Req r) {
        for (JsonElement e : s.all("families")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                if (r.me != null && l(m.getAsJsonObject(), "uid") == r.uid()) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject familyView(JsonObject f) {
        JsonObject o = f.deepCopy();
        o.remove("members");
        o.remove("applies");
        o.remove("customHonor");
        o.remove("dissolving");
        o.addProperty("honor", String.join(",", StubServer.GSON.fromJson(f.get("honor"), String[].class)));
        int anchors = 0;
        for (JsonElement m : f.getAsJsonArray("members")) {
            anchors += l(user(m.getAsJsonObject().get("uid").getAsString()), "is_anchor") == 1 ? 1 : 0;
        }
        o.addProperty("membernum", f.getAsJsonArray("members").size());
        o.addProperty("anchornum", anchors);
        o.add("nickname", user(f.get("uid").getAsString()).get("nickname"));
        o.add("id", f.get("fid"));
        o.add("fuid", f.get("uid"));
        return o;
    }

    private void family() {
        on("/family/family/getFamilyList /familySearch", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.all("families")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("fname").getAsString().contains(r.s("search_txt"))) {
                    list.add(familyView(f));
                }
            }
            JsonObject mine = familyOf(r);
            // the search pages by offset (per_page) in blocks of 10
            return obj("familyList", r.path.equals("/familySearch") ? slice(list, r.i("per_page", 0), 10) : requestedPage(r, 0, list),
                    "userFamily", mine == null ? null : familyView(mine));
        });
        on("/family/family/getFamilyInfo", r -> {
            JsonObject f = fam(r.need("fid"));
            JsonArray anchors = new JsonArray();
            JsonArray members = new JsonArray();
            String mtype = "";
            for (JsonElement m : f.getAsJsonArray("members")) {
                JsonObject u = user(m.getAsJsonObject().get("uid").getAsString());
                (l(u, "is_anchor") == 1 ? anchors : members).add(u.get("headimage"));
                mtype = l(u, "uid") == r.uid() ? m.getAsJsonObject().get("mtype").getAsString() : mtype;
            }
            JsonObject leader = user(f.get("uid").getAsString());
            // the user's place in this family (none on another family's page)
            return obj("familyInfo", familyView(f), "anchorList", anchors, "memberList", members,
                    "leaderInfo", obj("nickname", leader.get("nickname"), "headimage", leader.get("headimage"), "wealth", leader.get("wealthlevel")),
                    "isApply", f.getAsJsonArray("applies").contains(StubServer.num(r.uid())) ? 1 : 0,
                    "userFamilyinfo", obj("fid", mtype.isEmpty() ? "" : f.get("fid").getAsString(), "mtype", mtype.isEmpty() ? "0" : mtype));
        });
        // the family's places among all families: by value (consume), by its anchors, by its other (rich) members
        on("/family/family/familyHonor", r -> {
            JsonObject family = familyView(fam(r.need("fid")));
            int[] places = {1, 1, 1};
            for (JsonElement e : s.all("families")) {
                JsonObject f = familyView(e.getAsJsonObject());
                places[0] += l(f, "value") > l(family, "value") ? 1 : 0;
                places[1] += l(f, "anchornum") > l(family, "anchornum") ? 1 : 0;
                places[2] += l(f, "membernum") - l(f, "anchornum") > l(family, "membernum") - l(family, "anchornum") ? 1 : 0;
            }
            return obj("consume", String.valueOf(places[0]), "anchorNums", String.valueOf(places[1]), "richNums", String.valueOf(places[2]));
        });
        on("/family/family/getFamilyMember /family/family/searchFamilyMember /family/family/getFamilyAnchors", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement m : fam(r.need("fid")).getAsJsonArray("members")) {
                JsonObject u = user(m.getAsJsonObject().get("uid").getAsString());
                if (u.get("nickname").getAsString().contains(r.s("content"))
                        && (!r.path.endsWith("Anchors") || l(u, "is_anchor") == 1)) {
                    JsonObject o = anchor(r, u);
                    o.add("mtype", m.getAsJsonObject().get("mtype"));
                    o.addProperty("wealth", l(u, "wealthlevel"));
                    out.add(o);
                }
            }
            // the anchors page by offset (page) in blocks of 14
            return r.path.endsWith("Anchors") ? slice(out, r.i("page", 0), 14) : obj("member", requestedPage(r, 0, out), "honor", fam(r.s("fid")).get("honor"));
        });
        on("/family/family/appyfamily", r -> {
            r.user();
            if (familyOf(r) != null) {
                throw new Fail(5503, "你已经加入了家族");
            }
            JsonArray applies = fam(r.need("fid")).getAsJsonArray("applies");
            if (applies.contains(StubServer.num(r.uid()))) {
                throw new Fail(5505, "已经申请过了");
            }
            applies.add(r.uid());
            return obj();
        });
        on("/family/family/removeappyfamily", r -> {
            r.user();
            fam(r.need("fid")).getAsJsonArray("applies").remove(StubServer.num(r.uid()));
            return obj();
        });
        on("/family/family/leavefamily", r -> {
            r.user();
            JsonArray members = fam(r.need("fid")).getAsJsonArray("members");
            for (int i = members.size() - 1; i >= 0; i--) {
                if (l(members.get(i).getAsJsonObject(), "uid") == r.uid()) {
                    members.remove(i);
                }
            }
            return obj();
        });
        on("/family/family/checkcreate /family/family/checkNameAndBadge /family/family/checkNotice", r -> {
            r.user();
            if (familyOf(r) != null) {
                throw new Fail(410, "你已经加入了家族");
            }
            if (r.path.endsWith("NameAndBadge") && (r.need("name").length() > 8 || r.need("badge").length() > 3
                    || s.find("families", "fname", r.s("name")) != null)) {
                throw new Fail(5505, "家族名称或徽章不可用");
            }
            return obj();
        });
        on("/family/family/createFamily", r -> {
            r.user();
            if (familyOf(r) != null) {
                throw new Fail(410, "你已经加入了家族");
            }
            pay(r.me, 10000, 4301);
            String fid = String.valueOf(s.nextId());
            JsonArray members = new JsonArray();
            members.add(obj("uid", r.uid(), "mtype", "6"));
            s.all("families").add(obj("fid", fid, "fname", r.need("name"), "fbadge", r.need("badge"), "fnotic", r.s("notice"),
                    "fdesc", "", "fbackground", r.s("fbackground"), "uid", String.valueOf(r.uid()), "addtime", now(),
                    "value", "0", "honor", s.db.getAsJsonArray("honorSets").get(0).deepCopy(), "honorNow", "1",
                    "members", members, "applies", new JsonArray()));
            return obj("fid", fid);
        });
    }

    // ---- the rest: blacklist, seats and songs in a room, stealth, car, settings and reports

    private JsonArray list(JsonObject o, String k) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    private JsonArray tracks() {
        return s.db.getAsJsonObject("answers").getAsJsonArray("/dynamic/music/getMusicList");
    }

    /** Serves a video's file while the video is there (保存视频): the bytes its upload sent, or an MP4 file-type box and a free box naming it. */
    private void videoFile(String url, byte[] kept) {
        String path = java.net.URI.create(url).getPath();
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        on(path, r -> {
            if (s.find("videos", "videourl", url) == null) {
                throw new Fail(404, "视频不存在");
            }
            return kept.length > 0 ? kept : java.nio.ByteBuffer.allocate(32 + name.length).putInt(24).put("ftypisom".getBytes())
                    .putInt(512).put("isommp41".getBytes()).putInt(8 + name.length).put("free".getBytes()).put(name).array();
        });
    }

    /** seconds of silence as a WAV file (8 kHz, 8-bit mono). */
    private static byte[] wav(int seconds) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 8000 * seconds).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000 * seconds);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private void more() {
        on("/user/setBlack /im/addBlackStaus /im/delBlackStaus", r -> {
            String uid = r.s("uid").isEmpty() ? r.need("dstuid") : r.s("uid");
            user(uid);
            JsonArray black = list(r.user(), "black");
            black.remove(new com.google.gson.JsonPrimitive(uid));
            if (r.path.endsWith("addBlackStaus") || (r.path.endsWith("setBlack") && r.i("type", 1) == 1)) {
                black.add(uid);
            }
            return obj();
        });
        on("/user/getUserBlackList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement uid : list(r.user(), "black")) {
                JsonObject o = anchor(r, user(uid.getAsString()));
                o.addProperty("isanchor", l(o, "is_anchor"));
                o.addProperty("wealthlevel", String.valueOf(l(o, "wealthlevel")));
                o.addProperty("timeLength", l(o, "status") == 1 ? java.time.Duration.between(LocalDateTime.parse(o.get("opentime").getAsString(),
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), LocalDateTime.now()).getSeconds() : 0);
                out.add(o);
            }
            return requestedPage(r, 0, out);
        });
        on("/room/getSeatUser", r -> {
            JsonObject seats = new JsonObject();
            for (JsonElement e : s.all("seats")) {
                JsonObject seat = e.getAsJsonObject();
                if (seat.get("rid").getAsString().equals(r.need("rid"))) {
                    seats.add(seat.get("gid").getAsString(), seat);
                }
            }
            return seats;
        });
        on("/send/buySeat", r -> {
            JsonObject me = r.user();
            String rid = r.need("rid");
            String gid = r.need("gid");
            int count = Math.max(1, r.i("count", 1));
            JsonObject anchor = s.find("users", "rid", rid); // told to the room with the new holder (23), as its seat panel shows it
            if (anchor == null) {
                throw new Fail(4004, "房间不存在");
            }
            for (JsonElement e : s.all("seats")) {
                JsonObject seat = e.getAsJsonObject();
                if (seat.get("rid").getAsString().equals(rid) && seat.get("gid").getAsString().equals(gid) && l(seat, "giftcount") >= count) {
                    throw new Fail(4012, "出价需高于当前坐席");
                }
            }
            pay(me, 100L * count, 4202);
            JsonArray seats = s.all("seats");
            for (int i = seats.size() - 1; i >= 0; i--) {
                JsonObject seat = seats.get(i).getAsJsonObject();
                if (seat.get("rid").getAsString().equals(rid) && seat.get("gid").getAsString().equals(gid)) {
                    seats.remove(i);
                }
            }
            seats.add(obj("rid", rid, "gid", gid, "giftcount", count, "srcuid", me.get("uid"), "srcnickname", me.get("nickname"),
                    "srcheadimage120", me.get("headimage120"), "srcUidStatus", 0));
            s.chat.send(rid, 23, l(me, "uid"), obj("srcuid", me.get("uid"), "srcnickname", me.get("nickname"), "srcheadimage120",
                    me.get("headimage120"), "gid", gid, "giftcount", count, "dstuid", anchor.get("uid"), "dstnickname", anchor.get("nickname")), -1);
            return obj("money", me.get("money"));
        });
        on("/send/buySong", r -> {
            JsonObject me = r.user();
            // a song of the anchor's list is asked for by id only
            JsonObject listed = obj("name", r.s("name"), "original", r.s("original"));
            for (JsonElement e : s.db.getAsJsonObject("answers").getAsJsonArray("/room/getSongList")) {
                listed = e.getAsJsonObject().get("id").getAsString().equals(r.s("id")) ? e.getAsJsonObject() : listed;
            }
            if (listed.get("name").getAsString().isEmpty()) {
                throw new Fail(4001, "参数不能为空: name");
            }
            pay(me, 200, 4202);
            s.all("songs").add(obj("rid", r.need("rid"), "id", r.s("id"), "name", listed.get("name"), "original", listed.get("original"),
                    "nickname", me.get("nickname"), "uid", me.get("uid"), "addtime", now(), "status", 0));
            return obj();
        });
        on("/room/getSelectSongList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("songs")) {
                if (e.getAsJsonObject().get("rid").getAsString().equals(r.need("rid"))) {
                    out.add(e);
                }
            }
            return out;
        });
        // stealth on (1) or off with the card kept (2); without a card that runs, 0 and no switching on
        on("/user/userstatus", r -> {
            JsonObject me = r.user();
            boolean card = false;
            for (JsonElement e : list(me, "stock")) {
                card |= e.getAsJsonObject().get("kind").getAsString().equals("stealthcard")
                        && l(e.getAsJsonObject(), "expires") > System.currentTimeMillis() / 1000;
            }
            if (!card) {
                me.addProperty("stealthState", 0);
                throw new Fail(4304, "没有可用的隐身卡");
            }
            me.addProperty("stealthState", r.i("switchs", 0) == 1 ? 1 : 2);
            return obj();
        });
        on("/user/setcar", r -> {
            r.user().addProperty("carId", r.i("type", 1) == 1 ? r.i("id", 0) : 0);
            return obj();
        });
        // a bought pretty number is put in use, or out of use when it is the one in use
        on("/user/editAccountId", r -> {
            JsonObject me = r.user();
            String number = r.need("accountid");
            boolean owned = false;
            for (JsonElement e : list(me, "stock")) {
                owned |= e.getAsJsonObject().get("kind").getAsString().equals("accoutid") && e.getAsJsonObject().get("id").getAsString().equals(number);
            }
            if (!owned) {
                throw new Fail(4004, "没有这个靓号");
            }
            me.addProperty("usedAccountid", me.has("usedAccountid") && me.get("usedAccountid").getAsString().equals(number) ? "" : number);
            return obj();
        });
        on("/v2/room_userlist/getUserCarList", r -> {
            JsonArray cars = new JsonArray();
            for (JsonElement e : list(user(r.need("uid")), "stock")) {
                if (e.getAsJsonObject().get("kind").getAsString().equals("car")) {
                    cars.add(e);
                }
            }
            return obj("carlist", cars);
        });
        // the cars of the anchor and the users in the room's chat: the car one rides (/user/setcar), else the last one bought
        on("/room/getRoomCar", r -> {
            JsonObject anchor = s.find("users", "rid", r.need("rid"));
            if (anchor == null) {
                throw new Fail(4004, "房间不存在");
            }
            java.util.Set<Long> in = new java.util.LinkedHashSet<>(s.chat.uids(r.s("rid")));
            in.add(l(anchor, "uid"));
            JsonArray out = new JsonArray();
            for (long uid : in) {
                JsonObject u = s.find("users", "uid", String.valueOf(uid));
                JsonObject car = u == null ? null : s.car(u);
                if (car != null) {
                    out.add(obj("uid", uid, "carId", l(car, "id"), "carName", car.get("carname"), "nickname", u.get("nickname"),
                            "stealthCard", l(u, "stealthState")));
                }
            }
            return out;
        });
        // the track files of /dynamic/music/getMusicList: the track's "seconds" of silence, as WAV
        for (JsonElement e : tracks()) {
            on(java.net.URI.create(e.getAsJsonObject().get("musicUrl").getAsString()).getPath(), r -> wav(e.getAsJsonObject().get("seconds").getAsInt()));
        }
        // a music category's tracks (in place of the data's answer, which lists them all)
        on("/dynamic/music/getMusicList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : tracks()) {
                if (e.getAsJsonObject().get("mtype").getAsString().equals(r.s("mtype"))) {
                    list.add(e);
                }
            }
            return requestedPage(r, 0, list);
        });
        // the music library's search: the tracks whose name or singer holds the words asked for
        on("/dynamic/music/searchMusic", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : tracks()) {
                if ((e.getAsJsonObject().get("name").getAsString() + " " + e.getAsJsonObject().get("singer").getAsString()).contains(r.need("name"))) {
                    found.add(e);
                }
            }
            return found;
        });
        on("/im/getUserConfig", r -> obj("friendRequestConfig", r.user().has("friendConfig") ? r.me.get("friendConfig").getAsString() : "1",
                "strangerChatConfig", 1));
        on("/im/setFriendRequestConfig", r -> {
            r.user().addProperty("friendConfig", r.s("type") + r.s("config"));
            return obj();
        });
        // room managers: the anchor sets (type 1) or unsets (2) a manager of her room, or removes one from her list
        on("/userright/setRoomManager /ucenter/usermanager/delManager", r -> {
            JsonObject me = r.user();
            String rid = r.path.endsWith("delManager") ? me.get("rid").getAsString() : r.need("rid");
            if (rid.isEmpty() || !rid.equals(me.get("rid").getAsString())) {
                throw new Fail(4011, "没有权限");
            }
            String dst = user(r.need("dstuid")).get("uid").getAsString();
            JsonArray ms = s.all("managers");
            for (int i = ms.size() - 1; i >= 0; i--) {
                JsonObject m = ms.get(i).getAsJsonObject();
                if (m.get("rid").getAsString().equals(rid) && m.get("uid").getAsString().equals(dst)) {
                    ms.remove(i);
                }
            }
            if (r.path.endsWith("setRoomManager") && r.i("type", 1) == 1) {
                ms.add(obj("rid", rid, "uid", dst));
            }
            if (r.path.endsWith("setRoomManager")) { // told to the room as a ban is: 14 made a manager, 15 no longer one
                JsonObject to = user(dst);
                s.chat.send(rid, r.i("type", 1) == 1 ? 14 : 15, l(me, "uid"), obj("srcuid", me.get("uid"), "srcnickname", me.get("nickname"),
                        "dstuid", to.get("uid"), "dstnickname", to.get("nickname")), -1);
            }
            return obj();
        });
        on("/ucenter/usermanager/myManager", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("managers")) {
                if (e.getAsJsonObject().get("rid").getAsString().equals(r.user().get("rid").getAsString())) {
                    JsonObject u = user(e.getAsJsonObject().get("uid").getAsString());
                    out.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "headimage120", u.get("headimage120"),
                            "wealthlevel", l(u, "wealthlevel")));
                }
            }
            return obj("list", requestedPage(r, 1, out));
        });
        on("/ucenter/usermanager/getManagerRoom", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("managers")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(r.user().get("uid").getAsString())) {
                    JsonObject a = s.find("users", "rid", e.getAsJsonObject().get("rid").getAsString());
                    out.add(obj("status", l(a, "status") == 1 ? "1" : "0", "timestr", a.get("opentime"), "follownum", fans(a.get("uid").getAsString()),
                            "headimage", a.get("headimage"), "nickname", a.get("nickname"), "level", l(a, "creditLevel"),
                            "rid", l(a, "rid"), "roomtype", l(a, "roomType")));
                }
            }
            return obj("list", requestedPage(r, 1, out));
        });
        on("/oAuth/certification/verifyStatus", r -> obj("status", l(r.user(), "isCert")));
        // the real-name check hands a certify url to the wallet app, which is not here: the check stays unverified
        on("/oAuth/certification/getUrl", r -> {
            JsonObject me = r.user();
            String name = r.need("realname");
            if (!r.need("telephone").matches("1\\d{10}")) {
                throw new Fail(4002, "手机号格式不正确");
            }
            if (!r.need("idcardno").matches("\\d{17}[\\dXx]")) {
                throw new Fail(4002, "身份证号格式不正确");
            }
            String bizNo = "CERT" + s.nextId();
            s.all("certifications").add(obj("uid", me.get("uid"), "realname", name, "idcardno", r.s("idcardno"), "biz_no", bizNo));
            return obj("url", "https://openapi.alipay.example/gateway.do?biz_no=" + bizNo, "biz_no", bizNo);
        });
        // a report names what it reports: the room (or dynamic) for tag 0, the user for tag 1
        on("/anchreport/addRoomReport", r -> {
            r.user();
            r.need(r.s("tag").equals("1") ? "report_uid" : "rid");
            return obj();
        });
        // accepted from a signed-in user; the stand-in keeps nothing that a later read returns
        on("/api/statlog/appLog /homepage/addReport "
                + "/api/truelove/setRepresent /v2/room_live/recordPhoto /live/recordvideo/checkTimes "
                + "/live/recordvideo/setVideoTime /live/recordvideo/sendVideo", r -> {
            r.user();
            return obj();
        });
        // an MV needs a title: an empty one is refused, and the app asks for it again
        on("/live/recordvideo/checkTitle", r -> {
            r.user();
            if (r.s("title").isEmpty()) {
                throw new Fail(4002, "标题不能为空");
            }
            return obj();
        });
        on("/dynamic/video/sendGift /send/sendlover /send/voicestar", r -> {
            JsonObject me = r.user();
            JsonObject g = s.find("gifts", "gid", r.s("gid"));
            if (r.path.startsWith("/dynamic") && g == null) {
                throw new Fail(4004, "礼物或视频不存在");
            }
            long price = (g == null ? 1 : l(g, "price")) * Math.max(1, r.i("count", 1));
            JsonObject v = r.path.startsWith("/dynamic") ? vid(r.need("videoId")) : null;
            pay(me, price, 4202);
            if (v != null) { // the video's heat and hot rank
                s.all("videoGifts").add(obj("videoid", v.get("videoid").getAsString(), "uid", me.get("uid").getAsString(), "value", price));
            }
            return obj("money", me.get("money"), "srcmoney", me.get("money"));
        });
    }
    // ---- golden eggs, PK state

    private void eggsAndPk() {
        // the game centre: the catalogue, and a token for a game the user opens (H5 games: genToken; app games: createToken)
        on("/game/common/newGameList", r -> s.all("games"));
        on("/game/common/genToken /game/gameEnter/createToken", r -> {
            JsonObject me = r.user();
            if (s.find("games", "game_id", r.need("game_id")) == null) {
                throw new Fail(4004, "游戏不存在");
            }
            String token = "game-" + r.s("game_id") + "-" + me.get("uid").getAsString() + "-" + s.nextId();
            s.all("gameTokens").add(obj("token", token, "uid", me.get("uid"), "game_id", r.s("game_id")));
            return r.path.endsWith("createToken") ? new com.google.gson.JsonPrimitive(token) : obj("token", token);
        });
        // the user's last 10 drawn rounds of the zodiac or cupid room, newest first (GameGateway keeps them)
        on("/game/bet/getBetRecord /game/loveBet/getBetRecord", r -> {
            String rid = r.path.startsWith("/game/bet") ? "99001" : "99002";
            JsonArray out = new JsonArray();
            JsonArray rounds = s.all("gameRounds");
            r.user();
            for (int i = rounds.size() - 1; i >= 0 && out.size() < 10; i--) {
                JsonObject round = rounds.get(i).getAsJsonObject();
                if (round.get("rid").getAsString().equals(rid) && round.getAsJsonArray("uids").contains(StubServer.num(r.uid()))) {
                    JsonObject o = round.deepCopy();
                    o.remove("rid");
                    o.remove("uids");
                    out.add(o);
                }
            }
            return out;
        });
        // the top prize of each egg, by its gid
        on("/game/dropegg/dropInit", r -> {
            JsonObject out = new JsonObject();
            for (JsonElement e : s.all("eggs")) {
                out.add(e.getAsJsonObject().get("gid").getAsString(), e.getAsJsonObject().getAsJsonArray("prizes").get(0));
            }
            return out;
        });
        // a drop costs the egg's price and gives one of its prizes (its coins); too few coins answer data 4710
        on("/game/dropegg/dropEgg", r -> {
            JsonObject me = r.user();
            JsonObject egg = s.find("eggs", "gid", r.need("gid"));
            if (egg == null) {
                throw new Fail(4004, "没有这种蛋");
            }
            if (l(me, "money") < l(egg, "price")) {
                return StubServer.num(4710);
            }
            pay(me, l(egg, "price"), 4710);
            JsonArray prizes = egg.getAsJsonArray("prizes");
            int i = (int) (Math.random() * prizes.size());
            JsonObject prize = prizes.get(i).getAsJsonObject();
            add(me, "money", l(prize, "coins"));
            return obj("code", 200, "message", "恭喜砸中" + prize.get("giftname").getAsString(),
                    "data", obj("idx", i + 1, "money", me.get("money")));
        });
        // a room whose anchor is in one of data.json's "pks" answers that PK while it runs (its totals now, the seconds left), this
        // room's anchor first; others, and a PK that has ended, answer no PK
        on("/v2/room_live/getRoomPkState", r -> {
            for (JsonElement e : s.all("pks")) {
                JsonObject pk = e.getAsJsonObject();
                JsonArray rids = pk.getAsJsonArray("rids");
                int k = rids.size() - 1;
                while (k >= 0 && !rids.get(k).getAsString().equals(r.need("rid"))) {
                    k--;
                }
                if (k >= 0 && !pk.has("ended")) {
                    JsonArray users = new JsonArray();
                    for (int i = 0; i < rids.size(); i++) {
                        int j = (k + i) % rids.size();
                        JsonObject a = s.find("users", "rid", rids.get(j).getAsString());
                        users.add(obj("uid", a.get("uid").getAsString(), "rid", l(a, "rid"), "nickname", a.get("nickname"),
                                "headimage", a.get("headimage"), "roomtype", l(a, "roomType"),
                                "totalprice", pk.getAsJsonArray("totalprice").get(j).getAsString(),
                                "domain", obj("video_domain", a.get("video_domain"), "video_flow", a.get("video_flow"))));
                    }
                    long left = Math.max(0, (l(pk, "endsAt") - System.currentTimeMillis() + 999) / 1000);
                    return obj("is_pk", 1, "type", pk.get("type"), "pkid", pk.get("pkid"), "remaintime", left, "isMic", 0, "user", users);
                }
            }
            return obj("is_pk", 0, "user", new JsonArray());
        });
        // each PK runs remaintime seconds from the stand-in's start (or until StubServer.endPk), under its own pkid
        for (JsonElement e : s.all("pks")) {
            JsonObject pk = e.getAsJsonObject();
            pk.addProperty("pkid", s.nextId());
            pk.addProperty("endsAt", System.currentTimeMillis() + l(pk, "remaintime") * 1000);
            s.timer.schedule(() -> {
                synchronized (s) {
                    endPk(pk);
                }
            }, l(pk, "remaintime"), java.util.concurrent.TimeUnit.SECONDS);
        }
        s.pkEnder = rid -> endPk(pkOf(rid));
        // a rescue (解救) takes the anchor of rid out of the black house for its price, paid by the user; the PK's rooms hear it (97)
        on("/anchorpk/saveAnchor", r -> {
            JsonObject me = r.user();
            JsonObject a = s.find("users", "rid", r.need("rid"));
            if (a == null || l(a, "blackHouse") != 1) {
                throw new Fail(4005, "该主播不在小黑屋");
            }
            JsonObject bhouse = a.getAsJsonObject("bhouse");
            pay(me, l(bhouse, "paycoin"), 4202);
            a.addProperty("blackHouse", 0);
            bhouse.addProperty("status", 0);
            bhouse.addProperty("failnum", 0);
            for (JsonElement rid : pkOf(r.s("rid")).getAsJsonArray("rids")) {
                s.chat.send(rid.getAsString(), 97, me.get("uid").getAsLong(), obj("type", 1, "rid", r.s("rid")), -1);
            }
            return obj("money", me.get("money"));
        });
        // the qualifying result's givers: for each anchor of PK pkid up to three who gave it most in that PK, tag 1 (MVP) for the
        // winner's top giver, 2 (first blood) for whoever gave the PK's first gift, else 0
        on("/activity/activity_pk_s4/getPkUsers", r -> {
            JsonObject pk = s.find("pks", "pkid", r.need("pkid"));
            if (pk == null) {
                throw new Fail(4004, "PK不存在");
            }
            JsonArray gifts = list(pk, "gifts");
            String first = gifts.size() > 0 ? gifts.get(0).getAsJsonObject().get("uid").getAsString() : "";
            JsonObject out = new JsonObject();
            for (JsonElement rid : pk.getAsJsonArray("rids")) {
                String anchor = s.find("users", "rid", rid.getAsString()).get("uid").getAsString();
                Map<String, Long> given = new java.util.LinkedHashMap<>();
                for (JsonElement e : gifts) {
                    JsonObject gift = e.getAsJsonObject();
                    if (gift.get("dstuid").getAsString().equals(anchor)) {
                        given.merge(gift.get("uid").getAsString(), l(gift, "value"), Long::sum);
                    }
                }
                java.util.List<String> givers = new java.util.ArrayList<>(given.keySet());
                givers.sort((x, y) -> Long.compare(given.get(y), given.get(x)));
                JsonArray top = new JsonArray();
                for (String uid : givers.subList(0, Math.min(3, givers.size()))) {
                    boolean mvp = top.size() == 0 && pk.has("winner") && anchor.equals(pk.get("winner").getAsString());
                    top.add(obj("headimage", user(uid).get("headimage"), "tag", mvp ? 1 : uid.equals(first) ? 2 : 0));
                }
                out.add(anchor, top);
            }
            return out;
        });
        season();
    }

    /** A gift to an anchor in her own room inRid while she is in a running PK: its price joins her PK total, which every room of the PK hears (96). */
    private void pkGift(JsonObject me, JsonObject dst, long value, String inRid) {
        JsonObject pk = inRid.equals(String.valueOf(l(dst, "rid"))) ? pkOf(inRid) : null;
        if (pk == null || pk.has("ended")) {
            return;
        }
        JsonArray rids = pk.getAsJsonArray("rids");
        JsonArray totals = pk.getAsJsonArray("totalprice");
        for (int i = 0; i < rids.size(); i++) {
            if (rids.get(i).getAsString().equals(inRid)) {
                totals.set(i, new com.google.gson.JsonPrimitive(String.valueOf(totals.get(i).getAsLong() + value)));
                list(pk, "gifts").add(obj("uid", me.get("uid").getAsString(), "dstuid", dst.get("uid").getAsString(), "value", value));
                for (JsonElement rid : rids) {
                    s.chat.send(rid.getAsString(), 96, me.get("uid").getAsLong(),
                            obj("uid", dst.get("uid").getAsLong(), "totalprice", totals.get(i).getAsString()), -1);
                }
            }
        }
    }

    /**
     * Ends a running PK: result 1 for the highest total, 0 for a tie at the top, 2 for the others, who go into the black house
     * (data.json "blackHouse": its days and price); each anchor's record keeps its win and loss streaks in its "bhouse"; each
     * room of the PK hears the result (94), its own anchor first.
     */
    private boolean endPk(JsonObject pk) {
        if (pk == null || pk.has("ended")) {
            return false;
        }
        pk.addProperty("ended", true);
        JsonArray rids = pk.getAsJsonArray("rids");
        JsonArray totals = pk.getAsJsonArray("totalprice");
        long top = 0;
        int atTop = 0;
        for (JsonElement t : totals) {
            atTop = t.getAsLong() > top ? 1 : t.getAsLong() == top ? atTop + 1 : atTop;
            top = Math.max(top, t.getAsLong());
        }
        JsonObject rule = s.db.getAsJsonObject("blackHouse");
        JsonArray rows = new JsonArray();
        pk.addProperty("winner", "");
        for (int i = 0; i < rids.size(); i++) {
            JsonObject a = s.find("users", "rid", rids.get(i).getAsString());
            int result = totals.get(i).getAsLong() < top ? 2 : atTop > 1 ? 0 : 1;
            JsonObject bhouse = a.has("bhouse") ? a.getAsJsonObject("bhouse") : new JsonObject();
            bhouse.addProperty("status", result == 2 ? 1 : 0);
            bhouse.add("paycoin", rule.get("paycoin"));
            bhouse.addProperty("succnum", result == 1 ? l(bhouse, "succnum") + 1 : 0);
            bhouse.addProperty("failnum", result == 2 ? l(bhouse, "failnum") + 1 : 0);
            bhouse.add("day", rule.get("day"));
            a.add("bhouse", bhouse);
            a.addProperty("blackHouse", result == 2 ? 1 : 0);
            if (result == 1) {
                pk.addProperty("winner", a.get("uid").getAsString());
            }
            rows.add(obj("uid", a.get("uid").getAsLong(), "rid", l(a, "rid"), "nickname", a.get("nickname"), "headimage", a.get("headimage"),
                    "totalprice", totals.get(i).getAsString(), "result", result, "succnum", l(bhouse, "succnum"),
                    "failnum", l(bhouse, "failnum"), "is_bhouse", result == 2 ? 1 : 0));
        }
        for (int k = 0; k < rids.size(); k++) {
            JsonArray mine = new JsonArray();
            for (int i = 0; i < rids.size(); i++) {
                mine.add(rows.get((k + i) % rids.size()));
            }
            s.chat.send(rids.get(k).getAsString(), 94, 0, obj("is_pk", 2, "type", pk.get("type").getAsString(), "pkid", pk.get("pkid"),
                    "isMic", 0, "pkresult", mine), -1);
        }
        return true;
    }

    /** The PK of data.json's "pks" that room rid is in, or null. */
    private JsonObject pkOf(String rid) {
        for (JsonElement e : s.all("pks")) {
            if (e.getAsJsonObject().getAsJsonArray("rids").contains(new com.google.gson.JsonPrimitive(rid))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- the PK qualifying season and its daily tasks, activity boxes and lucky boxes: data.json "pkSeason"

    private JsonObject pkSeason() {
        return s.db.getAsJsonObject("pkSeason");
    }

    /** The user's row of the season's players (anchors rank as type 0, users as type 1); none yet is tier 0. */
    private JsonObject player(JsonObject u) {
        for (JsonElement e : pkSeason().getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (l(p, "uid") == l(u, "uid") && l(p, "type") == (l(u, "is_anchor") == 1 ? 0 : 1)) {
                return p;
            }
        }
        JsonObject p = obj("uid", l(u, "uid"), "type", l(u, "is_anchor") == 1 ? 0 : 1, "dan", 0, "grade", 0, "star", 0, "cost", 0,
                "diamonds", 0, "fragments", new JsonObject());
        pkSeason().getAsJsonArray("players").add(p);
        return p;
    }

    /** Today's daily tasks with their status (0 to do, 1 done, 2 reward taken), boxes by the active points their taken rewards add up to. */
    private JsonObject pkTasks(JsonObject u) {
        String today = LocalDate.now().toString();
        JsonArray claimed = list(u, "pkClaimed");
        JsonArray tasks = new JsonArray();
        int active = 0;
        for (JsonElement e : pkSeason().getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean done = l(t, "type") == 1 ? u.has("pkDay") && u.get("pkDay").getAsString().equals(today) : l(t, "type") == 4 && paidToday(u);
            boolean taken = claimed.contains(new com.google.gson.JsonPrimitive(today + ":" + t.get("id").getAsString()));
            active += taken ? l(t.getAsJsonObject("prize"), "active") : 0;
            t.addProperty("status", taken ? 2 : done ? 1 : 0);
            tasks.add(t);
        }
        JsonArray boxes = new JsonArray();
        for (JsonElement e : pkSeason().getAsJsonArray("boxes")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            boolean taken = claimed.contains(new com.google.gson.JsonPrimitive(today + ":box" + b.get("id").getAsString()));
            b.addProperty("status", taken ? 2 : active >= l(b, "need") ? 1 : 0);
            boxes.add(b);
        }
        return obj("active", active, "activeList", boxes, "achieveList", tasks);
    }

    private boolean paidToday(JsonObject u) {
        for (JsonElement e : s.all("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (l(o, "uid") == l(u, "uid") && l(o, "status") == 1 && o.has("paidOn") && o.get("paidOn").getAsString().equals(LocalDate.now().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Puts num of gift gid in the user's bag (a prize of the season). */
    private void toBag(JsonObject u, JsonObject prize) {
        JsonArray bag = list(u, "bag");
        for (JsonElement b : bag) {
            if (b.getAsJsonObject().get("gid").getAsString().equals(prize.get("gid").getAsString())) {
                add(b.getAsJsonObject(), "num", l(prize, "num"));
                return;
            }
        }
        JsonObject g = s.find("gifts", "gid", prize.get("gid").getAsString());
        bag.add(obj("gid", l(prize, "gid"), "name", prize.get("giftname"), "giftname", prize.get("giftname"),
                "price", g == null ? 0 : l(g, "price"), "num", l(prize, "num"), "profit", g == null ? 0 : l(g, "profit")));
    }

    private void season() {
        on("/activity/activity_pk_s4/getIndexStatus", r -> {
            JsonObject season = pkSeason();
            boolean news = false;
            if (r.me != null) {
                JsonObject t = pkTasks(r.me);
                for (JsonElement e : t.getAsJsonArray("achieveList")) {
                    news |= l(e.getAsJsonObject(), "status") == 1;
                }
                for (JsonElement e : t.getAsJsonArray("activeList")) {
                    news |= l(e.getAsJsonObject(), "status") == 1;
                }
            }
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            return obj("hasNew", news ? 1 : 0,
                    "startTime", LocalDateTime.parse(season.get("start").getAsString(), f).atZone(java.time.ZoneId.systemDefault()).toEpochSecond(),
                    "endTime", LocalDateTime.parse(season.get("end").getAsString(), f).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
        });
        // tier prizes: 0 not reached, 1 reached (can be taken), 2 taken; taking one gives its first-reach coins
        on("/activity/activity_pk_s4/getDanPrizeList", r -> {
            JsonObject me = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : pkSeason().getAsJsonArray("prizes")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("status", list(me, "pkDanTaken").contains(p.get("id")) ? 2 : l(player(me), "dan") >= l(p, "id") ? 1 : 0);
                out.add(p);
            }
            return obj("list", out);
        });
        on("/activity/activity_pk_s4/danPrize", r -> {
            JsonObject me = r.user();
            JsonObject prize = null;
            for (JsonElement e : pkSeason().getAsJsonArray("prizes")) {
                prize = e.getAsJsonObject().get("id").getAsString().equals(r.need("id")) ? e.getAsJsonObject() : prize;
            }
            if (prize == null || l(player(me), "dan") < l(prize, "id") || list(me, "pkDanTaken").contains(prize.get("id"))) {
                throw new Fail(4007, "该段位奖励不能领取");
            }
            list(me, "pkDanTaken").add(prize.get("id"));
            add(me, "money", l(prize, "num"));
            return obj("code", 200, "message", "领取成功，获得" + l(prize, "num") + "九币");
        });
        // the season's players by tier, then stars and points: type 0 anchors, 1 users, 2 MVPs
        on("/activity/activity_pk_s4/getRankList", r -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : pkSeason().getAsJsonArray("players")) {
                JsonObject p = e.getAsJsonObject();
                if (l(p, "type") == r.i("type", 0) && l(p, "dan") > 0) {
                    JsonObject u = user(p.get("uid").getAsString());
                    rows.add(obj("nickname", u.get("nickname"), "headimage", u.get("headimage"), "cost", l(p, "cost"),
                            "dan", l(p, "dan"), "grade", l(p, "grade"), "star", l(p, "star")));
                }
            }
            rows.sort((a, b) -> Long.compare(l(b, "dan") * 1000000 + l(b, "star") * 10000 + l(b, "cost") / 100,
                    l(a, "dan") * 1000000 + l(a, "star") * 10000 + l(a, "cost") / 100));
            return obj("rankList", StubServer.GSON.toJsonTree(rows));
        });
        on("/activity/activity_pk_s4/getTaskList", r -> pkTasks(r.user()));
        on("/activity/activity_pk_s4/achievementPrize /activity/activity_pk_s4/activePrize", r -> {
            JsonObject me = r.user();
            boolean box = r.path.endsWith("activePrize");
            JsonObject it = null;
            for (JsonElement e : pkTasks(me).getAsJsonArray(box ? "activeList" : "achieveList")) {
                it = e.getAsJsonObject().get("id").getAsString().equals(r.need("id")) ? e.getAsJsonObject() : it;
            }
            if (it == null || l(it, "status") != 1) {
                throw new Fail(4007, !box ? "该任务奖励不能领取" : it != null && l(it, "status") == 2 ? "该宝箱已领取" : "该宝箱还不能领取");
            }
            list(me, "pkClaimed").add(LocalDate.now() + (box ? ":box" : ":") + it.get("id").getAsString());
            if (!box) {
                return obj();
            }
            JsonObject prize = it.getAsJsonArray("prize").get(0).getAsJsonObject();
            toBag(me, prize);
            it.addProperty("status", 2);
            it.add("prize", prize);
            return it;
        });
        // the lucky boxes: diamonds open a box (its neednum each time) for a random prize of it; fragments exchange for their gift
        on("/activity/activity_pk_s4/getBoxList", r -> {
            JsonObject p = player(r.user());
            JsonArray fragments = new JsonArray();
            for (JsonElement e : pkSeason().getAsJsonArray("fragments")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("mynum", l(p.getAsJsonObject("fragments"), f.get("id").getAsString()));
                fragments.add(f);
            }
            return obj("diamondNum", l(p, "diamonds"), "diamondList", pkSeason().getAsJsonArray("lucky"),
                    "fragmentList", fragments, "prizeLog", list(pkSeason(), "log"));
        });
        on("/activity/activity_pk_s4/diamondPrize", r -> {
            JsonObject me = r.user();
            JsonObject p = player(me);
            JsonObject box = null;
            for (JsonElement e : pkSeason().getAsJsonArray("lucky")) {
                box = e.getAsJsonObject().get("id").getAsString().equals(r.need("id")) ? e.getAsJsonObject() : box;
            }
            int count = Math.max(1, r.i("count", 1));
            if (box == null) {
                throw new Fail(4004, "宝箱不存在");
            }
            if (l(p, "diamonds") < l(box, "neednum") * count) {
                throw new Fail(4202, "钻石不足~");
            }
            add(p, "diamonds", -l(box, "neednum") * count);
            JsonArray won = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonArray prizes = box.getAsJsonArray("prize");
                JsonObject prize = prizes.get((int) (Math.random() * prizes.size())).getAsJsonObject();
                JsonObject one = obj("giftname", prize.get("giftname"), "num", 1, "gid", prize.get("gid"), "gifttype", l(prize, "gifttype"));
                toBag(me, one);
                won.add(one);
                list(pkSeason(), "log").add(me.get("nickname").getAsString() + " 开出了 " + prize.get("giftname").getAsString());
            }
            return obj("remain", l(p, "diamonds"), "prizelist", won);
        });
        on("/activity/activity_pk_s4/exchangeFragment", r -> {
            JsonObject me = r.user();
            JsonObject mine = player(me).getAsJsonObject("fragments");
            JsonObject f = null;
            for (JsonElement e : pkSeason().getAsJsonArray("fragments")) {
                f = e.getAsJsonObject().get("id").getAsString().equals(r.need("id")) ? e.getAsJsonObject() : f;
            }
            if (f == null || l(mine, f.get("id").getAsString()) < l(f, "neednum")) {
                throw new Fail(4205, "碎片不足");
            }
            add(mine, f.get("id").getAsString(), -l(f, "neednum"));
            JsonObject prize = obj("giftname", f.get("prizename"), "num", 1, "gid", f.get("gid"), "gifttype", 1);
            toBag(me, prize);
            JsonArray prizes = new JsonArray();
            prizes.add(prize);
            return obj("prize", prizes, "remain", l(mine, f.get("id").getAsString()));
        });
    }

    // ---- photo album, true love, running a family, family rank

    private void people() {
        on("/api/truelove/myTrueLoveList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.all("loves")) {
                JsonObject love = e.getAsJsonObject();
                if (l(love, "uid") == r.uid()) {
                    JsonObject a = user(love.get("auid").getAsString());
                    list.add(obj("uid", a.get("uid").getAsString(), "rid", a.get("rid"), "nickname", a.get("nickname"),
                            "headimage", a.get("headimage"), "badgeTitle", love.get("badgeTitle"), "loveLevel", love.get("loveLevel"),
                            "expire", love.get("expire"), "is_expire", l(love, "expire") * 1000 < System.currentTimeMillis() ? 1 : 0,
                            "is_rep", love.get("is_rep"), "points", love.get("points"), "status", l(a, "status")));
                }
            }
            return obj("list", list);
        });
        on("/api/truelove/setRepresent", r -> {
            r.user();
            for (JsonElement e : s.all("loves")) {
                JsonObject love = e.getAsJsonObject();
                if (l(love, "uid") == r.uid()) {
                    boolean it = user(love.get("auid").getAsString()).get("rid").getAsString().equals(r.need("rid"));
                    love.addProperty("is_rep", it ? (r.i("type", 1) == 1 ? 1 : 0) : r.i("type", 1) == 1 ? 0 : l(love, "is_rep"));
                }
            }
            return obj();
        });
        // ends my true love for the anchor of the room rid; my list no longer holds her
        on("/ucenter/lovefans/cancleLove", r -> {
            r.user();
            JsonArray loves = s.all("loves");
            for (int i = loves.size() - 1; i >= 0; i--) {
                JsonObject love = loves.get(i).getAsJsonObject();
                if (l(love, "uid") == r.uid() && user(love.get("auid").getAsString()).get("rid").getAsString().equals(r.need("rid"))) {
                    loves.remove(i);
                }
            }
            return obj();
        });
        on("/dynamic/photo/getNewPhotoList", r -> {
            String uid = r.s("uid").isEmpty() ? String.valueOf(r.uid()) : r.s("uid");
            // her private photos ("secret", type 5) open to herself and to whoever holds a live guard of her
            boolean guard = r.me != null && uid.equals(String.valueOf(r.uid()));
            for (JsonObject[] g : r.me == null ? new java.util.ArrayList<JsonObject[]>() : guards(uid, r.me)) {
                guard |= l(g[1], "expires") * 1000 > System.currentTimeMillis();
            }
            JsonArray list = new JsonArray();
            JsonArray secret = new JsonArray();
            for (JsonElement e : s.all("photos")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    (l(e.getAsJsonObject(), "secret") == 1 ? secret : list).add(e);
                }
            }
            return obj("guard", guard ? 1 : 0, "list", requestedPage(r, 0, r.i("type", 0) != 5 ? list : guard ? secret : new JsonArray()),
                    "count5", secret.size(), "photovault_url", secret.size() > 0 ? secret.get(0).getAsJsonObject().get("photothumburl").getAsString() : "");
        });
        on("/dynamic/photo/delPhoto", r -> {
            r.user();
            JsonArray gone = new JsonArray();
            JsonArray photos = s.all("photos");
            for (Map.Entry<String, String> kv : r.p.entrySet()) {
                for (int i = photos.size() - 1; kv.getKey().startsWith("ids") && i >= 0; i--) {
                    JsonObject ph = photos.get(i).getAsJsonObject();
                    if (l(ph, "uid") == r.uid() && ph.get("id").getAsString().equals(kv.getValue())) {
                        photos.remove(i);
                        gone.add(l(ph, "id"));
                    }
                }
            }
            return obj("suc", gone);
        });
        on("/family/family/getFamilyRank", this::familyRank);
        on("/family/familyManage/applyLists", r -> {
            JsonObject f = manage(r);
            JsonArray out = new JsonArray();
            for (JsonElement uid : f.getAsJsonArray("applies")) {
                JsonObject u = user(uid.getAsString());
                boolean anchor = l(u, "is_anchor") == 1;
                out.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "headimage", u.get("headimage"),
                        "fname", f.get("fname"), "applytime_formate", now(), "identity", anchor ? "2" : "1",
                        "level", String.valueOf(l(u, anchor ? "creditLevel" : "wealthlevel"))));
            }
            return slice(out, r.i("per_page", 0) * 20, 20); // per_page: the page, from 0
        });
        on("/family/familyManage/appysucces /family/familyManage/applyRefuse", r -> {
            JsonObject f = manage(r);
            if (!f.getAsJsonArray("applies").remove(StubServer.num(Long.parseLong(r.need("uid"))))) {
                throw new Fail(5502, "没有该申请");
            }
            if (r.path.endsWith("appysucces")) {
                f.getAsJsonArray("members").add(obj("uid", Long.parseLong(r.s("uid")), "mtype", String.valueOf(r.i("type", 1))));
            }
            return obj();
        });
        on("/family/familyManage/setNotice /family/familyManage/setFdesc /family/familyManage/setFbackground", r -> {
            String k = r.path.endsWith("Notice") ? "fnotic" : r.path.endsWith("Fdesc") ? "fdesc" : "fbackground";
            JsonObject f = manage(r);
            if (!k.equals("fbackground") && r.s(k).isEmpty()) { // an empty notice or intro: the edit page's 5011
                throw new Fail(5011, "内容不能为空");
            }
            f.addProperty(k, r.need(k));
            return obj();
        });
        // kick a member, or give one a rank (type 1-6, at most 3 of rank 4; rank 6 from the leader hands the family over)
        on("/family/familyManage/kickoutFamily /family/familyManage/setMembersHonor", r -> {
            JsonObject f = manage(r);
            JsonObject mine = null;
            JsonObject target = null;
            for (JsonElement m : f.getAsJsonArray("members")) {
                mine = l(m.getAsJsonObject(), "uid") == r.uid() ? m.getAsJsonObject() : mine;
                target = m.getAsJsonObject().get("uid").getAsString().equals(r.need("uid")) ? m.getAsJsonObject() : target;
            }
            if (target == null) {
                throw new Fail(6021, "该成员已不在家族");
            }
            if (l(target, "mtype") >= l(mine, "mtype")) {
                throw new Fail(4011, "不能设置自己或高于自己的成员");
            }
            if (r.path.endsWith("kickoutFamily")) {
                f.getAsJsonArray("members").remove(target);
                return obj();
            }
            int type = r.i("type", 0);
            if (type < 1 || type > l(mine, "mtype") || type == 6 && l(target, "mtype") != 5) {
                throw new Fail(4011, "没有权限");
            }
            if (type == l(target, "mtype")) {
                throw new Fail(403, "操作重复");
            }
            int elders = 0;
            for (JsonElement m : f.getAsJsonArray("members")) {
                elders += l(m.getAsJsonObject(), "mtype") == 4 ? 1 : 0;
            }
            if (type == 4 && elders >= 3) {
                throw new Fail(5003, "长老数量已达上限");
            }
            if (type == 6) {
                mine.addProperty("mtype", "5");
                f.addProperty("uid", target.get("uid").getAsString());
            }
            target.addProperty("mtype", String.valueOf(type));
            return obj();
        });
        // the family's titles: one of the data's title sets ("now" 1-7) or its own (8, l1 the lowest rank's title)
        on("/family/familyManage/honorList", r -> {
            JsonObject f;
            try {
                f = manage(r);
            } catch (Fail e) {
                throw new Fail(411, "没有设置权限");
            }
            JsonObject custom = f.has("customHonor") ? f.getAsJsonObject("customHonor").deepCopy() : new JsonObject();
            if (f.has("customHonor")) {
                custom.add("family_id", f.get("fid"));
            }
            return obj("now", f.has("honorNow") ? f.get("honorNow").getAsString() : "1", "isModify", f.has("customHonor"), "familyHonor", custom);
        });
        on("/family/familyManage/addFamilyHonor", r -> {
            JsonObject f = manage(r);
            String[] titles = r.need("content").split(",");
            if (titles.length != 6) {
                throw new Fail(4001, "头衔需为6级");
            }
            JsonObject custom = new JsonObject();
            for (int i = 0; i < 6; i++) {
                custom.addProperty("l" + (6 - i), titles[i]);
            }
            f.add("customHonor", custom);
            if ("8".equals(f.has("honorNow") ? f.get("honorNow").getAsString() : "")) {
                f.add("honor", customTitles(f));
            }
            return obj();
        });
        on("/family/familyManage/setFamilyHonor", r -> {
            JsonObject f = manage(r);
            int honor = r.i("honor", 0);
            if (honor < 1 || honor > 8 || honor == 8 && !f.has("customHonor")) {
                throw new Fail(4001, "没有这组头衔");
            }
            f.add("honor", honor == 8 ? customTitles(f) : s.db.getAsJsonArray("honorSets").get(honor - 1).deepCopy());
            f.addProperty("honorNow", String.valueOf(honor));
            return obj();
        });
        // the leader asks to dissolve the family; it stays until the request is approved (6016: asked already)
        on("/family/familyManage/signoutFamily", r -> {
            JsonObject f = manage(r);
            if (!f.get("uid").getAsString().equals(String.valueOf(r.uid()))) {
                throw new Fail(4011, "只有族长可以解散家族");
            }
            if (f.has("dissolving")) {
                throw new Fail(6016, "已提交过申请");
            }
            f.addProperty("dissolving", now());
            return obj();
        });
    }

    private JsonArray customTitles(JsonObject f) {
        JsonArray titles = new JsonArray();
        for (int i = 1; i <= 6; i++) {
            titles.add(f.getAsJsonObject("customHonor").get("l" + i));
        }
        return titles;
    }

    /**
     * Type 0: families by the gifts their members gave or got in the last day, week, month (all: with the family's
     * stored value); types 1 and 2: families by their anchors, by their other (rich) members; with a fid, that
     * family's own anchors (1) or rich members (2) by their level.
     */
    private JsonElement familyRank(Req r) {
        int type = r.i("type", 0);
        if (!r.s("fid").isEmpty()) {
            java.util.List<JsonObject> members = new java.util.ArrayList<>();
            for (JsonElement m : fam(r.s("fid")).getAsJsonArray("members")) {
                JsonObject u = user(m.getAsJsonObject().get("uid").getAsString());
                if ((l(u, "is_anchor") == 1) == (type == 1)) {
                    members.add(obj("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "avatar", u.get("headimage"),
                            "level", l(u, type == 1 ? "creditLevel" : "wealthlevel"), "value", l(u, type == 1 ? "credit" : "wealth")));
                }
            }
            members.sort((a, b) -> Long.compare(l(b, "value"), l(a, "value")));
            return StubServer.GSON.toJsonTree(members);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject spans = new JsonObject();
        String[] names = type == 0 ? new String[]{"day", "week", "month", "all"} : new String[]{"list"};
        for (int span = 0; span < names.length; span++) {
            long days = new long[]{1, 7, 30, Long.MAX_VALUE / 86400}[span];
            java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
            for (JsonElement e : s.all("families")) {
                JsonObject f = familyView(e.getAsJsonObject());
                long value = type == 1 ? l(f, "anchornum") : type == 2 ? l(f, "membernum") - l(f, "anchornum") : span == 3 ? l(f, "value") : 0;
                for (JsonElement g : type == 0 ? s.all("contributions") : new JsonArray()) {
                    JsonObject c = g.getAsJsonObject();
                    for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                        long uid = l(m.getAsJsonObject(), "uid");
                        if ((uid == l(c, "uid") || uid == l(c, "dstuid")) && now - l(c, "time") < days * 86400) {
                            value += l(c, "value");
                        }
                    }
                }
                f.addProperty("rankValue", value);
                ranked.add(f);
            }
            ranked.sort((a, b) -> Long.compare(l(b, "rankValue"), l(a, "rankValue")));
            spans.add(names[span], StubServer.GSON.toJsonTree(ranked));
        }
        return type == 0 ? spans : spans.get("list");
    }

    /** The family named by fid, if the signed-in user runs it (mtype 4-6); else code 5502. */
    private JsonObject manage(Req r) {
        JsonObject f = fam(r.need("fid"));
        for (JsonElement m : f.getAsJsonArray("members")) {
            long mtype = l(m.getAsJsonObject(), "mtype");
            if (l(m.getAsJsonObject(), "uid") == r.uid() && mtype > 3 && mtype <= 6) {
                return f;
            }
        }
        throw new Fail(5502, "没有家族管理权限");
    }
}
