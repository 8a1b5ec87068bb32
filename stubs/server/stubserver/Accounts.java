/*
 * Keeps users, sessions and orders in memory, starting from the server's "users" seed array, and
 * answers the routes registered in routes() as JSON. Three maps hold the shared state: users by
 * uid, tokens from token to uid, and codes from phone to the last code sent. Registering or
 * logging in issues a fresh random token and drops every older token of that uid, and logout
 * removes the one token it is given. Verification codes are only written to the server log. Orders
 * go into one shared list with the status "unpaid", and nothing in this class changes that status.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.StubServer.d;
import static stubserver.StubServer.find;
import static stubserver.StubServer.money;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * Users of the stub server: verification codes, registration, login by the password hash the app
 * sends, tokens, logout, profile edits, phone binding, avatar upload, the coin balance with its
 * ledger, recharge orders (created unpaid, never paid), bank cards used in orders, the user's
 * service list and the game account binding with its battle data.
 */
final class Accounts {

    static final class User {
        String uid;
        String phone = "";
        String email = "";
        String passwd = "";
        String nickname = "";
        String avatar = "";
        String qq = "";
        String wechat = "";
        String weibo = "";
        double money;
        String token;
        JsonObject game;
        final JsonArray ledger = new JsonArray();
        final JsonArray cards = new JsonArray();
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    final JsonArray orders = new JsonArray();
    private int nextUid = 10001;
    private int nextOrder = 1;

    Accounts(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seedArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid");
            u.phone = s(o, "phone");
            u.email = s(o, "email");
            u.passwd = s(o, "passwd");
            u.nickname = s(o, "nickname");
            u.avatar = s(o, "avatar");
            u.qq = s(o, "qq");
            u.money = d(o, "money");
            if (o.has("game") && o.get("game").isJsonObject()) u.game = o.getAsJsonObject("game");
            if (o.has("ledger") && o.get("ledger").isJsonArray()) u.ledger.addAll(o.getAsJsonArray("ledger"));
            if (!s(o, "token").isEmpty()) {
                u.token = s(o, "token");
                tokens.put(u.token, u.uid);
            }
            users.put(u.uid, u);
            try {
                nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
            } catch (NumberFormatException ignored) {
                // a uid that is not a number leaves the counter alone
            }
        }
    }

    void routes() {
        server.route("app/jn/v1_2/user/sms_code", this::smsCode);
        server.route("app/jn/v1_2/user/register", this::register);
        server.route("app/jn/v1_2/user/login", this::login);
        server.routeTokenFree("app/jn/v1_2/user/logout", this::logout);
        server.routeTokenFree("app/jn/v1/game/appLoginout", this::logout);
        server.route("app/jn/v1/user/info", r -> info(user(r)));
        server.route("app/jn/v1_2/user/info", r -> info(user(r)));
        server.route("app/jn/v1_2/user/info_save", this::saveInfo);
        server.route("app/jn/v1_2/user/bind_phone", this::bindPhone);
        server.route("app/jn/v1/user/avatar_upload", this::avatarUpload);
        server.route("app/jn/v1_3/user/money", r -> obj("money", money(user(r).money)));
        server.route("app/jn/v1/user/service", this::services);
        server.route("app/jn/v1_3/pay/record", this::records);
        server.route("api/pay/paylist", r -> StubServer.list("pageList", server.seedArray("payList")));
        server.route("app/jn/v1_3/pay/add", this::recharge);
        server.route("api/pay/place/order", this::placeOrder);
        server.route("api/pay/h5page", this::payPage);
        server.route("jn/app/v1/bank/banklist", r -> StubServer.list("list", userById(r).cards));
        server.route("app/jn/v1/game/serverData", r -> {
            user(r);
            return StubServer.list("list", server.seedArray("gameServers"));
        });
        server.route("app/jn/v1/game/gameRegister", this::bindGame);
        server.route("app/jn/v1/game/gameLoginout", this::unbindGame);
        server.route("app/jn/v1/game/lolGameInfoDetail", this::battleDetail);
        server.route("app/jn/v1/game/gameList", this::battleList);
    }

    // ---------------------------------------------------------------- lookups

    /** Refuses a request whose token is sent but unknown, or belongs to another uid. */
    void checkToken(Req r) throws ApiError {
        String token = r.p("token");
        if (token.isEmpty()) return;
        String uid = tokens.get(token);
        if (uid == null) throw new ApiError(10009, "登录过期,请重新登录");
        String claimed = r.p("uid", "userid");
        if (!claimed.isEmpty() && !claimed.equals(uid)) throw new ApiError(10009, "登录过期,请重新登录");
    }

    /** The logged-in user of a request that must carry a token. */
    User user(Req r) throws ApiError {
        String token = r.p("token");
        if (token.isEmpty()) throw new ApiError(10010, "请先登录");
        User u = users.get(tokens.get(token));
        if (u == null) throw new ApiError(10009, "登录过期,请重新登录");
        return u;
    }

    /** The user a request names by uid or userid (the shop calls send no token). */
    User userById(Req r) throws ApiError {
        if (!r.p("token").isEmpty()) return user(r);
        User u = users.get(r.p("uid", "userid", "userId"));
        if (u == null) throw new ApiError(10010, "请先登录");
        return u;
    }

    /** The user a request names, or null when it names none. */
    User optionalUser(Req r) {
        String token = r.p("token");
        if (!token.isEmpty()) return users.get(tokens.get(token));
        return users.get(r.p("uid", "userid", "userId"));
    }

    User byAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values()) {
            if (account.equals(u.phone) || account.equals(u.email) || account.equals(u.uid)) return u;
        }
        return null;
    }

    String lastCode(String phone) {
        return codes.get(phone);
    }

    String tokenOf(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.token;
    }

    String nickname(String uid) {
        User u = users.get(uid);
        return u == null ? "" : u.nickname;
    }

    String avatar(String uid) {
        User u = users.get(uid);
        return u == null ? "" : u.avatar;
    }

    /** Takes the amount off the balance, or refuses when the balance is short. */
    void charge(User u, double amount, String title, String type) throws ApiError {
        if (amount <= 0) throw new ApiError(10001, "金额无效");
        if (u.money + 1e-9 < amount) throw new ApiError(10001, "余额不足");
        u.money -= amount;
        u.ledger.add(obj("recordId", String.valueOf(u.ledger.size() + 1), "title", title, "type", type,
                "money", "-" + money(amount), "balance", money(u.money), "status", "1", "time", String.valueOf(now())));
    }

    // ---------------------------------------------------------------- user views

    /** The profile the app's UserInfo and UserLoginBean read. */
    JsonObject info(User u) {
        return obj("uid", u.uid, "token", u.token == null ? "" : u.token, "avatar", u.avatar, "nickname", u.nickname,
                "phone", u.phone, "email", u.email, "qq", u.qq, "qq_bind", u.qq, "wechat", u.wechat, "weibo", u.weibo,
                "bindPhone", u.phone.isEmpty() ? 0 : 1, "bindPwd", u.passwd.isEmpty() ? 0 : 1,
                "money", money(u.money), "usermoney", money(u.money),
                "coinDesc", server.config("coinDesc", ""), "coinUrl", server.config("coinUrl", ""));
    }

    private JsonObject loggedIn(User u) {
        u.token = newToken();
        for (Map.Entry<String, String> e : new HashMap<>(tokens).entrySet()) {
            if (e.getValue().equals(u.uid)) tokens.remove(e.getKey());
        }
        tokens.put(u.token, u.uid);
        return info(u);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- routes

    private Object smsCode(Req r) throws ApiError {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new ApiError(10001, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StubServer.LOG.info("verification code for " + phone + ": " + code);
        return new JsonObject();
    }

    private void useCode(String phone, String code) throws ApiError {
        if (code.isEmpty()) throw new ApiError(10001, "请输入验证码");
        if (!code.equals(codes.get(phone))) throw new ApiError(10001, "验证码错误");
        codes.remove(phone);
    }

    private Object register(Req r) throws ApiError {
        String phone = r.p("phone", "mobile", "account");
        if (!phone.matches("1\\d{10}")) throw new ApiError(10001, "手机号格式不正确");
        String passwd = r.p("passwd", "password", "pwd");
        if (passwd.isEmpty()) throw new ApiError(10001, "请输入密码");
        if (byAccount(phone) != null) throw new ApiError(10001, "该手机号已注册");
        useCode(phone, r.p("code", "vcode", "verifyCode"));
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.passwd = passwd;
        u.nickname = r.p("nickname").isEmpty() ? "用户" + phone.substring(phone.length() - 4) : r.p("nickname");
        u.money = Double.parseDouble(server.config("registerMoney", "0"));
        users.put(u.uid, u);
        return loggedIn(u);
    }

    private Object login(Req r) throws ApiError {
        String account = r.p("account", "phone");
        String passwd = r.p("passwd", "password");
        if (account.isEmpty() || passwd.isEmpty()) throw new ApiError(10001, "请输入账号和密码");
        User u = byAccount(account);
        if (u == null || u.passwd.isEmpty() || !u.passwd.equalsIgnoreCase(passwd)) {
            throw new ApiError(10001, "账号或密码错误");
        }
        return loggedIn(u);
    }

    /** Ends the session of the token; a token that already ended is no error. */
    private Object logout(Req r) {
        String uid = tokens.remove(r.p("token"));
        if (uid != null && users.containsKey(uid)) users.get(uid).token = null;
        return new JsonObject();
    }

    private Object saveInfo(Req r) throws ApiError {
        User u = user(r);
        String nickname = r.param("nickname");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) throw new ApiError(10001, "昵称不能为空");
            u.nickname = nickname.trim();
        }
        if (r.param("qq") != null) {
            String qq = r.param("qq").trim();
            if (!qq.isEmpty() && !qq.matches("\\d{5,12}")) throw new ApiError(10001, "QQ号格式不正确");
            u.qq = qq;
        }
        if (r.param("wechat") != null) u.wechat = r.param("wechat");
        if (r.param("weibo") != null) u.weibo = r.param("weibo");
        return new JsonObject();
    }

    private Object bindPhone(Req r) throws ApiError {
        User u = user(r);
        String phone = r.need("phone", "请输入手机号");
        User owner = byAccount(phone);
        if (owner != null && owner != u) throw new ApiError(10001, "该手机号已被绑定");
        useCode(phone, r.p("code"));
        u.phone = phone;
        String password = r.p("password", "passwd");
        if (!password.isEmpty()) u.passwd = password;
        return new JsonObject();
    }

    private Object avatarUpload(Req r) throws ApiError {
        User u = user(r);
        if (r.files.isEmpty() || r.files.get(0).body.length == 0) throw new ApiError(10001, "请选择头像");
        StubServer.Part part = r.files.get(0);
        String name = "avatar/" + u.uid + "-" + now() + "-" + server.files.size() + ".png";
        server.files.put(name, part.body);
        u.avatar = server.baseUrl() + "static/" + name;
        return obj("avatar", u.avatar);
    }

    /** The service list; a game entry (type 2) says whether this user has bound a game account. */
    private Object services(Req r) throws ApiError {
        User u = optionalUser(r);
        JsonObject out = server.seedObject("userServices").deepCopy();
        JsonArray list = out.has("service") ? out.getAsJsonArray("service") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (s(item, "type").equals("2")) {
                if (!item.has("extra") || !item.get("extra").isJsonObject()) item.add("extra", new JsonObject());
                item.getAsJsonObject("extra").addProperty("isBind", u != null && u.game != null ? 1 : 2);
            }
        }
        out.add("service", list);
        return out;
    }

    /** The balance changes and recharge orders of the user, newest first, 20 a page after lastId. */
    private Object records(Req r) throws ApiError {
        User u = user(r);
        JsonArray all = new JsonArray();
        for (JsonElement e : u.ledger) all.add(e);
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "uid").equals(u.uid)) {
                all.add(obj("recordId", s(o, "orderNo"), "title", "充值", "type", "0", "money", "+" + s(o, "money"),
                        "balance", money(u.money), "status", s(o, "status"), "time", s(o, "tradeTime")));
            }
        }
        JsonArray sorted = new JsonArray();
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        for (JsonElement e : all) items.add(e);
        items.sort((a, b) -> Long.compare(Long.parseLong(s(b.getAsJsonObject(), "time")), Long.parseLong(s(a.getAsJsonObject(), "time"))));
        for (JsonElement e : items) sorted.add(e);
        JsonObject out = StubServer.list("list", StubServer.pageAfter(sorted, "recordId", r.p("lastId", "itemId"), 20));
        out.addProperty("money", money(u.money));
        return out;
    }

    // ---------------------------------------------------------------- recharge (always unpaid)

    /** RI.toRecharge: an order for the amount, unpaid, with the web pay page's address. */
    private Object recharge(Req r) throws ApiError {
        User u = user(r);
        double amount = parseAmount(r.p("money"));
        return newOrder(u, amount, r.p("paytype"), "", "1", "");
    }

    /** AppApi.placeRechargeOrder (encrypted form): by coin goods and count, or by amount. */
    private Object placeOrder(Req r) throws ApiError {
        User u = user(r);
        String goodsId = r.p("goodsId");
        int num = Math.max(1, r.i("num", 1));
        double amount;
        JsonObject goods = goodsId.isEmpty() ? null : find(server.seedArray("coinGoods"), "goodsId", goodsId);
        if (goods != null) {
            amount = d(goods, "price") * num;
        } else {
            amount = parseAmount(r.p("money"));
        }
        if (r.p("paytype").equals("2")) {
            String cardnum = r.p("bankNo");
            if (cardnum.isEmpty()) throw new ApiError(10001, "请输入银行卡号");
            if (find(u.cards, "cardnum", cardnum) == null) {
                u.cards.add(obj("cardnum", cardnum, "uname", r.p("username"), "IDcard", r.p("idCard"),
                        "mobile", r.p("phone"), "bank_name", server.config("bankName", "银行卡"), "bank_type", "1",
                        "tag", String.valueOf(u.cards.size())));
            }
        }
        return newOrder(u, amount, r.p("paytype"), goodsId, String.valueOf(num), r.p("extra"));
    }

    private static double parseAmount(String money) throws ApiError {
        try {
            double v = Double.parseDouble(money);
            if (v > 0) return v;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ApiError(10001, "金额无效");
    }

    private JsonObject newOrder(User u, double amount, String paytype, String goodsId, String num, String extra) {
        String orderNo = "R" + now() + String.format("%04d", nextOrder++);
        long time = now();
        JsonObject order = obj("orderNo", orderNo, "orderId", orderNo, "merchOrderId", orderNo,
                "merchantId", server.config("merchantId", "stub"), "uid", u.uid, "money", money(amount),
                "amount", money(amount), "paytype", paytype, "goodsId", goodsId, "num", num, "extra", extra,
                "status", "unpaid", "tradeTime", String.valueOf(time), "version", "1.0",
                "sign", Integer.toHexString((orderNo + amount).hashCode()),
                "url", server.baseUrl() + "api/pay/h5page?orderNo=" + orderNo);
        orders.add(order);
        return order.deepCopy();
    }

    /** The web pay page: it shows the order and that it is unpaid. No path pays it. */
    private Object payPage(Req r) {
        JsonObject order = find(orders, "orderNo", r.p("orderNo"));
        String text = order == null ? "订单不存在" : "订单 " + s(order, "orderNo") + " 金额 " + s(order, "money")
                + " 元：未支付（本机没有支付服务）";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>"
                + text + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- game account binding

    private Object bindGame(Req r) throws ApiError {
        User u = user(r);
        String serverId = r.need("serverId", "请选择服务器");
        String playerName = r.need("playerName", "请输入游戏昵称");
        JsonObject area = null;
        String gameId = "";
        for (JsonElement g : server.seedArray("gameServers")) {
            JsonObject game = g.getAsJsonObject();
            if (!r.p("game_id").isEmpty() && !s(game, "game_id").equals(r.p("game_id"))) continue;
            JsonObject found = find(game.getAsJsonArray("server"), "serverId", serverId);
            if (found != null) {
                area = found;
                gameId = s(game, "game_id");
            }
        }
        if (area == null) throw new ApiError(10001, "服务器不存在");
        for (User other : users.values()) {
            if (other != u && other.game != null && s(other.game, "serverId").equals(serverId)
                    && s(other.game, "playerName").equals(playerName)) {
                throw new ApiError(20004, "该游戏账号已被其他用户绑定");
            }
        }
        u.game = obj("game_id", gameId, "serverId", serverId, "serverName", s(area, "serverName"),
                "serverArea", s(area, "serverArea"), "playerName", playerName);
        return "绑定成功";
    }

    private Object unbindGame(Req r) throws ApiError {
        User u = user(r);
        if (u.game == null) throw new ApiError(10001, "未绑定游戏账号");
        u.game = null;
        return "解绑成功";
    }

    private JsonObject battle(User u) throws ApiError {
        if (u.game == null) throw new ApiError(10001, "未绑定游戏账号");
        return server.seedObject("battle");
    }

    /** The bound player's record: the seed's battle data under the bound name and server. */
    private Object battleDetail(Req r) throws ApiError {
        User u = user(r);
        JsonObject out = battle(u).deepCopy();
        out.remove("games");
        JsonObject top = out.has("top_list") ? out.getAsJsonObject("top_list") : new JsonObject();
        top.addProperty("name", s(u.game, "playerName"));
        top.addProperty("area_name", s(u.game, "serverName"));
        out.add("top_list", top);
        return out;
    }

    /** Recent matches of the bound player, newest first, 10 a page (page from 1), of the mode type. */
    private Object battleList(Req r) throws ApiError {
        User u = user(r);
        JsonArray games = battle(u).has("games") ? battle(u).getAsJsonArray("games") : new JsonArray();
        String type = r.p("type");
        JsonArray matching = new JsonArray();
        for (JsonElement e : games) {
            if (type.isEmpty() || type.equals("0") || s(e.getAsJsonObject(), "gameType").equals(type)) matching.add(e);
        }
        int page = Math.max(1, r.i("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < matching.size() && out.size() < 10; i++) out.add(matching.get(i));
        // The streak of the latest results: how many in a row, and 1 when they are wins.
        String latest = matching.size() == 0 ? "0" : s(matching.get(0).getAsJsonObject(), "win");
        int streak = 0;
        while (streak < matching.size() && s(matching.get(streak).getAsJsonObject(), "win").equals(latest)) streak++;
        return obj("gameCount", obj("sum", String.valueOf(streak), "type", latest.equals("1") ? "1" : "0"), "gameList", out);
    }
}
