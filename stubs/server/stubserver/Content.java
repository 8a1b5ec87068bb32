package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.d;
import static stubserver.StubServer.find;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * Content read from the seed: splash, update, events, home categories and the feed per category
 * (paged by item), votes and scores on feed rows, special topics, picture albums, detail pages,
 * videos per category (each user is served the videos not yet seen in this session), the playable
 * address that a video site answers for a video (video/source), view counts, video columns,
 * matches per category grouped by day (their status comes from the start time and duration:
 * 1 not started, 2 live, 3 finished), match detail with its guesses, live addresses, team
 * support, match reservations, teams and players with their news, pictures, matches and likes.
 */
final class Content {

    private final StubServer server;
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, Set<String>> votes = new HashMap<>();
    private final Map<String, Integer> support = new HashMap<>();
    private final Set<String> supporters = new HashSet<>();
    private final Set<String> reservations = new HashSet<>();
    private final Map<String, Set<String>> served = new HashMap<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private final Set<String> likers = new HashSet<>();
    private int nextSession = 1;

    Content(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seedArray("feed")) index(e.getAsJsonObject());
        for (JsonElement t : server.seedArray("specialTopics")) {
            JsonObject topic = t.getAsJsonObject();
            if (topic.has("taglist")) {
                for (JsonElement group : topic.getAsJsonArray("taglist")) {
                    for (JsonElement e : group.getAsJsonArray()) index(e.getAsJsonObject());
                }
            }
        }
    }

    private void index(JsonObject item) {
        if (!items.containsKey(s(item, "dataId"))) items.put(s(item, "dataId"), item);
    }

    void routes() {
        server.route("app/jn/v1/screen/setScreen", r -> server.seedObject("splash"));
        server.route("app/jn/v1/getVersion", this::update);
        server.route("app/jn/v1/event/home", r -> server.seedObject("event"));
        server.route("app/jn/v1/event/list", r -> StubServer.list("list", server.seedArray("events")));
        server.route("app/jn/v1_3/home/category", r -> StubServer.list("list", server.seedArray("homeCategories")));
        server.route("app/jn/v1/index/content", this::feed);
        server.route("app/jn/v1_4/vote/listvote", this::vote);
        server.route("app/jn/v1_4/vote/listgrade", this::score);
        server.route("app/jn/v1_5/album/simple_list", this::specialTopic);
        server.route("app/jn/v1_2/detail/images", r -> required(find(server.seedArray("albums"), "dataId", r.p("dataId"))));
        server.route("app/jn/v1_2/detail/news", this::detail);
        server.route("app/jn/v1_2/album/article", this::detail);
        server.route("app/jn/v1_4/video/detail", this::detail);
        server.route("app/jn/v1_4/video/detail/game", this::detail);
        server.route("app/jn/v1_3/game/detail", r -> matchPage(r.p("dataId", "gameId")));
        server.route("app/jn/v1_3/game/ranking", r -> required(find(server.seedArray("rankings"), "typeId", r.p("typeId"))));
        server.route("app/jn/v2/video/list", this::videos);
        server.route("app/jn/v1/video/count", this::videoCount);
        server.route("video/source", this::videoSource);
        server.route("app/jn/v1_3/video/listmenu", r -> StubServer.list("list", server.seedArray("videoColumns")));
        server.route("app/jn/v1_3/column/list", this::columnList);
        server.route("app/jn/v1_1/game/list", this::competitionList);
        server.route("app/jn/v1/game/match/options", this::matchOptions);
        server.route("app/jn/v1_1/game/detail", r -> matchDetail(r.p("gameId")));
        server.route("app/jn/v1/game/support", this::supportTeam);
        server.route("app/jn/v1_2/game/support", this::supportTeam);
        server.route("app/jn/v1_3/live/play", this::livePlay);
        server.route("app/jn/v1/game/match/list", r -> matchDays(r, "matchId", r.p("matchId")));
        server.route("app/jn/v1_3/game/matchlist", r -> matchDays(r, "team", r.p("teamId", "playerId")));
        server.route("app/jn/v1_2/game/reserve", this::reserve);
        server.route("app/jn/v1_3/game/info", this::teamInfo);
        server.route("app/jn/v1_3/game/piclist", this::pictures);
        server.route("app/jn/v1_3/game/newslist", this::teamNews);
        server.route("app/jn/v1_3/game/vote", this::like);
    }

    private static JsonObject required(JsonObject o) throws ApiError {
        if (o == null) throw new ApiError(10001, "内容不存在");
        return o;
    }

    // ---------------------------------------------------------------- start-up data

    /**
     * The seed's update when the app's version code is older than its versionCode, else type 0;
     * type 2 (forced) when it is older than minVersionCode.
     */
    private Object update(Req r) {
        JsonObject u = server.seedObject("update").deepCopy();
        if (r.l("code", 0) >= (long) d(u, "versionCode")) u.addProperty("type", 0);
        else if (r.l("code", 0) < (long) d(u, "minVersionCode")) u.addProperty("type", 2);
        return u;
    }

    // ---------------------------------------------------------------- feed

    private JsonArray feedOf(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.seedArray("feed")) {
            JsonObject item = e.getAsJsonObject();
            JsonElement tags = item.get(key);
            boolean match = value.isEmpty();
            if (tags != null && tags.isJsonArray()) {
                for (JsonElement t : tags.getAsJsonArray()) match |= t.getAsString().equals(value);
            } else if (tags != null) {
                match |= tags.getAsString().equals(value);
            }
            if (match) out.add(item);
        }
        out.sort((a, b) -> Long.compare((long) d(b, "updateTime"), (long) d(a, "updateTime")));
        JsonArray arr = new JsonArray();
        for (JsonObject o : out) arr.add(o);
        return arr;
    }

    /** A page of one category's feed with its two matches; the first page (type 0) also has the banner. */
    private Object feed(Req r) {
        String catId = r.p("catId");
        int size = Math.max(1, r.i("pageSize", 10));
        JsonArray all = feedOf("catId", catId);
        JsonObject out = new JsonObject();
        JsonArray games = new JsonArray();
        for (JsonObject m : matchesNearNow(catId)) {
            if (games.size() == 2) break;
            int phase = phase(m);
            boolean guess = false;
            for (JsonObject g : server.guessing.guessesOf(s(m, "gameId"))) guess |= "0".equals(s(g.getAsJsonObject("status"), "type"));
            int type = phase == 1 && guess ? 4 : phase;
            games.add(obj("gameId", s(m, "gameId"), "title", s(m, "title"), "status", obj("type", type, "message", message(m)),
                    "teamA", Guessing.team(m, "teamA"), "teamB", Guessing.team(m, "teamB")));
        }
        out.add("game", games);
        if (r.p("type").equals("1")) {
            out.add("list", StubServer.pageAfter(all, "dataId", r.p("itemId"), size));
            return out;
        }
        out.add("list", StubServer.pageAfter(all, "dataId", "", size));
        JsonObject sliders = server.seedObject("sliders");
        out.add("slider", sliders.has(catId) ? sliders.get(catId) : new JsonArray());
        out.add("columns", server.seedArray("homeColumns"));
        return out;
    }

    /** Counts a vote for one side of a feed row and answers the row's new ratios (percent, as the app shows them). */
    private Object vote(Req r) throws ApiError {
        JsonObject item = required(items.get(r.p("dataId")));
        String select = r.need("select", "请选择");
        JsonArray options = item.has("vote") ? item.getAsJsonArray("vote") : new JsonArray();
        JsonObject chosen = find(options, "select", select);
        if (chosen == null) throw new ApiError(10001, "投票选项不存在");
        String voter = r.p("uid");
        if (!voter.equals("0") && !voter.isEmpty()
                && !votes.computeIfAbsent("vote:" + s(item, "dataId"), k -> new HashSet<>()).add(voter)) {
            throw new ApiError(10001, "已经投过票了");
        }
        chosen.addProperty("count", (long) d(chosen, "count") + 1);
        double total = 0;
        for (JsonElement e : options) total += d(e.getAsJsonObject(), "count");
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("ratio", Math.round(d(o, "count") * 1000 / total) / 10.0);
        }
        return obj("dataId", s(item, "dataId"), "vote", options);
    }

    /** Counts a score from 0 to 100 for a feed row and answers its new average. */
    private Object score(Req r) throws ApiError {
        JsonObject item = required(items.get(r.p("dataId")));
        int score = r.i("score", -1);
        if (score < 0 || score > 100) throw new ApiError(10001, "评分为0到100");
        String voter = r.p("uid");
        if (!voter.equals("0") && !voter.isEmpty()
                && !votes.computeIfAbsent("score:" + s(item, "dataId"), k -> new HashSet<>()).add(voter)) {
            throw new ApiError(10001, "已经评过分了");
        }
        double n = d(item, "scoreCount");
        double avg = (d(item, "avg") * n + score) / (n + 1);
        item.addProperty("scoreCount", (long) n + 1);
        item.addProperty("avg", String.format(Locale.ROOT, "%.1f", avg));
        item.addProperty("progress", (int) Math.round(avg));
        return obj("dataId", s(item, "dataId"), "avg", s(item, "avg"), "progress", (int) Math.round(avg));
    }

    private Object specialTopic(Req r) throws ApiError {
        return required(find(server.seedArray("specialTopics"), "dataId", r.p("dataId")));
    }

    /**
     * A detail page's data (the H5 pages read it); a video without its own entry answers one made from
     * its list entry (the page plays videoUrl itself); a match id answers the match detail.
     */
    private Object detail(Req r) throws ApiError {
        JsonObject d = find(server.seedArray("details"), "dataId", r.p("dataId"));
        if (d != null) return d;
        JsonObject v = find(server.seedArray("videos"), "videoId", r.p("dataId"));
        if (v != null) {
            return obj("dataId", s(v, "videoId"), "title", s(v, "title"), "author", s(v, "author"), "thumbnail", s(v, "thumbnail"),
                    "videoUrl", v.has("file") ? s(v, "file") : s(v, "atomAddress"), "changyanSid", "video-" + s(v, "videoId"),
                    "shareUrl", server.baseUrl() + "static/video-" + s(v, "videoId") + ".html");
        }
        return matchDetail(r.p("dataId"));
    }

    // ---------------------------------------------------------------- videos

    /**
     * Videos of a category for one viewer: each answer holds videos this viewer was not yet served
     * in the session, 6 at most; requestId names the session, and one this viewer does not hold ("0" or
     * empty on a first load, after a login or logout) starts a new one. A first load (type -1) with the
     * requestId of a kept list continues that session, so the list gets only videos it does not show yet.
     * A _token that is sent must be md5("SALT" + md5(userId)), as VideoHotFragment makes it.
     */
    private Object videos(Req r) throws ApiError {
        String token = r.p("_token");
        if (!token.isEmpty() && !token.equals(StubServer.md5("SALT" + StubServer.md5(r.p("userId"))))) {
            throw new ApiError(10001, "参数错误");
        }
        String category = r.p("categoryId");
        String viewer = r.p("userId") + "/" + category;
        if (r.p("requestId").isEmpty() || !served.containsKey(viewer + "/" + r.p("requestId"))) {
            String session = String.valueOf(nextSession++);
            served.put(viewer + "/" + session, new HashSet<String>());
            r.query.put("requestId", session);
        }
        String session = r.p("requestId");
        Set<String> seen = served.get(viewer + "/" + session);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.seedArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!category.isEmpty() && !s(v, "categoryId").equals(category)) continue;
            if (list.size() >= 6 || seen.contains(s(v, "videoId"))) continue;
            seen.add(s(v, "videoId"));
            list.add(v);
        }
        JsonObject out = StubServer.list("list", list);
        out.addProperty("requestId", session);
        return out;
    }

    /** Counts one play of a video and answers its play count. */
    private Object videoCount(Req r) throws ApiError {
        JsonObject v = required(find(server.seedArray("videos"), "videoId", r.p("videoId")));
        long count = (long) d(v, "playCount") + 1;
        v.addProperty("playCount", String.valueOf(count));
        return String.valueOf(count);
    }

    /**
     * Stands in for the video sites of list sources 2 and 3 (such a video's atomAddress points here): the
     * seed video's playable "file" in the form the app parses, for source 3 data.video_list.video_1.main_url
     * in Base64 (the envelope's data), for source 2 JSONP whose vl.vi[0] gives ul.ui[0].url + fn and fvkey.
     */
    private Object videoSource(Req r) throws ApiError {
        JsonObject v = required(find(server.seedArray("videos"), "videoId", r.p("videoId")));
        String file = s(v, "file");
        if (d(v, "source") == 2) {
            int slash = file.lastIndexOf('/') + 1;
            JsonArray ui = new JsonArray();
            ui.add(obj("url", file.substring(0, slash)));
            JsonArray vi = new JsonArray();
            vi.add(obj("fn", file.substring(slash), "fvkey", Integer.toHexString(file.hashCode()), "ul", obj("ui", ui)));
            String body = "v(" + StubServer.GSON.toJson(obj("vl", obj("vi", vi))) + ")";
            return new StubServer.Raw(200, "application/javascript; charset=utf-8", body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String mainUrl = java.util.Base64.getEncoder().encodeToString(file.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return obj("video_list", obj("video_1", obj("main_url", mainUrl)));
    }

    /** A column's list: its header and 10 items a page after the itemId cursor. */
    private Object columnList(Req r) throws ApiError {
        JsonObject column = required(find(server.seedArray("columns"), "catId", r.p("catId")));
        int size = Math.max(1, r.i("pageSize", 10));
        JsonObject out = new JsonObject();
        out.add("columnData", obj("title", s(column, "title"), "excerpt", s(column, "excerpt"), "thumbnail", s(column, "thumbnail")));
        JsonArray list = column.has("list") ? column.getAsJsonArray("list") : new JsonArray();
        out.add("list", StubServer.pageAfter(list, "dataId", r.p("itemId"), size));
        return out;
    }

    // ---------------------------------------------------------------- matches

    /** 1 not started, 2 live, 3 finished; a seed "status" type 4 (delayed) stays. */
    static int phase(JsonObject m) {
        if (m.has("status") && m.get("status").isJsonObject() && d(m.getAsJsonObject("status"), "type") == 4) return 4;
        long start = (long) d(m, "time");
        long duration = m.has("duration") ? (long) d(m, "duration") : 7200;
        long now = now();
        return now < start ? 1 : now < start + duration ? 2 : 3;
    }

    private static String message(JsonObject m) {
        switch (phase(m)) {
            case 1:
                return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date((long) d(m, "time") * 1000)) + " 开始";
            case 2:
                return "直播中";
            case 4:
                return "延迟";
            default:
                return "已结束";
        }
    }

    private static String hhmm(JsonObject m) {
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date((long) d(m, "time") * 1000));
    }

    private JsonObject scored(JsonObject m, String key) {
        JsonObject t = Guessing.team(m, key);
        if (phase(m) == 1 || phase(m) == 4) t.addProperty("score", "");
        return t;
    }

    private List<JsonObject> matches(String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.seedArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            boolean match;
            if (field.equals("team")) {
                match = s(m.getAsJsonObject("teamA"), "teamId").equals(value) || s(m.getAsJsonObject("teamB"), "teamId").equals(value);
                for (JsonElement p : m.has("players") ? m.getAsJsonArray("players") : new JsonArray()) match |= p.getAsString().equals(value);
            } else {
                match = value.isEmpty() || s(m, field).equals(value);
            }
            if (match) out.add(m);
        }
        out.sort((a, b) -> Long.compare((long) d(a, "time"), (long) d(b, "time")));
        return out;
    }

    private List<JsonObject> matchesNearNow(String catId) {
        List<JsonObject> out = matches("categoryId", catId);
        long now = now();
        out.sort((a, b) -> Long.compare(Math.abs((long) d(a, "time") - now), Math.abs((long) d(b, "time") - now)));
        return out;
    }

    /**
     * Rows (each with "time" in epoch seconds) grouped by local day: {date, time, show, key: rows}.
     * With no itemDate (or "0", "-1") the days from three before today to three after are sent, or
     * the three nearest when those are empty, and show is 1 on today or the first later day; type
     * 0 with an itemDate sends up to three days before it, type 1 up to three days after it.
     */
    JsonArray byDay(List<JsonObject> rows, int type, String itemDate, String key) {
        TreeMap<Long, JsonArray> days = new TreeMap<>();
        for (JsonObject row : rows) {
            days.computeIfAbsent(StubServer.dayStart((long) d(row, "time")), k -> new JsonArray()).add(row);
        }
        long anchor = 0;
        try {
            anchor = itemDate == null || itemDate.isEmpty() ? 0 : (long) Double.parseDouble(itemDate);
        } catch (NumberFormatException ignored) {
            // no anchor
        }
        long today = StubServer.dayStart(now());
        List<Long> chosen = new ArrayList<>();
        boolean initial = anchor <= 0;
        if (!initial && type == 1) {
            for (Long day : days.tailMap(StubServer.dayStart(anchor), false).keySet()) {
                if (chosen.size() < 3) chosen.add(day);
            }
        } else if (!initial) {
            for (Long day : days.headMap(StubServer.dayStart(anchor), false).descendingKeySet()) {
                if (chosen.size() < 3) chosen.add(0, day);
            }
        } else {
            chosen.addAll(days.subMap(today - 3 * 86400L, true, today + 3 * 86400L, true).keySet());
            if (chosen.isEmpty()) {
                for (Long day : days.tailMap(today, true).keySet()) {
                    if (chosen.size() < 3) chosen.add(day);
                }
            }
            if (chosen.isEmpty()) {
                for (Long day : days.headMap(today, false).descendingKeySet()) {
                    if (chosen.size() < 3) chosen.add(0, day);
                }
            }
        }
        Long shown = null;
        if (initial) {
            for (Long day : chosen) {
                if (shown == null && day >= today) shown = day;
            }
            if (shown == null && !chosen.isEmpty()) shown = chosen.get(chosen.size() - 1);
        }
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        JsonArray out = new JsonArray();
        for (Long day : chosen) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(day * 1000);
            String label = new SimpleDateFormat("MM月dd日", Locale.ROOT).format(c.getTime()) + " "
                    + week[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
            JsonObject d = obj("date", label, "time", String.valueOf(day), "show", day.equals(shown) ? 1 : 0);
            d.add(key, days.get(day));
            out.add(d);
        }
        return out;
    }

    /** A match row as the day lists read it (CompetitionListBean.GameListBean, MatchListBean.MatchContentBean). */
    private JsonObject row(JsonObject m, int groupId) {
        return obj("gameId", s(m, "gameId"), "title", s(m, "title"), "name", s(m, "matchName"), "matchId", s(m, "matchId"),
                "matchName", s(m, "matchName"), "groupId", groupId, "time", s(m, "time"),
                "gameTime", hhmm(m), "stimes", s(m, "time"), "views", s(m, "views"),
                "status", obj("type", phase(m), "message", message(m)), "teamA", scored(m, "teamA"), "teamB", scored(m, "teamB"));
    }

    /** Matches of a category by day, each day grouped by tournament, with the tournament filter. */
    private Object competitionList(Req r) {
        List<String> filter = new ArrayList<>();
        for (String name : r.p("option").split(",")) {
            if (!name.trim().isEmpty()) filter.add(name.trim());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : matches("categoryId", r.p("catId"))) {
            if (filter.isEmpty() || filter.contains(s(m, "matchName"))) rows.add(row(m, 0));
        }
        JsonArray days = byDay(rows, r.i("type", -1), r.p("itemDate"), "rows");
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonElement g : day.remove("rows").getAsJsonArray()) {
                JsonObject game = g.getAsJsonObject();
                JsonObject group = groups.computeIfAbsent(s(game, "matchId"), k -> obj("matchId", s(game, "matchId"),
                        "matchName", s(game, "matchName"), "gameList", new JsonArray()));
                game.addProperty("groupId", groups.size());
                group.getAsJsonArray("gameList").add(game);
            }
            JsonArray matchList = new JsonArray();
            for (JsonObject g : groups.values()) matchList.add(g);
            day.add("matchList", matchList);
        }
        return StubServer.list("list", days);
    }

    private Object matchOptions(Req r) {
        JsonArray out = new JsonArray();
        Set<String> names = new HashSet<>();
        for (JsonObject m : matches("categoryId", r.p("catId"))) {
            if (names.add(s(m, "matchName"))) out.add(obj("matchName", s(m, "matchName"), "check", true));
        }
        return StubServer.list("list", out);
    }

    /** Matches of a tournament (matchId) or of a team or player, by day (MatchListBean). */
    private Object matchDays(Req r, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        int group = 0;
        for (JsonObject m : matches(field, value)) {
            JsonObject row = row(m, ++group);
            if (reservations.contains(r.p("deviceId") + "/" + s(m, "gameId"))) row.addProperty("reserved", 1);
            rows.add(row);
        }
        return StubServer.list("list", byDay(rows, r.i("type", -1), r.p("itemDate"), "content"));
    }

    private JsonObject match(String gameId) throws ApiError {
        return required(find(server.seedArray("matches"), "gameId", gameId));
    }

    private int supportOf(JsonObject m, String key) {
        String teamId = s(m.getAsJsonObject(key), "teamId");
        return (int) d(m.getAsJsonObject(key), "support") + support.getOrDefault(s(m, "gameId") + "/" + teamId, 0);
    }

    /** MatchDetailBean: the game, its guesses, live streams, news, videos and share data. */
    JsonObject matchDetail(String gameId) throws ApiError {
        JsonObject m = match(gameId);
        JsonObject teamA = scored(m, "teamA");
        teamA.addProperty("support_numbber", String.valueOf(supportOf(m, "teamA")));
        JsonObject teamB = scored(m, "teamB");
        teamB.addProperty("support_numbber", String.valueOf(supportOf(m, "teamB")));
        JsonObject game = obj("gameId", s(m, "gameId"), "title", s(m, "title"), "changyanSid", s(m, "changyanSid"),
                "gameType", s(m, "gameType"), "gameTime", StubServer.dateTime((long) d(m, "time")).substring(0, 16),
                "status", obj("type", phase(m), "message", message(m)), "teamA", teamA, "teamB", teamB);
        JsonArray live = new JsonArray();
        for (JsonElement e : m.has("live") ? m.getAsJsonArray("live") : new JsonArray()) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.remove("src");
            // LiveAdapter: 1 not started (a grey button), 2 live and 3 finished (the stream or its replay opens)
            int phase = phase(m) == 4 ? 1 : phase(m);
            l.add("status", obj("type", phase, "message", phase == 1 ? "未开始" : phase == 2 ? "看直播" : "看回放"));
            live.add(l);
        }
        JsonObject out = new JsonObject();
        out.add("game", game);
        out.add("guess", server.guessing.matchGuessViews(gameId));
        out.add("live", live);
        out.add("news", shownTimes(m, "news"));
        out.add("video", shownTimes(m, "video"));
        out.add("share", m.has("share") ? m.get("share") : new JsonObject());
        out.addProperty("coinUrl", server.config("coinUrl", ""));
        return out;
    }

    /** The match's news or videos with their time as the detail page shows it ("yyyy-MM-dd HH:mm"). */
    private static JsonArray shownTimes(JsonObject m, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : m.has(key) ? m.getAsJsonArray(key) : new JsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.has("time")) item.addProperty("time", StubServer.dateTime((long) d(item, "time")).substring(0, 16));
            out.add(item);
        }
        return out;
    }

    /**
     * The match detail as the web match page (H5MatchDetailActivity) reads it: with its comment
     * topic, title and share data also at the top, as every detail page has them.
     */
    private JsonObject matchPage(String gameId) throws ApiError {
        JsonObject out = matchDetail(gameId);
        JsonObject game = out.getAsJsonObject("game");
        JsonObject share = out.getAsJsonObject("share");
        out.addProperty("changyanSid", s(game, "changyanSid"));
        out.addProperty("title", s(game, "title"));
        out.addProperty("shareUrl", s(share, "shareUrl"));
        out.addProperty("thumbnail", s(share, "shareIcon"));
        out.addProperty("excerpt", s(share, "shareContent"));
        return out;
    }

    /** One support per device (or uid) and match; answers both teams' counts. */
    private Object supportTeam(Req r) throws ApiError {
        JsonObject m = match(r.p("gameId", "dataId"));
        String teamId = r.need("teamId", "请选择支持的队伍");
        if (!teamId.equals(s(m.getAsJsonObject("teamA"), "teamId")) && !teamId.equals(s(m.getAsJsonObject("teamB"), "teamId"))) {
            throw new ApiError(10001, "队伍不存在");
        }
        String who = r.p("deviceId", "uid");
        if (who.isEmpty()) who = r.header("deviceId") == null ? "" : r.header("deviceId");
        if (!supporters.add(who + "/" + s(m, "gameId"))) throw new ApiError(10001, "已经支持过了");
        support.merge(s(m, "gameId") + "/" + teamId, 1, Integer::sum);
        return obj("gameId", s(m, "gameId"), "teamId", teamId,
                "teamA", obj("teamId", s(m.getAsJsonObject("teamA"), "teamId"), "support_numbber", String.valueOf(supportOf(m, "teamA"))),
                "teamB", obj("teamId", s(m.getAsJsonObject("teamB"), "teamId"), "support_numbber", String.valueOf(supportOf(m, "teamB"))));
    }

    /** The stream address of a live entry (plat, playId) of any match. */
    private Object livePlay(Req r) throws ApiError {
        for (JsonElement e : server.seedArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonElement l : m.has("live") ? m.getAsJsonArray("live") : new JsonArray()) {
                JsonObject live = l.getAsJsonObject();
                if (s(live, "plat").equals(r.p("plat")) && s(live, "playId").equals(r.p("playId"))) {
                    JsonArray link = new JsonArray();
                    link.add(obj("src", s(live, "src")));
                    return StubServer.list("link", link);
                }
            }
        }
        throw new ApiError(10001, "直播不存在");
    }

    /** Books (type other than 1) or cancels (type 1) a reminder of a match for a device; answers the new state. */
    private Object reserve(Req r) throws ApiError {
        JsonObject m = match(r.p("gameId"));
        String key = r.p("deviceId") + "/" + s(m, "gameId");
        if (r.p("type").equals("1")) {
            reservations.remove(key);
            return obj("type", 0);
        }
        reservations.add(key);
        return obj("type", 1);
    }

    private JsonArray ranking(String typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seedArray("teams")) {
            if (s(e.getAsJsonObject(), "typeId").equals(typeId)) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(goods(b), goods(a)));
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(obj("dataId", s(t, "dataId"), "title", s(t, "title"), "sname", s(t, "sname"), "thumbnail", s(t, "thumbnail"),
                    "goods", String.valueOf(goods(t)), "ranking", out.size() + 1, "articleType", typeId.equals("team") ? 1 : 2));
        }
        return out;
    }

    private int goods(JsonObject team) {
        return (int) d(team, "goods") + likes.getOrDefault(s(team, "dataId"), 0);
    }

    private JsonObject team(String dataId) throws ApiError {
        return required(find(server.seedArray("teams"), "dataId", dataId));
    }

    /** TeamPlayerinfoBean of a team or player (dataId, typeId team or player). */
    private Object teamInfo(Req r) throws ApiError {
        JsonObject t = team(r.p("dataId")).deepCopy();
        t.remove("pictures");
        t.addProperty("goods", String.valueOf(goods(t)));
        t.addProperty("ranking", String.valueOf(rankOf(t)));
        return t;
    }

    private int rankOf(JsonObject t) {
        int rank = 1;
        for (JsonElement e : ranking(s(t, "typeId"))) {
            if (s(e.getAsJsonObject(), "dataId").equals(s(t, "dataId"))) return rank;
            rank++;
        }
        return rank;
    }

    private Object pictures(Req r) throws ApiError {
        JsonObject t = team(r.p("teamId", "playerId"));
        return obj("title", s(t, "title"), "excerpt", s(t, "excerpt"), "thumbnail", s(t, "thumbnail"),
                "changyanSid", s(t, "changyanSid"), "list", t.has("pictures") ? t.get("pictures") : new JsonArray());
    }

    /** News of a team or player (feed rows naming it in "teams"), older than itemDate for type 1. */
    private Object teamNews(Req r) {
        String id = r.p("teamId", "playerId");
        int size = Math.max(1, r.i("pageSize", 15));
        long before = r.p("type").equals("1") ? r.l("itemDate", 0) : 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : feedOf("teams", id)) {
            if (id.isEmpty()) break;
            if (before > 0 && d(e.getAsJsonObject(), "updateTime") >= before) continue;
            if (list.size() < size) list.add(e);
        }
        return StubServer.list("list", list);
    }

    /** One like per user for a team or player; answers the new count. */
    private Object like(Req r) throws ApiError {
        JsonObject t = team(r.p("voteId"));
        String who = r.p("uid");
        if (who.isEmpty() || who.equals("0")) who = r.header("deviceId") == null ? "" : r.header("deviceId");
        if (!likers.add(who + "/" + s(t, "dataId"))) throw new ApiError(10001, "已经赞过了");
        likes.merge(s(t, "dataId"), 1, Integer::sum);
        return obj("voteId", s(t, "dataId"), "voteType", r.p("voteType"), "voteNum", goods(t));
    }
}
