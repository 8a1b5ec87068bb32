package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.d;
import static stubserver.StubServer.find;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * The coin shop: goods ("goods" in the seed) are sold in periods of a fixed number of shares paid
 * from the balance. Each share gets a code from 10000001; when a period sells out the lucky code is
 * drawn (the sum of the last 50 purchase times in milliseconds, modulo the shares, plus 10000001),
 * revealed after config drawDelaySeconds, and the next period of the goods opens. Purchase and win
 * records, claiming a prize with an address or QQ, shares of won prizes with photos, and the
 * user's addresses with the area list.
 *
 * Period tags as the app reads them: 1 open, 4 sold out and counting down, 3 drawn, 5 a draw that
 * failed (seed only, with its message). A goods may set its own drawDelaySeconds. Win record tags:
 * 0 waiting for the delivery details, 1 details given, 2 shipped (seed only). Lists asked with
 * type (or status) 0 and a cursor give the entries newer than the cursor, with type 1 those after it.
 */
final class Shop {

    static final class Period {
        String shopid;
        JsonObject goods;
        int qishu;
        long start;
        int sold;
        long soldOutAt;
        long drawAt;
        String winner;
        String luckyCode;
        String nextId = "";
        String failed;
        boolean notified;
        JsonObject claim;
        boolean shipped;

        int total() {
            return (int) d(goods, "total");
        }

        boolean revealed() {
            return winner != null && now() >= drawAt;
        }

        String tag() {
            return sold < total() ? "1" : failed != null ? "5" : revealed() ? "3" : "4";
        }
    }

    private final StubServer server;
    private final Map<String, Period> periods = new HashMap<>();
    private final List<Period> order = new ArrayList<>();
    private final JsonArray purchases = new JsonArray();
    private final Map<String, JsonArray> addresses = new HashMap<>();
    final JsonArray shares = new JsonArray();
    private int nextShopid = 1;
    private int nextBuy = 1;
    private int nextAddress = 1;
    private int nextShare = 1;

    Shop(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seedArray("goods")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("periods")) {
                try {
                    nextShopid = Math.max(nextShopid, Integer.parseInt(s(p.getAsJsonObject(), "shopid")) + 1);
                } catch (NumberFormatException ignored) {
                    // non-numeric ids leave the counter alone
                }
            }
        }
        for (JsonElement e : server.seedArray("goods")) {
            JsonObject goods = e.getAsJsonObject();
            List<Period> seeded = new ArrayList<>();
            for (JsonElement pe : goods.getAsJsonArray("periods")) {
                JsonObject p = pe.getAsJsonObject();
                Period period = new Period();
                period.shopid = s(p, "shopid");
                period.goods = goods;
                period.qishu = (int) d(p, "qishu");
                period.start = (long) d(p, "start");
                if (period.start == 0) period.start = now();
                if (!seeded.isEmpty()) seeded.get(seeded.size() - 1).nextId = period.shopid;
                periods.put(period.shopid, period);
                order.add(period);
                seeded.add(period);
            }
            JsonArray seedPeriods = goods.getAsJsonArray("periods");
            for (int i = 0; i < seeded.size(); i++) {
                Period period = seeded.get(i);
                JsonObject p = seedPeriods.get(i).getAsJsonObject();
                for (JsonElement b : p.has("buys") ? p.getAsJsonArray("buys") : new JsonArray()) {
                    JsonObject buy = b.getAsJsonObject();
                    long time = (long) d(buy, "time");
                    record(period, s(buy, "uid"), (int) d(buy, "count"), time == 0 ? now() : time);
                }
                if (period.winner != null && !s(p, "winner").isEmpty()) {
                    // A seed may name the winner of a sold-out period; the lucky code is then the
                    // winner's first code, so runs that start at different times agree.
                    for (JsonElement b : purchases) {
                        JsonObject buy = b.getAsJsonObject();
                        if (s(buy, "shopid").equals(period.shopid) && s(buy, "uid").equals(s(p, "winner"))) {
                            period.winner = s(p, "winner");
                            period.luckyCode = buy.getAsJsonArray("codes").get(0).getAsString();
                            break;
                        }
                    }
                }
                if (period.winner != null && p.has("failed")) {
                    period.failed = s(p, "failed");
                    period.winner = null;
                    period.luckyCode = null;
                }
                if (period.winner != null) {
                    period.drawAt = period.soldOutAt;
                    period.notified = p.has("notified") && p.get("notified").getAsBoolean();
                    if (p.has("claim")) period.claim = p.getAsJsonObject("claim");
                    period.shipped = p.has("shipped") && p.get("shipped").getAsBoolean();
                }
            }
        }
        for (JsonElement e : server.seedArray("addresses")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("addressid", String.valueOf(nextAddress++));
            addressesOf(s(a, "uid")).add(a);
        }
    }

    void routes() {
        server.route("jn/app/v1/index/slide", this::home);
        server.route("jn/app/v1/index/shoplist", this::shopList);
        server.route("jn/app/v1/index/single", this::winPrize);
        server.route("jn/app/v1/good/gooddetail", this::detail);
        server.route("jn/app/v1/participation/record", this::joinRecords);
        server.route("jn/app/v1/balance/pay", this::buy);
        server.route("jn/app/v1/brand/zone", this::tenYuan);
        server.route("jn/app/v1/brand/latest", this::latest);
        server.route("jn/app/v1/brand/request", r -> latestOne(r.p("shopid")));
        server.route("jn/app/v1/lastanswer", this::pastAnnounce);
        server.route("jn/app/v1/brand/purchase", this::purchaseRecords);
        server.route("jn/app/v1/brand/winning", this::winRecords);
        server.route("jn/app/v1/brand/winninginfo", this::winRecord);
        server.route("jn/app/v1/brand/address", this::claim);
        server.route("jn/app/v1/brand/bask", this::shareList);
        server.route("jn/app/v1/brand/addsingle", this::addShare);
        server.route("jn/app/v1/member/getaddress", r -> StubServer.list("list", addressesOf(server.accounts.userById(r).uid)));
        server.route("jn/app/v1/member/saveaddress", this::saveAddress);
        server.route("jn/app/v1/member/deladdress", this::deleteAddress);
        server.route("jn/app/v1/member/getareas", r -> obj("content", server.seedObject("areas")));
    }

    // ---------------------------------------------------------------- state

    /** Records a purchase of count shares and draws the period when it sells out. */
    private JsonObject record(Period p, String uid, int count, long time) {
        JsonArray codes = new JsonArray();
        for (int i = 0; i < count; i++) codes.add(String.valueOf(10000001 + p.sold + i));
        p.sold += count;
        JsonObject buy = obj("buyid", nextBuy++, "uid", uid, "shopid", p.shopid, "count", count, "codes", codes,
                "time", time, "timeMillis", time * 1000 + (nextBuy * 37) % 1000);
        purchases.add(buy);
        if (p.sold >= p.total()) draw(p, time);
        return buy;
    }

    private void draw(Period p, long time) {
        long sum = 0;
        for (int i = purchases.size() - 1, n = 0; i >= 0 && n < 50; i--, n++) {
            long ms = (long) d(purchases.get(i).getAsJsonObject(), "timeMillis");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(ms);
            sum += c.get(java.util.Calendar.HOUR_OF_DAY) * 10000000L + c.get(java.util.Calendar.MINUTE) * 100000L
                    + c.get(java.util.Calendar.SECOND) * 1000L + c.get(java.util.Calendar.MILLISECOND);
        }
        int lucky = 10000001 + (int) (sum % p.total());
        p.luckyCode = String.valueOf(lucky);
        for (JsonElement e : purchases) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "shopid").equals(p.shopid) && b.getAsJsonArray("codes").toString().contains("\"" + lucky + "\"")) {
                p.winner = s(b, "uid");
            }
        }
        p.soldOutAt = time;
        String delay = s(p.goods, "drawDelaySeconds");
        p.drawAt = time + Long.parseLong(delay.isEmpty() ? server.config("drawDelaySeconds", "0") : delay);
        if (p.nextId.isEmpty() && !"false".equals(s(p.goods, "autoNext"))) {
            Period next = new Period();
            next.shopid = String.valueOf(nextShopid++);
            next.goods = p.goods;
            next.qishu = p.qishu + 1;
            next.start = time;
            p.nextId = next.shopid;
            periods.put(next.shopid, next);
            order.add(next);
        }
    }

    JsonArray purchasesOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : purchases) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) out.add(e.deepCopy());
        }
        return out;
    }

    JsonArray addressesOf(String uid) {
        return addresses.computeIfAbsent(uid, k -> new JsonArray());
    }

    private int bought(Period p, String uid) {
        int n = 0;
        for (JsonElement e : purchases) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "shopid").equals(p.shopid) && s(b, "uid").equals(uid)) n += (int) d(b, "count");
        }
        return n;
    }

    private static String seconds(long epochSeconds) {
        return String.format(Locale.ROOT, "%d.000", epochSeconds);
    }

    // ---------------------------------------------------------------- views

    private JsonObject listItem(Period p) {
        return obj("shopid", p.shopid, "title", s(p.goods, "title"), "thumb", s(p.goods, "thumb"),
                "is_ten", s(p.goods, "is_ten").isEmpty() ? "0" : s(p.goods, "is_ten"), "price", s(p.goods, "price"),
                "participation", String.valueOf(p.sold), "total", String.valueOf(p.total()));
    }

    /** The product detail of a period (ProDetailBean.ProductBean), for the viewing uid. */
    JsonObject periodView(String shopid, String uid) {
        Period p = periods.get(shopid);
        if (p == null) return null;
        JsonArray myCodes = new JsonArray();
        for (JsonElement e : purchases) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "shopid").equals(p.shopid) && s(b, "uid").equals(uid)) myCodes.addAll(b.getAsJsonArray("codes"));
        }
        StringBuilder codes = new StringBuilder();
        for (JsonElement c : myCodes) codes.append(codes.length() == 0 ? "" : ",").append(c.getAsString());
        JsonObject view = obj("shopid", p.shopid, "title", s(p.goods, "title"), "title2", s(p.goods, "title2"),
                "thumb", s(p.goods, "thumb"), "picarr", p.goods.has("picarr") ? p.goods.get("picarr") : new JsonArray(),
                "qishu", String.valueOf(p.qishu), "yunjiage", s(p.goods, "price"), "zongrenshu", String.valueOf(p.total()),
                "canyurenshu", String.valueOf(p.sold), "is_ten", s(p.goods, "is_ten").isEmpty() ? "0" : s(p.goods, "is_ten"),
                "tag", p.tag(), "message", p.failed == null ? "" : p.failed, "next_id", p.sold >= p.total() ? p.nextId : "",
                "rule", s(p.goods, "rule"), "wap_link", s(p.goods, "wap_link"), "share", s(p.goods, "share"),
                "calculationDetail", server.baseUrl() + "static/calculation-" + p.shopid + ".html",
                "coinUrl", server.config("coinUrl", ""), "start_time", StubServer.dateTime(p.start),
                "stime", seconds(now()),
                "q_end_time", p.winner == null ? "" : p.revealed() ? StubServer.dateTime(p.drawAt) : seconds(p.drawAt),
                "curr_uinfo", obj("is_join", myCodes.size() > 0 ? "1" : "0", "gonumber", String.valueOf(myCodes.size()),
                        "goucode", myCodes.size() > 0 ? myCodes.get(0).getAsString() : "", "goucode_all", codes.toString()));
        if (p.revealed()) {
            view.addProperty("q_user_code", p.luckyCode);
            view.add("q_user", obj("uid", p.winner, "username", server.accounts.nickname(p.winner),
                    "img", server.accounts.avatar(p.winner), "renci", String.valueOf(bought(p, p.winner))));
        } else {
            view.addProperty("q_user_code", "");
        }
        return view;
    }

    private Object detail(Req r) throws ApiError {
        JsonObject view = periodView(r.p("id", "shopid"), r.p("uid"));
        if (view == null) throw new ApiError(10001, "商品不存在");
        return obj("list", view);
    }

    /** A drawn or counting-down period as the latest-results list reads it (LastResultBean.ShopEntity). */
    private JsonObject resultItem(Period p) {
        return obj("shopid", p.shopid, "title", s(p.goods, "title"), "thumb", s(p.goods, "thumb"),
                "nper", String.valueOf(p.qishu), "tag", p.tag(), "message", p.failed == null ? "" : p.failed, "q_end_time", seconds(p.drawAt),
                "username", p.revealed() ? server.accounts.nickname(p.winner) : "",
                "q_user", p.revealed() ? server.accounts.nickname(p.winner) : "",
                "q_user_code", p.revealed() ? p.luckyCode : "");
    }

    // ---------------------------------------------------------------- lists

    private List<Period> openPeriods(String sort, String orderBy) {
        List<Period> out = new ArrayList<>();
        for (Period p : order) {
            if (p.sold < p.total()) out.add(p);
        }
        switch (sort) {
            case "2":
                out.sort((a, b) -> Long.compare(b.start, a.start));
                break;
            case "3":
                out.sort((a, b) -> Double.compare(b.sold / (double) b.total(), a.sold / (double) a.total()));
                break;
            case "4":
                out.sort((a, b) -> "1".equals(orderBy) ? Integer.compare(a.total(), b.total()) : Integer.compare(b.total(), a.total()));
                break;
            default:
                out.sort((a, b) -> Integer.compare((int) d(b.goods, "headline"), (int) d(a.goods, "headline")));
        }
        return out;
    }

    private static JsonArray page(List<Period> periods, String after, int size, java.util.function.Function<Period, JsonObject> view) {
        JsonArray all = new JsonArray();
        for (Period p : periods) all.add(view.apply(p));
        return StubServer.pageAfter(all, "shopid", after, size);
    }

    /**
     * A page of rows (newest first) by a cursor id: type "1" gives the 10 rows after the cursor,
     * type "0" the rows newer than the cursor (all of the first page when there is none).
     */
    private static JsonArray cursorPage(String type, String cursor, JsonArray rows, String idField) {
        if (!"1".equals(type) && !cursor.isEmpty() && !cursor.equals("0")) {
            JsonArray newer = new JsonArray();
            for (JsonElement e : rows) {
                if (s(e.getAsJsonObject(), idField).equals(cursor)) return newer;
                newer.add(e);
            }
        }
        return StubServer.pageAfter(rows, idField, "1".equals(type) ? cursor : "", 10);
    }

    private JsonObject shopPage(Req r, boolean withHeader) {
        JsonObject out = new JsonObject();
        out.addProperty("num", 10);
        String after = withHeader ? "" : r.p("shopid");
        out.add("shop", page(openPeriods(r.p("type"), r.p("order")), after, 10, this::listItem));
        if (withHeader) {
            out.add("slide", server.seedArray("shopSlides"));
            JsonArray lottery = new JsonArray();
            List<Period> drawn = new ArrayList<>();
            for (Period p : order) {
                if (p.revealed()) drawn.add(p);
            }
            drawn.sort((a, b) -> Long.compare(b.drawAt, a.drawAt));
            for (Period p : drawn.subList(0, Math.min(10, drawn.size()))) {
                lottery.add("恭喜 " + server.accounts.nickname(p.winner) + " 获得 " + s(p.goods, "title"));
            }
            out.add("lottery", lottery);
        }
        return out;
    }

    private Object home(Req r) {
        return shopPage(r, true);
    }

    private Object shopList(Req r) {
        return shopPage(r, false);
    }

    /** The user's revealed wins not reported before (each is reported once). */
    private Object winPrize(Req r) {
        String uid = r.p("userid", "uid");
        JsonArray shop = new JsonArray();
        for (Period p : order) {
            if (p.revealed() && p.winner.equals(uid) && !p.notified && p.claim == null) {
                p.notified = true;
                shop.add(obj("shopid", p.shopid, "title", s(p.goods, "title"), "nper", p.qishu));
            }
        }
        return obj("num", shop.size(), "shop", shop);
    }

    /** Who joined the period, newest first, 20 a page after the otherId cursor. */
    private Object joinRecords(Req r) {
        Period p = periods.get(r.p("goodId", "shopid"));
        JsonArray rows = new JsonArray();
        if (p != null) {
            for (int i = purchases.size() - 1; i >= 0; i--) {
                JsonObject b = purchases.get(i).getAsJsonObject();
                if (!s(b, "shopid").equals(p.shopid)) continue;
                Accounts.User u = server.accounts.users.get(s(b, "uid"));
                String phone = u == null ? "" : u.phone;
                if (phone.length() >= 7) phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                rows.add(obj("dataId", s(b, "buyid"), "username", u == null ? "" : u.nickname,
                        "uphoto", u == null ? "" : u.avatar, "userPhone", phone, "count_gonumber", s(b, "count"),
                        "time", StubServer.dateTime((long) d(b, "time"))));
            }
        }
        String after = r.p("type").equals("1") ? r.p("otherId") : "";
        return StubServer.list("list", StubServer.pageAfter(rows, "dataId", after, 20));
    }

    /** UserApi.checkStock: buys goodNum shares of period dataId with the balance. */
    private Object buy(Req r) throws ApiError {
        Accounts.User u = server.accounts.user(r);
        Period p = periods.get(r.p("dataId", "shopid"));
        if (p == null) throw new ApiError(10001, "商品不存在");
        if (p.sold >= p.total()) {
            Period next = periods.get(p.nextId);
            if (next == null) throw new ApiError(10001, "本期已结束");
            throw new ApiError(10020, "本期已满，是否参与下一期",
                    obj("dataId", next.shopid, "less", String.valueOf(next.total() - next.sold), "pageList", new JsonArray()));
        }
        int num;
        try {
            num = Integer.parseInt(r.p("goodNum"));
        } catch (NumberFormatException e) {
            throw new ApiError(10001, "请选择购买人次");
        }
        if (num < 1) throw new ApiError(10001, "请选择购买人次");
        int left = p.total() - p.sold;
        if ("1".equals(s(p.goods, "is_ten")) && num % 10 != 0 && num != left) {
            throw new ApiError(10001, "十元专区须按10人次购买");
        }
        if (num > left) throw new ApiError(10001, "剩余人次不足，仅剩" + left + "人次");
        server.accounts.charge(u, num * d(p.goods, "price"), "竞购：" + s(p.goods, "title") + " 第" + p.qishu + "期", "3");
        record(p, u.uid, num, now());
        return obj("dataId", p.shopid, "less", String.valueOf(p.total() - p.sold), "pageList", new JsonArray());
    }

    private Object tenYuan(Req r) {
        List<Period> ten = new ArrayList<>();
        for (Period p : openPeriods("1", "")) {
            if ("1".equals(s(p.goods, "is_ten"))) ten.add(p);
        }
        JsonObject out = new JsonObject();
        out.addProperty("num", 10);
        out.add("shop", cursorPage(r.p("type"), r.p("shopid"), page(ten, "", Integer.MAX_VALUE, this::listItem), "shopid"));
        return out;
    }

    private List<Period> closed() {
        List<Period> out = new ArrayList<>();
        for (Period p : order) {
            if (p.winner != null || p.failed != null) out.add(p);
        }
        out.sort((a, b) -> Long.compare(b.drawAt, a.drawAt));
        return out;
    }

    /** Drawn and counting-down periods, latest first, 10 a page after the shopid cursor (type 1). */
    private Object latest(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("stime", now());
        out.addProperty("num", 10);
        out.add("shop", cursorPage(r.p("type"), r.p("shopid"), page(closed(), "", Integer.MAX_VALUE, this::resultItem), "shopid"));
        return out;
    }

    private Object latestOne(String shopid) {
        Period p = periods.get(shopid);
        JsonArray shop = new JsonArray();
        if (p != null && (p.winner != null || p.failed != null)) shop.add(resultItem(p));
        JsonObject out = obj("stime", now(), "num", shop.size());
        out.add("shop", shop);
        return out;
    }

    /** Past drawn periods of the same goods as period sid, latest first, after the dataId cursor. */
    private Object pastAnnounce(Req r) {
        Period of = periods.get(r.p("sid"));
        JsonArray rows = new JsonArray();
        for (Period p : closed()) {
            if (of != null && p.goods != of.goods) continue;
            if (!p.revealed()) continue;
            rows.add(obj("dataId", p.shopid, "timeNumber", String.valueOf(p.qishu), "q_end_time", StubServer.dateTime(p.drawAt),
                    "q_user_code", p.luckyCode, "q_user", obj("username", server.accounts.nickname(p.winner),
                            "img", server.accounts.avatar(p.winner), "renci", String.valueOf(bought(p, p.winner)))));
        }
        return StubServer.list("list", cursorPage(r.p("type"), r.p("dataId"), rows, "dataId"));
    }

    /** The user's purchases; type 2 in progress, 3 revealed, else all; after the buyid cursor. */
    private Object purchaseRecords(Req r) throws ApiError {
        Accounts.User u = server.accounts.userById(r);
        String type = r.p("type");
        JsonArray rows = new JsonArray();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JsonObject b = purchases.get(i).getAsJsonObject();
            if (!s(b, "uid").equals(u.uid)) continue;
            Period p = periods.get(s(b, "shopid"));
            boolean done = p.revealed();
            if (type.equals("2") && done || type.equals("3") && !done) continue;
            rows.add(obj("buyid", (int) d(b, "buyid"), "shopid", Integer.parseInt(p.shopid), "title", s(p.goods, "title"),
                    "thumb", s(p.goods, "thumb"), "nper", String.valueOf(p.qishu), "participate", s(b, "count"),
                    "tag", "2", "enume", done ? 1 : 2, "username", done ? server.accounts.nickname(p.winner) : "",
                    "qq", server.config("serviceQQ", "")));
        }
        String after = r.p("status").equals("1") ? r.p("buyid") : "";
        JsonObject out = StubServer.list("records", StubServer.pageAfter(rows, "buyid", after, 10));
        out.addProperty("num", 10);
        return out;
    }

    private JsonObject winView(Period p) {
        String tag = p.shipped ? "2" : p.claim != null ? "1" : "0";
        Accounts.User u = server.accounts.users.get(p.winner);
        JsonObject c = p.claim == null ? new JsonObject() : p.claim;
        return obj("shopid", p.shopid, "title", s(p.goods, "title"), "thumb", s(p.goods, "thumb"),
                "nper", String.valueOf(p.qishu), "participate", String.valueOf(bought(p, p.winner)),
                "q_user_code", p.luckyCode, "q_end_time", StubServer.dateTime(p.drawAt), "tag", tag,
                "product_type", s(p.goods, "product_type").isEmpty() ? "1" : s(p.goods, "product_type"),
                "userid", p.winner, "username", u == null ? "" : u.nickname, "userthumb", u == null ? "" : u.avatar,
                "consigne", s(c, "consigne"), "mobile", s(c, "mobile"), "address", s(c, "address"), "qq", s(c, "qq"),
                "msg", sharedBy(p, p.winner) ? "1" : "0",
                "detailsurl", s(p.goods, "wap_link"));
    }

    private List<Period> winsOf(String uid) {
        List<Period> out = new ArrayList<>();
        for (Period p : closed()) {
            if (p.revealed() && p.winner.equals(uid)) out.add(p);
        }
        return out;
    }

    private Object winRecords(Req r) throws ApiError {
        Accounts.User u = server.accounts.userById(r);
        JsonArray rows = new JsonArray();
        for (Period p : winsOf(u.uid)) rows.add(winView(p));
        // WinRecordActivity asks type 1 with shopid "0" for the first page, type 0 after the cursor for more.
        JsonObject out = obj("num", "10");
        out.add("shop", StubServer.pageAfter(rows, "shopid", r.p("shopid"), 10));
        return out;
    }

    private Object winRecord(Req r) throws ApiError {
        Accounts.User u = server.accounts.userById(r);
        Period p = periods.get(r.p("shopid"));
        if (p == null || !p.revealed() || !p.winner.equals(u.uid)) throw new ApiError(10001, "没有这条中奖记录");
        JsonArray shop = new JsonArray();
        shop.add(winView(p));
        JsonObject out = obj("num", "1");
        out.add("shop", shop);
        return out;
    }

    /** The delivery details of a won prize: name, phone and address, or a QQ for virtual goods. */
    private Object claim(Req r) throws ApiError {
        Period p = periods.get(r.p("shopid"));
        if (p == null || !p.revealed()) throw new ApiError(10001, "没有这条中奖记录");
        String claimer = r.p("userid", "uid");
        if (!claimer.equals(p.winner)) throw new ApiError(10001, "没有这条中奖记录");
        if (p.claim != null) throw new ApiError(10001, "收货信息已确认");
        boolean virtual = "0".equals(r.p("product")) || "0".equals(s(p.goods, "product_type"));
        if (virtual) {
            if (!r.p("qq").matches("\\d{5,12}")) throw new ApiError(10001, "请输入正确的QQ号");
        } else if (r.p("consigne").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
            throw new ApiError(10001, "请填写收货人、手机号和地址");
        }
        p.claim = obj("consigne", r.p("consigne"), "mobile", r.p("mobile"), "address", r.p("address"), "qq", r.p("qq"),
                "time", now());
        return new JsonObject();
    }

    // ---------------------------------------------------------------- shares of won prizes

    private boolean sharedBy(Period p, String uid) {
        for (JsonElement e : shares) {
            if (s(e.getAsJsonObject(), "shopid").equals(p.shopid) && s(e.getAsJsonObject(), "userid").equals(uid)) return true;
        }
        return false;
    }

    private JsonObject shareView(JsonObject sh) {
        Period p = periods.get(s(sh, "shopid"));
        Accounts.User u = server.accounts.users.get(s(sh, "userid"));
        return obj("sd_id", s(sh, "sd_id"), "sd_shopid", p == null ? 0 : Integer.parseInt(p.shopid),
                "sd_qishu", p == null ? "" : String.valueOf(p.qishu), "sd_content", s(sh, "content"),
                "sd_time", StubServer.dateTime((long) d(sh, "time")), "title", p == null ? "" : s(p.goods, "title"),
                "username", u == null ? "" : u.nickname, "userthumb", u == null ? "" : u.avatar,
                "code", p == null ? "" : p.luckyCode, "participate", p == null ? "" : String.valueOf(bought(p, s(sh, "userid"))),
                "photolist", sh.get("photos"), "thumblist", sh.get("photos"));
    }

    /** Shares, newest first; of one goods when shopid is given; status 1 pages after the sid cursor. */
    private Object shareList(Req r) {
        Period of = periods.get(r.p("shopid"));
        JsonArray rows = new JsonArray();
        for (int i = shares.size() - 1; i >= 0; i--) {
            JsonObject sh = shares.get(i).getAsJsonObject();
            Period p = periods.get(s(sh, "shopid"));
            if (of != null && (p == null || p.goods != of.goods)) continue;
            rows.add(shareView(sh));
        }
        JsonObject out = StubServer.list("records", cursorPage(r.p("status"), r.p("sid"), rows, "sd_id"));
        out.addProperty("num", "10");
        return out;
    }

    /** A winner's share of a prize: text and photos (multipart). */
    private Object addShare(Req r) throws ApiError {
        String uid = r.p("userid");
        Period p = periods.get(r.p("shopid"));
        if (p == null || !p.revealed() || !p.winner.equals(uid)) throw new ApiError(10001, "只能晒自己获得的商品");
        String content = r.p("content");
        if (content.isEmpty()) throw new ApiError(10001, "请填写晒单内容");
        JsonArray photos = new JsonArray();
        for (StubServer.Part part : r.files) {
            String name = "share/" + p.shopid + "-" + server.files.size() + ".png";
            server.files.put(name, part.body);
            photos.add(server.baseUrl() + "static/" + name);
        }
        JsonObject sh = obj("sd_id", String.valueOf(nextShare++), "userid", uid, "shopid", p.shopid, "content", content,
                "photos", photos, "time", now());
        shares.add(sh);
        return shareView(sh);
    }

    // ---------------------------------------------------------------- addresses

    private Object saveAddress(Req r) throws ApiError {
        Accounts.User u = server.accounts.userById(r);
        JsonArray list = addressesOf(u.uid);
        if (r.p("shouhuoren").isEmpty() || r.p("mobile").isEmpty() || r.p("jiedao").isEmpty()) {
            throw new ApiError(10001, "请填写收货人、手机号和详细地址");
        }
        JsonObject a = r.p("addressid").isEmpty() ? null : find(list, "addressid", r.p("addressid"));
        if (a == null) {
            a = obj("addressid", String.valueOf(nextAddress++), "uid", u.uid);
            list.add(a);
        }
        for (String f : new String[]{"shouhuoren", "mobile", "sheng", "shi", "xian", "jiedao"}) a.addProperty(f, r.p(f));
        boolean isDefault = "1".equals(r.p("tag")) || list.size() == 1;
        if (isDefault) {
            for (JsonElement e : list) e.getAsJsonObject().addProperty("tag", "0");
        }
        a.addProperty("tag", isDefault ? "1" : "0");
        return new JsonObject();
    }

    private Object deleteAddress(Req r) throws ApiError {
        Accounts.User u = server.accounts.userById(r);
        JsonArray list = addressesOf(u.uid);
        JsonObject a = find(list, "addressid", r.p("addressid"));
        if (a == null) throw new ApiError(10001, "地址不存在");
        list.remove(a);
        if ("1".equals(s(a, "tag")) && list.size() > 0) list.get(0).getAsJsonObject().addProperty("tag", "1");
        return new JsonObject();
    }
}
