package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.d;
import static stubserver.StubServer.find;
import static stubserver.StubServer.money;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * Guessing: categories, match guesses and topic guesses with their options (from the seed's
 * "guesses"; a guess with a gameId belongs to that match of "matches"), placing a bet (the stake
 * leaves the balance), my bets with the profit summary, and the rankings of a guess (latest
 * bettors, biggest stakes, top earners).
 *
 * Guess status types as the app's v1 screens read them: 0 open, 1 not yet open, 2 ended (the
 * option with win 1 won), 3 closed. A guess with "void": true makes its bets void. A
 * bet is pending until its guess ends; bet status types: 0 pending, 1 won, 2 lost, 3 void.
 */
final class Guessing {

    private final StubServer server;
    private final JsonArray bets = new JsonArray();
    private int nextOrder = 1;

    Guessing(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seedArray("bets")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject guess = guess(s(b, "guessId"));
            JsonObject option = guess == null ? null : find(guess.getAsJsonArray("options"), "optionId", s(b, "optionId"));
            if (option == null) continue;
            b.addProperty("orderId", String.valueOf(nextOrder++));
            b.addProperty("opt", s(option, "optionName"));
            b.addProperty("odds", s(option, "odds"));
            b.addProperty("title", s(guess, "title"));
            if (s(b, "times").isEmpty()) b.addProperty("times", String.valueOf(now()));
            bets.add(b);
        }
    }

    void routes() {
        server.route("app/jn/v1/guess/game/category", r -> StubServer.list("list", server.seedArray("guessCategories")));
        server.route("app/jn/v1/guess/game/list", this::matchGuesses);
        server.route("app/jn/v1/guess/topic/list", this::topicGuesses);
        server.route("app/jn/v1/guess/detail", this::detail);
        server.route("app/jn/v1/guess/bet", this::bet);
        server.route("app/jn/v1/guess/me", this::myBets);
        server.route("app/jn/v1_3/bet/topiclist", this::topicList);
        server.route("app/jn/v1_3/bet/list", this::winnerList);
    }

    // ---------------------------------------------------------------- lookups and views

    JsonObject guess(String guessId) {
        return find(server.seedArray("guesses"), "guessId", guessId);
    }

    /** The guesses of a match, in seed order. */
    List<JsonObject> guessesOf(String gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.seedArray("guesses")) {
            if (!gameId.isEmpty() && s(e.getAsJsonObject(), "gameId").equals(gameId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static int statusType(JsonObject guess) {
        JsonElement st = guess.get("status");
        return st != null && st.isJsonObject() ? (int) d(st.getAsJsonObject(), "type") : 0;
    }

    /** Open for bets: status 0 and the end time not passed. */
    private static boolean open(JsonObject guess) {
        long end = (long) d(guess, "endTime");
        return statusType(guess) == 0 && (end == 0 || end > now());
    }

    /** The status the app shows: an open guess whose end time passed shows as closed. */
    private static JsonObject status(JsonObject guess) {
        JsonObject st = guess.has("status") ? guess.getAsJsonObject("status").deepCopy() : obj("type", 0, "message", "竞猜");
        if (statusType(guess) == 0 && !open(guess)) {
            st.addProperty("type", 3);
            st.addProperty("message", "已封盘");
        }
        return st;
    }

    private int joinNum(JsonObject guess) {
        Map<String, Boolean> users = new LinkedHashMap<>();
        for (JsonElement e : bets) {
            if (s(e.getAsJsonObject(), "guessId").equals(s(guess, "guessId"))) users.put(s(e.getAsJsonObject(), "uid"), true);
        }
        return (int) d(guess, "joinBase") + users.size();
    }

    /** A guess as the app's guess beans read it (MatchDetailBean.GuessBean, TopicGuessBean.ListBean, ...). */
    JsonObject view(JsonObject guess) {
        JsonArray options = new JsonArray();
        for (JsonElement e : guess.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            options.add(obj("optionId", s(o, "optionId"), "optionName", s(o, "optionName"), "odds", s(o, "odds"),
                    "win", (int) d(o, "win")));
        }
        return obj("guessId", s(guess, "guessId"), "guessType", s(guess, "guessType"), "gameId", s(guess, "gameId"),
                "title", s(guess, "title"), "desc", s(guess, "desc"), "pic", s(guess, "pic"), "url", s(guess, "url"),
                "endTime", s(guess, "endTime"), "joinNum", String.valueOf(joinNum(guess)), "status", status(guess),
                "options", options);
    }

    JsonArray matchGuessViews(String gameId) {
        JsonArray out = new JsonArray();
        for (JsonObject g : guessesOf(gameId)) out.add(view(g));
        return out;
    }

    /** Status of a bet from its guess: 0 pending, 1 won, 2 lost, 3 void; and what it won. */
    private JsonObject betView(JsonObject bet) {
        JsonObject guess = guess(s(bet, "guessId"));
        int type = 0;
        double win = 0;
        if (guess != null && guess.has("void") && guess.get("void").getAsBoolean()) {
            type = 3;
        } else if (guess != null && statusType(guess) == 2) {
            JsonObject option = find(guess.getAsJsonArray("options"), "optionId", s(bet, "optionId"));
            if (option != null && d(option, "win") == 1) {
                type = 1;
                win = d(bet, "money") * d(bet, "odds");
            } else {
                type = 2;
            }
        }
        return obj("orderId", s(bet, "orderId"), "title", s(bet, "title"), "opt", s(bet, "opt"), "odds", s(bet, "odds"),
                "money", s(bet, "money"), "times", (long) d(bet, "times"), "status", obj("type", type),
                "win", money(win), "guessId", s(bet, "guessId"), "optionId", s(bet, "optionId"));
    }

    JsonArray betsOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : bets) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) out.add(betView(e.getAsJsonObject()));
        }
        return out;
    }

    // ---------------------------------------------------------------- routes

    /**
     * Matches of a category that have guesses (all categories for one that is not a category, such
     * as the app's starting "0"); 10 a page after the gameId cursor (type 1).
     */
    private Object matchGuesses(Req r) {
        String category = r.p("catetoryId", "categoryId");
        boolean known = find(server.seedArray("guessCategories"), "catetoryId", category) != null;
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.seedArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (known && !s(m, "categoryId").equals(category)) continue;
            List<JsonObject> guesses = guessesOf(s(m, "gameId"));
            if (guesses.isEmpty()) continue;
            JsonObject shown = guesses.get(0);
            for (JsonObject g : guesses) {
                if (open(g)) {
                    shown = g;
                    break;
                }
            }
            rows.add(obj("gameId", s(m, "gameId"), "title", s(m, "title"), "endTime", s(shown, "endTime"),
                    "status", status(shown), "teamA", team(m, "teamA"), "teamB", team(m, "teamB")));
        }
        String after = r.p("type").equals("1") ? r.p("gameId") : "";
        return StubServer.list("list", StubServer.pageAfter(rows, "gameId", after, 10));
    }

    static JsonObject team(JsonObject match, String key) {
        JsonObject t = match.has(key) ? match.getAsJsonObject(key) : new JsonObject();
        return obj("teamId", s(t, "teamId"), "name", s(t, "name"), "logo", s(t, "logo"), "score", s(t, "score"));
    }

    /** Topic guesses (no gameId); 10 a page after the guessId cursor (type 1). */
    private Object topicGuesses(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.seedArray("guesses")) {
            if (s(e.getAsJsonObject(), "gameId").isEmpty()) rows.add(view(e.getAsJsonObject()));
        }
        String after = r.p("type").equals("1") ? r.p("guessId") : "";
        JsonObject out = StubServer.list("list", StubServer.pageAfter(rows, "guessId", after, 10));
        out.addProperty("coinUrl", server.config("coinUrl", ""));
        return out;
    }

    /** One guess with its latest bettors, stake ranking and top earners. */
    private Object detail(Req r) throws ApiError {
        JsonObject guess = guess(r.p("guessId"));
        if (guess == null) throw new ApiError(10001, "竞猜不存在");
        Map<String, Double> stakes = new LinkedHashMap<>();
        Map<String, Double> earnings = new LinkedHashMap<>();
        List<JsonObject> latest = new ArrayList<>();
        for (JsonElement e : bets) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "guessId").equals(s(guess, "guessId"))) continue;
            latest.add(0, b);
            stakes.merge(s(b, "uid"), d(b, "money"), Double::sum);
            JsonObject v = betView(b);
            if (s(v.getAsJsonObject("status"), "type").equals("1")) earnings.merge(s(b, "uid"), d(v, "win"), Double::sum);
        }
        JsonArray recordList = new JsonArray();
        for (JsonObject b : latest.subList(0, Math.min(20, latest.size()))) {
            recordList.add(obj("nickname", server.accounts.nickname(s(b, "uid")), "icon", server.accounts.avatar(s(b, "uid")),
                    "money", s(b, "money"), "time", s(b, "times")));
        }
        JsonObject out = new JsonObject();
        out.add("content", view(guess));
        out.add("recordList", recordList);
        out.add("betList", ranking(stakes));
        out.add("earningList", ranking(earnings));
        out.addProperty("coinUrl", server.config("coinUrl", ""));
        return out;
    }

    private JsonArray ranking(Map<String, Double> totals) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Double> e : entries.subList(0, Math.min(20, entries.size()))) {
            out.add(obj("nickname", server.accounts.nickname(e.getKey()), "icon", server.accounts.avatar(e.getKey()),
                    "money", money(e.getValue())));
        }
        return out;
    }

    /** AppApi.placeGuessBet (encrypted form): uid, token, guessType, guessId, optionId, money. */
    private Object bet(Req r) throws ApiError {
        Accounts.User u = server.accounts.user(r);
        JsonObject guess = guess(r.p("guessId"));
        if (guess == null) throw new ApiError(10001, "竞猜不存在");
        if (!open(guess)) throw new ApiError(10001, "竞猜已截止");
        String optionId = r.p("optionId");
        if (optionId.isEmpty()) throw new ApiError(10001, "请选择竞猜选项");
        JsonObject option = find(guess.getAsJsonArray("options"), "optionId", optionId);
        if (option == null) throw new ApiError(10001, "竞猜选项不存在");
        int stake;
        try {
            stake = Integer.parseInt(r.p("money"));
        } catch (NumberFormatException e) {
            throw new ApiError(10001, "请输入竞猜金额");
        }
        if (stake < 1 || stake > 1000) throw new ApiError(10001, "竞猜金额为1到1000竞币");
        server.accounts.charge(u, stake, "竞猜：" + s(guess, "title"), "2");
        JsonObject b = obj("orderId", String.valueOf(nextOrder++), "uid", u.uid, "guessId", s(guess, "guessId"),
                "guessType", r.p("guessType"), "optionId", optionId, "opt", s(option, "optionName"),
                "odds", s(option, "odds"), "money", String.valueOf(stake), "title", s(guess, "title"),
                "times", String.valueOf(now()));
        bets.add(b);
        return "竞猜成功";
    }

    /** My bets newest first, 10 a page after the orderId cursor (type 1), with the summary. */
    private Object myBets(Req r) throws ApiError {
        Accounts.User u = server.accounts.user(r);
        JsonArray mine = betsOf(u.uid);
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : mine) sorted.add(0, e);
        sorted.sort((a, b) -> Long.compare((long) d(b.getAsJsonObject(), "times"), (long) d(a.getAsJsonObject(), "times")));
        JsonArray newest = new JsonArray();
        for (JsonElement e : sorted) newest.add(e);
        long now = now();
        long day = StubServer.dayStart(now);
        double today = 0, week = 0, month = 0;
        int settled = 0, won = 0;
        for (JsonElement e : mine) {
            JsonObject b = e.getAsJsonObject();
            int type = (int) d(b.getAsJsonObject("status"), "type");
            if (type != 1 && type != 2) continue;
            settled++;
            if (type == 1) won++;
            double profit = d(b, "win") - d(b, "money");
            long t = (long) d(b, "times");
            if (t >= day) today += profit;
            if (t >= day - 6 * 86400L) week += profit;
            if (t >= day - 29 * 86400L) month += profit;
        }
        JsonObject earning = obj("today", money(today), "week", money(week), "month", money(month),
                "guess_number", String.valueOf(mine.size()), "win_number", String.valueOf(won),
                "win_rate", (settled == 0 ? 0 : Math.round(won * 100.0 / settled)) + "%");
        String after = r.p("type").equals("1") ? r.p("orderId") : "";
        JsonObject out = StubServer.list("list", StubServer.pageAfter(newest, "orderId", after, 10));
        out.add("earning", earning);
        return out;
    }

    /** The v1_3 status types: 1 not open, 2 open, 3 closed, 5 ended. */
    private static int v13Status(JsonObject guess) {
        int t = (int) d(status(guess), "type");
        return t == 0 ? 2 : t == 1 ? 1 : t == 2 ? 5 : 3;
    }

    /** Topic guesses as the push screen lists them, 5 a page (pageSize) ending before itemDate. */
    private Object topicList(Req r) {
        int size = Math.max(1, r.i("pageSize", 5));
        long before = r.l("itemDate", 0);
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : server.seedArray("guesses")) {
            JsonObject g = e.getAsJsonObject();
            if (s(g, "gameId").isEmpty()) topics.add(g);
        }
        topics.sort((a, b) -> Long.compare((long) d(b, "endTime"), (long) d(a, "endTime")));
        JsonArray rows = new JsonArray();
        for (JsonObject g : topics) {
            long end = (long) d(g, "endTime");
            if (before > 0 && end >= before) continue;
            if (rows.size() >= size) break;
            JsonArray ht = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("options")) {
                JsonObject o = e.getAsJsonObject();
                ht.add(obj("dataId", s(o, "optionId"), "title", s(o, "optionName"), "odds", s(o, "odds"),
                        "win", s(o, "win"), "thumbnail", s(o, "thumbnail"), "width", width(g, s(o, "optionId"))));
            }
            rows.add(obj("gameId", s(g, "guessId"), "name", s(g, "title"), "excerpt", s(g, "desc"),
                    "thumbnail", s(g, "pic"), "shareUrl", s(g, "url"), "changyanSid", "guess-" + s(g, "guessId"),
                    "etimes", end, "joinNum", String.valueOf(joinNum(g)), "status", obj("type", v13Status(g)), "ht", ht));
        }
        return StubServer.list("list", rows);
    }

    /** An option's share of its guess's bets in percent, one decimal; "" for none (the app shows 0%). */
    private String width(JsonObject guess, String optionId) {
        int all = 0, on = 0;
        for (JsonElement e : bets) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "guessId").equals(s(guess, "guessId"))) continue;
            all++;
            if (s(b, "optionId").equals(optionId)) on++;
        }
        return on == 0 ? "" : String.valueOf(Math.round(on * 1000.0 / all) / 10.0);
    }

    /**
     * Matches with a two-way winner guess, grouped by day (as the push screen's sticky list reads
     * them): gameId is the guess's id, dataId the match's; option "1" is team A, "2" team B.
     */
    private Object winnerList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String category = r.p("gameId");
        boolean known = find(server.seedArray("guessCategories"), "catetoryId", category) != null;
        for (JsonElement e : server.seedArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (known && !s(m, "categoryId").equals(category)) continue;
            for (JsonObject g : guessesOf(s(m, "gameId"))) {
                JsonArray options = g.getAsJsonArray("options");
                JsonObject a = find(options, "optionId", "1");
                JsonObject b = find(options, "optionId", "2");
                if (options.size() != 2 || a == null || b == null) continue;
                JsonObject teamA = team(m, "teamA");
                teamA.addProperty("odds", d(a, "odds"));
                JsonObject teamB = team(m, "teamB");
                teamB.addProperty("odds", d(b, "odds"));
                rows.add(obj("gameId", s(g, "guessId"), "dataId", s(m, "gameId"), "name", s(m, "matchName"),
                        "title", s(m, "title"), "time", s(m, "time"), "etimes", (long) d(g, "endTime"),
                        "joinNum", String.valueOf(joinNum(g)), "status", obj("type", v13Status(g)),
                        "teamA", teamA, "teamB", teamB));
                break;
            }
        }
        return StubServer.list("list", server.content.byDay(rows, r.i("type", 0), r.p("itemDate"), "content"));
    }
}
