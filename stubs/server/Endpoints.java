// Part of the stand-in for the app's HTTP server: the endpoints and the users' state they keep.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Part of the server stand-in (see StandInServer): the endpoints of net/ForeignersApi and what
 * they keep. A device or account bind opens a session (cookie); the user it names collects study
 * records, mastered and vocabulary words, invites, reminders and reports, and the answers are
 * computed from those and the catalog. Success is code 1 (result 0 for an account bind); a
 * request without a session is answered 401. Nobody is VIP here: the data set names no VIP
 * user and no order is ever paid, since no payment notification comes to this server.
 */
class Endpoints {
    static final String SESSION = "fsid";
    static final int PAGE = 20;

    static class Record {
        String wid, date, time;
        int flag, result;
        long seconds;
    }

    static class User {
        final String uid, inviteCode;
        String name, header = "/media/header.png", sex = "0", pushToken = "", book, inviter;
        int profession;
        final long created = System.currentTimeMillis();
        final List<Record> records = new ArrayList<>();
        final Set<String> mastered = new LinkedHashSet<>();
        final Map<String, String> vocab = new LinkedHashMap<>();
        final List<String> books = new ArrayList<>();
        final Set<String> stars = new TreeSet<>();
        final Map<String, Integer> achievements = new HashMap<>();
        final List<String> invitees = new ArrayList<>();
        final List<Map<String, String>> reports = new ArrayList<>();
        long seconds;

        User(String uid) {
            this.uid = uid;
            this.name = "";
            this.inviteCode = "F" + uid;
        }
    }

    final Catalog cat;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, String> accounts = new HashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private int nextUid = 10001;

    Endpoints(Catalog cat) {
        this.cat = cat;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 1, "message", "ok");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> fail(String message) {
        return m("code", 0, "message", message);
    }

    User user(StandInServer.Req r) {
        String uid = r.session == null ? null : sessions.get(r.session);
        if (uid == null) {
            throw new StandInServer.Failure(401, m("code", -1, "message", "not signed in"));
        }
        return users.get(uid);
    }

    private void signIn(StandInServer.Req r, User u) {
        r.newSession = UUID.randomUUID().toString();
        sessions.put(r.newSession, u.uid);
    }

    private User newUser() {
        User u = new User(String.valueOf(nextUid++));
        users.put(u.uid, u);
        u.book = cat.data.get("new_user_book").getAsString();
        u.books.add(u.book);
        return u;
    }

    /** One page of a list and the next page number in info.np (0 when this page is the last). */
    static Map<String, Object> page(String key, List<?> all, int np, Object... more) {
        int from = Math.min(np * PAGE, all.size()), to = Math.min(from + PAGE, all.size());
        Map<String, Object> answer = ok(key, new ArrayList<>(all.subList(from, to)),
                "info", m("count", all.size(), "np", to < all.size() ? np + 1 : 0));
        answer.putAll(m(more));
        return answer;
    }

    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        for (String id : text.split("[^0-9A-Za-z_]+")) {
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    // ---- what the user's records say ----

    private List<String> learned(User u, String book) {
        Set<String> out = new LinkedHashSet<>();
        List<String> words = cat.bookWords.get(book);
        for (Record rec : u.records) {
            if (words != null && words.contains(rec.wid)) {
                out.add(rec.wid);
            }
        }
        return new ArrayList<>(out);
    }

    private List<String> mastered(User u, String book) {
        List<String> out = new ArrayList<>();
        for (String wid : u.mastered) {
            if (cat.bookOf(wid).equals(book)) {
                out.add(wid);
            }
        }
        return out;
    }

    private int count(User u, String wid, int... flags) {
        int n = 0;
        for (Record rec : u.records) {
            if (rec.wid.equals(wid) && rec.result == 1 && (flags.length == 0 || Arrays.binarySearch(flags, rec.flag) >= 0)) {
                n++;
            }
        }
        return n;
    }

    private int today(User u, String book, int... flags) {
        Set<String> out = new LinkedHashSet<>();
        String day = LocalDate.now().toString();
        for (Record rec : u.records) {
            if (day.equals(rec.date) && cat.bookOf(rec.wid).equals(book) && Arrays.binarySearch(flags, rec.flag) >= 0) {
                out.add(rec.wid);
            }
        }
        return out.size();
    }

    /** A book with the user's progress in it, in CourseTable's shape. */
    private JsonObject progress(User u, String book) {
        JsonObject c = cat.book(book);
        int total = cat.bookWords.get(book).size(), studied = learned(u, book).size();
        c.addProperty("studied_total", studied);
        c.addProperty("master_count", mastered(u, book).size());
        c.addProperty("learn_today", today(u, book, 0));
        c.addProperty("review_today", today(u, book, 1));
        c.addProperty("test_today", today(u, book, 2, 20));
        c.addProperty("complete", studied >= total);
        c.addProperty("study_type", 0);
        c.addProperty("total_count", total);
        return c;
    }

    /** The words the user has study records of: stat_detail's new_learnt_words_count. */
    private static int learnt(User u) {
        Set<String> words = new HashSet<>();
        for (Record rec : u.records) {
            words.add(rec.wid);
        }
        return words.size();
    }

    /**
     * The rank (the data set's segments: name, learnt words it starts at) that the learnt words
     * have reached, or with next 1 the one above it (the top rank has none above).
     */
    private JsonArray segment(int learnt, int next) {
        JsonArray segments = cat.data.getAsJsonArray("segments");
        int i = 0;
        while (i + 1 < segments.size() && segments.get(i + 1).getAsJsonArray().get(1).getAsInt() <= learnt) {
            i++;
        }
        return segments.get(Math.min(i + next, segments.size() - 1)).getAsJsonArray();
    }

    private Map<String, Object> userJson(User u) {
        Set<String> days = new TreeSet<>(), words = new LinkedHashSet<>(), todayWords = new LinkedHashSet<>();
        int right = 0, threeStars = 0, maxDays = 0, run = 0;
        for (Record rec : u.records) {
            days.add(rec.date);
            words.add(rec.wid);
            if (LocalDate.now().toString().equals(rec.date)) {
                todayWords.add(rec.wid);
            }
            right += rec.result;
        }
        for (String wid : words) {
            // a word's stars are its right answers, three at most
            threeStars += count(u, wid) >= 3 ? 1 : 0;
        }
        LocalDate last = null;
        for (String day : days) {
            LocalDate date = LocalDate.parse(day);
            run = last != null && last.plusDays(1).equals(date) ? run + 1 : 1;
            maxDays = Math.max(maxDays, run);
            last = date;
        }
        int rank = 1;
        for (User other : users.values()) {
            rank += learnt(other) > words.size() ? 1 : 0;
        }
        int shares = 0;
        for (Map<String, String> report : u.reports) {
            // a word's page (share/post) or a day's result (clock/in) shared
            shares += report.get("path").startsWith("user/share/post") || report.get("path").startsWith("user/clock/in") ? 1 : 0;
        }
        int complete = 0;
        for (String book : u.books) {
            complete += learned(u, book).size() >= cat.bookWords.get(book).size() ? 1 : 0;
        }
        Map<String, Object> stat = m("user_id", u.uid, "new_learnt_words_count", words.size(),
                "master_words_count", u.mastered.size(), "total_study_minutes", (int) (u.seconds / 60),
                "total_study_days", days.size(), "max_days", maxDays, "star_count", u.stars.size(),
                "share_count", shares, "complete_book_count", complete,
                "right_rate", u.records.isEmpty() ? "0%" : right * 100 / u.records.size() + "%",
                "average_study_words", days.isEmpty() ? 0 : words.size() / days.size(),
                "average_study_minutes", days.isEmpty() ? 0 : (int) (u.seconds / 60 / days.size()),
                "three_star_rate", words.isEmpty() ? "0%" : threeStars * 100 / words.size() + "%", "user_rank", rank,
                "segment_rank", segment(words.size(), 0).get(0).getAsString(), "today_study", todayWords.size());
        return m("uid", u.uid, "name", u.name, "header", u.header, "sex", u.sex, "level", 1 + words.size() / 50,
                "invite_code", u.inviteCode, "inviter_code", u.inviter != null, "push_token", u.pushToken, "profession", u.profession,
                "ctime_ts", u.created, "daily_goals", 20, "strengthen_daily_goals", 10,
                "temp_daily_goals", 0, "temp_strengthen_daily_goals", 0, "total_count", words.size(),
                "week_count", days.size(), "vip", false, "vip_end_date", "",
                "last_study", u.book == null ? null : progress(u, u.book), "stat_detail", stat);
    }

    private Map<String, Object> exerciseWord(User u, String wid) {
        String name = cat.name(wid);
        int right = count(u, wid);
        String last = "";
        for (Record rec : u.records) {
            last = rec.wid.equals(wid) ? rec.time : last;
        }
        return m("wid", wid, "word", name, "word_name", name, "translation", cat.word(wid).get("translation"),
                "spell", 0, "listen", 0, "pronounce", count(u, wid, 51), "right", right, "last_study", last,
                "master_rate", u.mastered.contains(wid) ? "100%" : Math.min(right * 20, 100) + "%");
    }

    private List<JsonObject> words(List<String> wids) {
        List<JsonObject> out = new ArrayList<>();
        for (String wid : wids) {
            if (cat.words.containsKey(wid)) {
                out.add(cat.word(wid));
            }
        }
        return out;
    }

    private void study(User u, String flag, String info) {
        if (info.isEmpty()) {
            return;
        }
        JsonElement parsed = new JsonParser().parse(info);
        JsonArray list = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        if (parsed.isJsonObject()) {
            list.add(parsed);
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Record rec = new Record();
            rec.wid = o.has("word_id") ? o.get("word_id").getAsString() : "";
            rec.flag = o.has("study_flag") ? o.get("study_flag").getAsInt() : Integer.parseInt(flag.isEmpty() ? "0" : flag);
            rec.result = o.has("study_result") ? o.get("study_result").getAsInt() : 0;
            rec.time = o.has("study_time") ? o.get("study_time").getAsString() : LocalDate.now() + " 00:00:00";
            rec.date = rec.time.length() >= 10 ? rec.time.substring(0, 10) : rec.time;
            rec.seconds = o.has("study_duration") ? o.get("study_duration").getAsLong() : 0;
            if (cat.words.containsKey(rec.wid)) {
                u.records.add(rec);
                u.seconds += rec.seconds;
            }
        }
    }

    /** Keeps a posted report (statistics, logs, error flags...) with the user and answers ok. */
    private Object keep(StandInServer.Req r) {
        Map<String, String> report = new LinkedHashMap<>(r.params);
        report.remove("sign");
        report.remove("t");
        report.put("path", r.path);
        user(r).reports.add(report);
        return ok();
    }

    private List<Object> testRecords(User u) {
        Map<String, List<Record>> byDate = new TreeMap<>();
        for (Record rec : u.records) {
            if (rec.flag == 2 || rec.flag == 20) {
                byDate.computeIfAbsent(rec.date, d -> new ArrayList<>()).add(rec);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Record>> day : byDate.entrySet()) {
            List<Integer> right = new ArrayList<>(), error = new ArrayList<>();
            long seconds = 0;
            for (Record rec : day.getValue()) {
                (rec.result == 1 ? right : error).add(Integer.parseInt(rec.wid));
                seconds += rec.seconds;
            }
            out.add(m("date", day.getKey(), "test_right", right, "test_error", error,
                    "right_ids", join(right), "error_ids", join(error), "right_num", right.size(),
                    "error_num", error.size(), "study_time", (int) seconds, "is_complete_goal", right.size() + error.size() >= 20));
        }
        return out;
    }

    private static String join(List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            sb.append(sb.length() > 0 ? "," : "").append(o);
        }
        return sb.toString();
    }

    private List<Object> products(String type) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : cat.data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (type == null || strings(p.getAsJsonArray("types")).contains(type)) {
                out.add(p);
            }
        }
        return out;
    }

    private Map<String, Object> productList(String type) {
        return ok("product_list", products(type), "show_wx_zfb_pay", 1, "banner", "/media/vip_banner.png");
    }

    private Object order(StandInServer.Req r, String productId, String channel) {
        User u = user(r);
        boolean known = false;
        for (Object p : products(null)) {
            known |= ((JsonObject) p).get("id").getAsString().equals(productId);
        }
        if (!known) {
            return fail("no such product");
        }
        String id = "O" + (orders.size() + 1);
        orders.put(id, m("order_id", id, "uid", u.uid, "product_id", productId, "channel", channel, "paid", false));
        return ok("order_id", id, "order_string", "order_id=" + id + "&product_id=" + productId,
                "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", id, "noncestr", id,
                "package", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "code_url", "http://127.0.0.1/pay/" + id);
    }

    private List<Object> invitees(User u) {
        List<Object> out = new ArrayList<>();
        for (String uid : u.invitees) {
            User f = users.get(uid);
            // segment_rate: the share of the way from the rank reached to the next one
            int learnt = learnt(f);
            JsonArray reached = segment(learnt, 0);
            int from = reached.get(1).getAsInt(), to = segment(learnt, 1).get(1).getAsInt();
            out.add(m("uid", f.uid, "name", f.name, "header", f.header, "segment_rate",
                    (to == from ? 100 : (learnt - from) * 100 / (to - from)) + "%", "segment_rank", reached.get(0).getAsString()));
        }
        return out;
    }

    private List<Object> bookList(User u, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            if (cat.books.containsKey(id)) {
                out.add(u == null ? cat.book(id) : progress(u, id));
            }
        }
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    // ---- the endpoints ----

    void register(StandInServer s) {
        // account and device
        s.on("user/device/post_info/{c}/{c}/end", r -> {
            String uid = devices.get(r.p("uuid"));
            boolean known = uid != null;
            User u = known ? users.get(uid) : newUser();
            devices.put(r.p("uuid"), u.uid);
            signIn(r, u);
            return m("code", known ? 2 : 1, "message", "ok");
        });
        s.on("user/binding/{c}/{c}/end", r -> {
            String account = null;
            for (String key : r.params.keySet()) {
                account = key.endsWith("_uid") && !r.p(key).isEmpty() ? key + ":" + r.p(key) : account;
            }
            if (account == null) {
                return m("result", 1, "result_msg", "no account to bind");
            }
            String uid = accounts.get(account);
            if (uid == null) {
                String device = devices.get(r.p("uuid"));
                uid = r.session != null && sessions.containsKey(r.session) ? sessions.get(r.session)
                        : device != null ? device : newUser().uid;
                accounts.put(account, uid);
            }
            User u = users.get(uid);
            u.name = r.p("nickname").isEmpty() ? u.name : r.p("nickname");
            u.header = r.p("header").isEmpty() ? u.header : r.p("header");
            u.sex = r.p("sex").isEmpty() ? u.sex : r.p("sex");
            devices.put(r.p("uuid"), uid);
            signIn(r, u);
            return m("result", 0, "result_msg", "ok", "id", uid, "info", m("uid", uid, "name", u.name, "header", u.header));
        });
        s.on("logintest", r -> {
            User u = users.get(r.p("uid"));
            if (u == null) {
                return fail("no such user");
            }
            signIn(r, u);
            return ok();
        });
        s.on("user/info/{c}/{c}/end", r -> userJson(user(r)));
        s.on("user/info/update/{c}/{c}", r -> {
            user(r).pushToken = r.p("push_token");
            return ok();
        });
        s.on("dictionary/user/profession/{c}/{c}", r -> {
            user(r).profession = Integer.parseInt(r.p("profession").isEmpty() ? "0" : r.p("profession"));
            return ok();
        });
        s.on("user/duration/update/{c}/{c}", r -> {
            user(r).seconds += Long.parseLong(r.p("seconds").isEmpty() ? "0" : r.p("seconds"));
            return ok();
        });
        s.on("user/notice/info/{c}/{c}/end", r -> ok("wechat_notice_scode", cat.data.get("wechat_notice_scode").getAsString()));

        // word books
        s.on("dictionary/category/{c}/{c}", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.data.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                list.add(m("category_id", c.get("category_id").getAsString(), "name", c.get("name").getAsString()));
            }
            return ok("list", list);
        });
        s.on("dictionary/list/{id}/{c}/{c}", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.data.getAsJsonArray("categories")) {
                if (e.getAsJsonObject().get("category_id").getAsString().equals(r.v("id"))) {
                    for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) {
                        JsonObject o = sub.getAsJsonObject();
                        list.add(m("category_id", o.get("category_id").getAsString(), "category_name",
                                o.get("category_name").getAsString(), "tag_list", bookList(null, strings(o.getAsJsonArray("books")))));
                    }
                }
            }
            return ok("list", list);
        });
        s.on("dictionary/recommend/new/{c}/{c}", r -> {
            List<Object> list = new ArrayList<>();
            JsonElement grades = cat.data.getAsJsonObject("professions").get(r.p("profession"));
            for (JsonElement e : grades == null ? new JsonArray() : grades.getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                list.add(m("name", g.get("name").getAsString(), "profession", g.get("profession").getAsInt(),
                        "book_list", bookList(null, strings(g.getAsJsonArray("books")))));
            }
            return ok("list", list);
        });
        s.on("dictionary/search/{c}/{c}", r -> {
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, JsonObject> b : cat.books.entrySet()) {
                if (!r.p("key_word").isEmpty() && b.getValue().get("name").getAsString().contains(r.p("key_word"))) {
                    found.add(b.getKey());
                }
            }
            return ok("list", bookList(null, found));
        });
        s.on("dictionary/next/{tag}/{c}/{c}", r -> {
            String next = cat.nextBook(r.v("tag"));
            return ok("list", bookList(user(r), next.isEmpty() ? new ArrayList<>() : Arrays.asList(next)));
        });
        s.on("user/word/study_plan/{c}/{c}/end", r -> {
            User u = user(r);
            if (!cat.books.containsKey(r.p("plan_tag_id"))) {
                return fail("no such book");
            }
            u.book = r.p("plan_tag_id");
            u.books.remove(u.book);
            u.books.add(0, u.book);
            return ok();
        });
        s.on("dictionary/learned/list/{c}/{c}/{np}.json", r -> page("list", bookList(user(r), user(r).books), r.np()));
        s.on("dictionary/learned/remove/{c}/{c}", r -> {
            user(r).books.remove(r.p("tag_id"));
            return ok();
        });
        s.on("dictionary/unit/list/{tag}/{c}/{c}", r -> {
            User u = user(r);
            List<Object> units = new ArrayList<>();
            List<String> all = cat.bookWords.get(r.v("tag"));
            for (int n = 1; all != null && (n - 1) * Catalog.UNIT_SIZE < all.size(); n++) {
                String id = String.valueOf(Integer.parseInt(r.v("tag")) * 100 + n);
                List<String> unit = cat.unitWords(id);
                unit.retainAll(u.mastered);
                units.add(m("id", id, "name", String.valueOf(n), "total", cat.unitWords(id).size(), "master", unit.size()));
            }
            return ok("list", units);
        });
        s.on("dictionary/unit/word/{type}/{c}/{c}", r -> {
            User u = user(r);
            List<Object> list = new ArrayList<>();
            for (String unit : ids(r.p("unit_ids"))) {
                for (String wid : cat.unitWords(unit)) {
                    list.add(m("word_id", wid, "word_name", cat.name(wid), "header_name", "Unit " + Integer.parseInt(unit) % 100, "learned", learned(u, cat.bookOf(wid)).contains(wid) ? 1 : 0,
                            "right", count(u, wid), "score", "pronounce".equals(r.v("type")) ? Math.min(count(u, wid, 51) * 20, 100) : 0));
                }
            }
            return ok("list", list);
        });

        // words
        s.on("word/info/{c}/{c}/0.json", r -> ok("list", words(ids(r.p("word_ids")))));
        s.on("word/detail/{c}/{c}", r -> {
            JsonObject w = cat.word(r.p("word_id"));
            return w == null ? fail("no such word") : ok("wordDetail", w);
        });
        s.on("word/search/{c}/{c}/end", r -> {
            String key = r.p("key_words").trim().toLowerCase();
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, JsonObject> w : cat.words.entrySet()) {
                String name = w.getValue().get("word").getAsString();
                boolean hit = "2".equals(r.p("search_type")) ? w.getValue().get("translation").toString().contains(key)
                        : "3".equals(r.p("search_type")) ? name.equals(key) : name.startsWith(key);
                if (!key.isEmpty() && hit) {
                    found.add(w.getKey());
                }
            }
            return ok("list", words(found));
        });
        s.on("word/etyma/search/{c}/{c}", r -> {
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, JsonObject> w : cat.words.entrySet()) {
                JsonObject roots = w.getValue().getAsJsonObject("roots");
                JsonObject part = roots == null || !r.p("search_type").matches("[123]") ? null
                        : roots.getAsJsonObject(Catalog.ETYMA_PARTS.get(Integer.parseInt(r.p("search_type")) - 1));
                if (part != null && part.get("detail").getAsString().equals(r.p("key_word")) && !w.getKey().equals(r.p("except_id"))) {
                    found.add(w.getKey());
                }
            }
            return ok("list", words(found));
        });
        s.on("word/explain/detail/{c}/{c}/end", r -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String wid : ids(r.p("word_ids"))) {
                if (cat.words.containsKey(wid)) {
                    map.put(wid, m("explain_content", cat.name(wid) + "："
                                    + cat.word(wid).get("translation").getAsJsonArray().get(0).getAsJsonObject().get("means").getAsJsonArray().get(0).getAsString(),
                            "explain_videouri", "/media/explain" + wid + ".mp4", "explain_thumbnailuri", "/media/explain" + wid + ".png",
                            "explain_h_thumbnailuri", "/media/explain" + wid + "_h.png"));
                }
            }
            return ok("wordVideoExplainMap", map);
        });

        // study
        s.on("word/feed/{tag}/{c}/{c}/{np}.json", r -> {
            List<String> todo = new ArrayList<>(cat.bookWords.getOrDefault(r.v("tag"), new ArrayList<>()));
            todo.removeAll(learned(user(r), r.v("tag")));
            return page("list", words(todo), r.np());
        });
        s.on("word/review/{tag}/{c}/{c}/{np}.json", r -> page("list", words(learned(user(r), r.v("tag"))), r.np()));
        s.on("user/word/post_study/{c}/{c}/end", r -> {
            study(user(r), r.p("study_flag"), r.p("study_info"));
            return ok();
        });
        s.on("user/glossary/study/record/{c}/{c}/end", r -> {
            study(user(r), "60", r.p("study_info"));
            return ok();
        });
        s.on("user/study/history/{c}/{c}", r -> ok("word_ids", learned(user(r), r.p("tag_id"))));
        s.on("user/study/restart/{c}/{c}", r -> {
            User u = user(r);
            List<String> words = cat.bookWords.getOrDefault(r.p("tag_id"), new ArrayList<>());
            u.records.removeIf(rec -> words.contains(rec.wid));
            u.mastered.removeAll(words);
            return ok();
        });
        s.on("user/study/word/info/{c}/{c}", r -> {
            List<Object> list = new ArrayList<>();
            for (String wid : ids(r.p("word_ids"))) {
                list.add(m("word_id", wid, "right_num", count(user(r), wid)));
            }
            return ok("list", list);
        });
        s.on("user/learned/act/{c}/{c}", r -> {
            if ("1".equals(r.p("act"))) {
                user(r).mastered.addAll(ids(r.p("word_id")));
            } else {
                user(r).mastered.removeAll(ids(r.p("word_id")));
            }
            return ok();
        });
        s.on("user/mastered/list/{c}/{c}", r -> ok("word_ids", mastered(user(r), r.p("tag_id"))));
        s.on("user/mastered/import/{c}/{c}", r -> ok("word_ids", mastered(user(r), r.p("tag_id"))));
        s.on("user/learned/list/{c}/{c}", r -> ok("word_ids", learned(user(r), r.p("tag_id"))));
        s.on("user/record/star/{c}/{c}/{np}.json", r -> page("list", testRecords(user(r)), r.np()));
        s.on("user/practice/star/act/{c}/{c}", r -> {
            user(r).stars.add(r.p("star_date"));
            return ok();
        });
        s.on("user/practice/star/list/{c}/{c}", r -> ok("list", new ArrayList<>(user(r).stars)));
        StandInServer.Handler practice = r -> {
            User u = user(r);
            List<Object> list = new ArrayList<>();
            int right = 0;
            for (String wid : learned(u, r.v("tag"))) {
                list.add(exerciseWord(u, wid));
                right += count(u, wid) > 0 ? 1 : 0;
            }
            Map<String, Object> answer = page("list", list, r.np());
            int total = cat.bookWords.getOrDefault(r.v("tag"), new ArrayList<>()).size();
            answer.put("practice_info", m("master_words_count", mastered(u, r.v("tag")).size(), "right_count", right,
                    "learning_count", list.size(), "real_count_right", right, "np", ((Map<?, ?>) answer.get("info")).get("np"),
                    "tag_master_rate", total == 0 ? "0%" : mastered(u, r.v("tag")).size() * 100 / total + "%"));
            return answer;
        };
        s.on("word/practice/{tag}/{c}/{c}/{np}.json", practice);
        s.on("user/practice/pronounce/{tag}/{c}/{c}/{np}.json", practice);
        s.on("user/sentence/pronounce/list/{tag}/{c}/{c}/{np}.json", r -> {
            User u = user(r);
            List<Object> list = new ArrayList<>();
            for (String wid : learned(u, r.v("tag"))) {
                String[] sentence = sentence(wid);
                // the reading screen posts a sentence read right as its word's reading (flag 51)
                list.add(m("wid", wid, "word_name", cat.name(wid), "pronounce", count(u, wid, 51), "sentence_body", sentence[0],
                        "sentence_interpret", sentence[1], "sentence_pronounce", count(u, wid, 51)));
            }
            return page("list", list, r.np());
        });

        // vocabulary
        s.on("user/glossary/act/{c}/{c}/end", r -> {
            User u = user(r);
            for (String wid : ids(r.p("word_ids"))) {
                if ("1".equals(r.p("act_type")) && cat.words.containsKey(wid)) {
                    u.vocab.put(wid, LocalDate.now().toString());
                } else {
                    u.vocab.remove(wid);
                }
            }
            return ok();
        });
        s.on("user/glossary/list/{c}/{c}/{np}.json", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> v : user(r).vocab.entrySet()) {
                JsonObject w = cat.word(v.getKey());
                w.addProperty("act_time", v.getValue());
                list.add(w);
            }
            return page("list", list, r.np());
        });

        // videos
        s.on("v2/word/assist/{tag}/{c}/{c}/{np}.json", r -> page("list", words(cat.bookWords.getOrDefault(r.v("tag"), new ArrayList<>())), r.np(),
                "book", cat.books.containsKey(r.v("tag")) ? progress(user(r), r.v("tag")) : null));

        // spoken course
        s.on("course/all/list/{c}/{c}", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.data.getAsJsonArray("course_categories")) {
                JsonObject c = e.getAsJsonObject();
                List<Object> courses = new ArrayList<>();
                boolean complete = true;
                for (JsonElement ce : c.getAsJsonArray("courses")) {
                    JsonObject course = ce.getAsJsonObject().deepCopy();
                    String id = course.get("id").getAsString();
                    int learnedChapters = 0;
                    for (JsonObject ch : cat.chapters(id)) {
                        learnedChapters += user(r).achievements.containsKey(ch.get("id").getAsString()) ? 1 : 0;
                    }
                    course.addProperty("chapter_count", cat.chapters(id).size());
                    course.addProperty("learned", learnedChapters);
                    complete &= learnedChapters == cat.chapters(id).size();
                    course.addProperty("imageurl", "/media/course" + id + ".png");
                    course.addProperty("thumbnailurl", "/media/course" + id + ".png");
                    course.addProperty("videourl", "/media/course" + id + ".mp4");
                    courses.add(course);
                }
                list.add(m("id", c.get("id").getAsInt(), "sort_name", c.get("sort_name").getAsString(),
                        "style", c.get("style").getAsInt(), "complete", complete ? 1 : 0, "course_list", courses));
            }
            return ok("list", list);
        });
        s.on("course/chapter/list/{id}/{c}/{c}", r -> {
            List<JsonObject> list = cat.chapters(r.v("id"));
            for (JsonObject ch : list) {
                Integer score = user(r).achievements.get(ch.get("id").getAsString());
                ch.addProperty("achievement", score == null ? 0 : score);
            }
            return ok("chapter_list", list);
        });
        StandInServer.Handler chapter = r -> {
            JsonObject ch = cat.anyChapter(r.v("id"), r.path.startsWith("course/dialogue"));
            Integer score = ch == null ? null : user(r).achievements.get(r.v("id"));
            if (ch != null) {
                ch.addProperty("achievement", score == null ? 0 : score);
            }
            return ch == null ? m("info", m("code", 0, "message", "no such chapter"))
                    : m("info", m("code", 1, "message", "ok"), "chapter", ch);
        };
        s.on("course/chapter/video/{id}/{c}/{c}", chapter);
        s.on("course/dialogue/list/{id}/{c}/{c}", chapter);
        s.on("course/exercise/list/{id}/{c}/{c}", r -> ok("exercise_list", cat.exercises(r.v("id"))));
        s.on("course/achievement/report/{c}/{c}", r -> {
            User u = user(r);
            int score = Integer.parseInt(r.p("score").isEmpty() ? "0" : r.p("score"));
            u.achievements.merge(r.p("chapter_id"), score, Math::max);
            return ok();
        });

        // invites
        // accumulative_total: the VIP days invites earned, none here (nobody is VIP)
        s.on("user/invite/list/{c}/{c}/0.json", r -> ok("invite_code", user(r).inviteCode,
                "accumulative_total", "0", "invitee_list", invitees(user(r))));
        s.on("user/invite/accept/{c}/{c}/end", r -> {
            User u = user(r);
            User inviter = null;
            for (User other : users.values()) {
                inviter = other.inviteCode.equalsIgnoreCase(r.p("invite_code").trim()) ? other : inviter;
            }
            if (inviter == null || inviter == u) {
                return m("code", inviter == null ? 3 : 4, "message", inviter == null ? "no such invite code" : "own invite code");
            }
            if (u.inviter != null) {
                return m("code", 2, "message", "invite already accepted");
            }
            u.inviter = inviter.inviteCode;
            inviter.invitees.add(u.uid);
            return ok();
        });
        s.on("user/receive/vip/{c}/{c}", r -> fail("没有可领取的会员奖励"));

        // membership: nothing is sold here
        s.on("member/product/list/{c}/{c}", r -> productList(null));
        s.on("member/new/product/info/{c}/{c}/{type}/end", r -> productList(r.v("type")));
        s.on("member/course/recommend/{c}/{c}", r -> {
            for (Object p : products(null)) {
                if (((JsonObject) p).get("hot").getAsInt() == 1) {
                    return p;
                }
            }
            return products(null).get(0);
        });
        s.on("member/order/create", r -> order(r, r.p("product_id"), r.p("channel")));
        s.on("member/order/qrcode/create/{c}/{c}", r -> order(r, r.p("product_id"), "qrcode"));
        s.on("member/help/prepay/create/{c}/{c}/end", r -> order(r, r.p("product_id"), "other"));
        s.on("member/order/status/{c}/{c}", r -> {
            Map<String, Object> o = orders.get(r.p("order_id"));
            return o == null ? fail("no such order") : Boolean.TRUE.equals(o.get("paid")) ? ok() : m("code", 0, "message", "unpaid");
        });
        s.on("member/huawei/sign/{c}/{c}", r -> fail("not sold here"));
        s.on("member/order/huawei/process/{c}/{c}", r -> fail("not sold here"));
        s.on("member/product/refund/config/{c}/{c}", r -> cat.data.get("refund"));
        s.on("member/comment/list/{c}/{c}/{np}.json", r -> page("list", elements(cat.data.getAsJsonArray("comments")), r.np()));

        // pages of their own
        s.on("contact/end", r -> ok("image", "/media/contact.png"));
        s.on("user/questions/{c}/{c}", r -> ok("question_list", cat.data.get("questions")));

        // reports kept with the user
        for (String path : new String[]{"user/notice/act/{c}/{c}", "user/share/post/{c}/{c}/end", "user/clock/in/{c}/{c}/end",
                "user/assist/report/{c}/{c}",
                "course/dialogue/score/report/{c}/{c}", "user/word/explain/click/{c}/{c}/end", "user/error/{c}/{c}",
                "user/log/report/{c}/{c}"}) {
            s.on(path, this::keep);
        }
    }

    private static List<Object> elements(JsonArray a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e);
        }
        return out;
    }

    private String[] sentence(String wid) throws Exception {
        JsonObject s = cat.word(wid).getAsJsonArray("sentence_list").get(0).getAsJsonObject();
        return new String[]{s.get("body").getAsString(), s.get("interpret").getAsString()};
    }
}
