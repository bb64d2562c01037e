/*
 * Stand-in for the app's own backend (Data.urlPrefix) and for the PayPal checkout page, which can't be
 * had here. It listens on loopback at a port of its own choosing, starts from stubs/seed.json, keeps
 * its state in memory and computes every answer from it. The checkout only ever answers an unpaid
 * page. Requests are read from the socket by hand: the JVM sends query values raw (spaces, quotes,
 * braces), which a stricter HTTP parser refuses.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String PREFIX = "/yygweb/";
    static final long BASE_NUMBER = 10000001L;
    static final int TOKEN_ERROR = 5;

    final File dir;
    final ServerSocket socket;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    int silverPerGold;
    final List<String> banners = new ArrayList<>();
    final List<JSONObject> categories = new ArrayList<>();
    final Map<Integer, JSONObject> plans = new LinkedHashMap<>();
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, Term> terms = new LinkedHashMap<>();
    final List<JSONObject> entries = new ArrayList<>();
    final List<JSONObject> winRecords = new ArrayList<>();
    final Map<Integer, String> deviceTokens = new HashMap<>();
    /** Seconds; the seed's orders are spread over the last hours, later calls use the real time. */
    long clock;
    boolean seeding = true;
    int nextTermId = 1, nextUserId = 2001, nextEntryId = 1, nextRecordId = 1, orders = 0;

    /** One draw: who holds which of its numbers, in the order they were bought. */
    static class Term {
        JSONObject json;
        final List<JSONObject> buys = new ArrayList<>();
        final List<Integer> numberOwners = new ArrayList<>();
        /** For each buyer, when (in order of all orders) it last bought here. */
        final Map<Integer, Integer> lastOrder = new HashMap<>();
    }

    /**
     * Reads the seed in dir (seed.json, placeholder.png) and starts listening on 127.0.0.1.
     */
    public StubServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        seed(new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)));
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The address that Data.urlPrefix points at. */
    public String urlPrefix() {
        return "http://127.0.0.1:" + socket.getLocalPort() + PREFIX;
    }

    public void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    // ---- seed ----

    void seed(JSONObject seed) throws JSONException {
        silverPerGold = seed.getInt("silver_per_gold");
        JSONArray array = seed.getJSONArray("banners");
        for (int i = 0; i < array.length(); i++) {
            banners.add(array.getString(i));
        }
        array = seed.getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) {
            categories.add(array.getJSONObject(i));
        }
        array = seed.getJSONArray("users");
        for (int i = 0; i < array.length(); i++) {
            JSONObject user = array.getJSONObject(i);
            user.put("avatar", "img/avatar-" + user.getInt("userid") + ".png");
            user.put("isnew", 0);
            users.put(user.getInt("userid"), user);
        }
        array = seed.getJSONArray("orders");
        clock = System.currentTimeMillis() / 1000 - 600L * (array.length() + 1);
        JSONArray planArray = seed.getJSONArray("plans");
        for (int i = 0; i < planArray.length(); i++) {
            JSONObject plan = planArray.getJSONObject(i);
            plans.put(plan.getInt("id"), plan);
            openTerm(plan, 1);
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject order = array.getJSONObject(i);
            JSONObject user = users.get(order.getInt("userid"));
            user.put("gold", user.getInt("gold") + order.getInt("num"));
            order(user, runningTerm(order.getInt("planid")), order.getInt("num"));
            clock += 600;
        }
        seeding = false;
    }

    long now() {
        if (!seeding) {
            clock = Math.max(clock, System.currentTimeMillis() / 1000);
        }
        return clock;
    }

    Term openTerm(JSONObject plan, int seq) throws JSONException {
        Term term = new Term();
        int id = nextTermId++;
        term.json = new JSONObject()
                .put("id", id).put("goodsid", plan.getInt("id")).put("cateid", plan.getInt("cateid"))
                .put("planid", plan.getInt("id")).put("name", plan.getString("name")).put("status", 0)
                .put("total", plan.getInt("total")).put("remains", plan.getInt("total"))
                .put("creatttime", now()).put("finishtime", 0).put("winner_userid", 0).put("winner_number", 0)
                .put("seq", seq).put("thumb", "img/goods-" + plan.getInt("id") + ".png")
                .put("limitnum", plan.getInt("limitnum")).put("draw_number", 100000 + id)
                .put("des", plan.getString("des")).put("isvirtual", plan.getBoolean("isvirtual"))
                .put("ship_info", plan.getString("ship_info")).put("ship_url", "img/ship.png")
                .put("price", plan.getInt("price"));
        terms.put(id, term);
        return term;
    }

    Term runningTerm(int planid) throws JSONException {
        for (Term term : terms.values()) {
            if (term.json.getInt("planid") == planid && term.json.getInt("status") == 0) {
                return term;
            }
        }
        return null;
    }

    // ---- the rules ----

    /** Takes num gold for num numbers of a running term; selling out draws the winner. */
    JSONObject order(JSONObject user, Term term, int num) throws JSONException {
        if (term == null || term.json.getInt("status") != 0) {
            return fail(2, "This draw is finished");
        }
        int remains = term.json.getInt("remains");
        if (num < 1 || num > remains) {
            return fail(3, "You can play 1 to " + remains + " coins in this draw");
        }
        int gold = user.getInt("gold");
        if (gold < num) {
            return fail(4, "Not enough gold");
        }
        user.put("gold", gold - num);
        int userid = user.getInt("userid");
        for (int i = 0; i < num; i++) {
            term.numberOwners.add(userid);
        }
        term.buys.add(0, new JSONObject().put("id", userid).put("createtime", now()).put("num", num));
        term.lastOrder.put(userid, ++orders);
        term.json.put("remains", remains - num);
        entry(userid, -num, 0, "Played draw No. " + term.json.getLong("draw_number"));
        if (remains == num) {
            draw(term);
        }
        return ok().put("gold", user.getInt("gold"));
    }

    void draw(Term term) throws JSONException {
        long local = 0;
        for (JSONObject buy : term.buys) {
            local += buy.getLong("createtime") % 100000;
        }
        String hash;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((term.json.getInt("id") + ":" + local).getBytes(StandardCharsets.UTF_8));
            hash = String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int total = term.json.getInt("total");
        int index = BigInteger.valueOf(local).add(new BigInteger(hash, 16)).mod(BigInteger.valueOf(total)).intValue();
        int winner = term.numberOwners.get(index);
        JSONObject user = users.get(winner);
        JSONObject plan = plans.get(term.json.getInt("planid"));
        term.json.put("status", 4).put("finishtime", now()).put("announcetime", now())
                .put("local_number", local).put("base_number", BASE_NUMBER)
                .put("eth_block_hash", "0x" + hash).put("eth_block_number", 7000000 + term.json.getInt("id"))
                .put("winner_number", BASE_NUMBER + index).put("winner_userid", winner)
                .put("winner_name", displayName(user)).put("winner_avatar", user.getString("avatar"))
                .put("winner_spent", Collections.frequency(term.numberOwners, winner));
        winRecords.add(0, new JSONObject().put("id", nextRecordId++).put("termid", term.json.getInt("id"))
                .put("userid", winner).put("goodsid", plan.getInt("id")).put("createtime", now())
                .put("type", 0).put("status", 0).put("isrequest", false).put("isdeilver", false)
                .put("isvirtual", plan.getBoolean("isvirtual")).put("isdelete", false)
                .put("dg", plan.getInt("price")).put("icon", "img/goods-" + plan.getInt("id") + ".png")
                .put("name", plan.getString("name")));
        openTerm(plan, term.json.getInt("seq") + 1);
    }

    void entry(int userid, int amount, int type, String text) throws JSONException {
        entries.add(0, new JSONObject().put("id", nextEntryId++).put("userid", userid).put("amount", amount)
                .put("createtime", now()).put("status", 0).put("channel", type == 1 ? "silver" : "gold")
                .put("text", text).put("type", type));
    }

    static String displayName(JSONObject user) throws JSONException {
        String name = user.getString("username");
        return name.isEmpty() ? "User" + user.getInt("userid") : name;
    }

    // ---- answers ----

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    static JSONObject fail(int code, String text) throws JSONException {
        return new JSONObject().put("code", code).put("text", text);
    }

    /** The user whose userid and token (or acesstoken) came with the request, or null. */
    JSONObject user(Map<String, String> p) throws JSONException {
        String token = p.containsKey("token") ? p.get("token") : p.get("acesstoken");
        JSONObject user = users.get(toInt(p.get("userid"), -1));
        return user != null && token != null && token.equals(user.getString("acesstoken")) ? user : null;
    }

    JSONObject userJson(JSONObject user) throws JSONException {
        JSONObject json = new JSONObject(user.toString());
        json.put("avatar", absolute(user.getString("avatar")));
        return json;
    }

    String absolute(String path) {
        return urlPrefix() + path;
    }

    JSONObject termJson(Term term, JSONObject viewer) throws JSONException {
        JSONObject json = new JSONObject(term.json.toString());
        json.put("thumb", absolute(json.getString("thumb"))).put("ship_url", absolute(json.getString("ship_url")));
        if (json.has("winner_avatar")) {
            json.put("winner_avatar", absolute(json.getString("winner_avatar")));
        }
        json.put("join_members", new LinkedHashSet<>(term.numberOwners).size());
        json.put("buy_numbers", viewer == null ? 0 : Collections.frequency(term.numberOwners, viewer.getInt("userid")));
        Term running = runningTerm(json.getInt("planid"));
        json.put("run_termid", running == null ? -1 : running.json.getInt("id"));
        return json;
    }

    JSONArray termArray(List<Term> list, Map<String, String> p, JSONObject viewer) throws JSONException {
        JSONArray array = new JSONArray();
        int start = toInt(p.get("start"), 0), num = toInt(p.get("num"), list.size());
        for (int i = Math.max(start, 0); i < list.size() && i < start + num; i++) {
            array.put(termJson(list.get(i), viewer));
        }
        return array;
    }

    List<Term> finished(int planid) throws JSONException {
        List<Term> list = new ArrayList<>();
        for (Term term : terms.values()) {
            if (term.json.getInt("status") == 4 && (planid < 0 || term.json.getInt("planid") == planid)) {
                list.add(term);
            }
        }
        list.sort(Comparator.comparingLong((Term t) -> t.json.optLong("finishtime")).thenComparingInt(t -> t.json.optInt("id")).reversed());
        return list;
    }

    /** Running terms: 1 hot (most sold first), 2 recent (newest first), 3 price (cheapest first). */
    List<Term> running(int type) throws JSONException {
        List<Term> list = new ArrayList<>();
        for (Term term : terms.values()) {
            if (term.json.getInt("status") == 0) {
                list.add(term);
            }
        }
        Comparator<Term> order;
        if (type == 2) {
            order = Comparator.comparingLong((Term t) -> -t.json.optLong("creatttime")).thenComparingInt(t -> -t.json.optInt("id"));
        } else if (type == 3) {
            order = Comparator.comparingInt(t -> t.json.optInt("price"));
        } else {
            order = Comparator.comparingInt(t -> t.json.optInt("remains") - t.json.optInt("total"));
        }
        list.sort(order);
        return list;
    }

    /** The three newest finished terms, as init and refreshHome hand them out. */
    JSONObject announced(JSONObject viewer) throws JSONException {
        return new JSONObject().put("array", termArray(finished(-1), Map.of("num", "3"), viewer));
    }

    JSONArray categoriesJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject category : categories) {
            JSONArray goods = new JSONArray();
            for (Term term : running(2)) {
                if (term.json.getInt("cateid") == category.getInt("id")) {
                    goods.put(termJson(term, null));
                }
            }
            array.put(new JSONObject(category.toString()).put("isdelete", false).put("goods", goods));
        }
        return array;
    }

    JSONArray page(List<JSONObject> list, Map<String, String> p) {
        JSONArray array = new JSONArray();
        int start = toInt(p.get("start"), 0), num = toInt(p.get("num"), list.size());
        for (int i = Math.max(start, 0); i < list.size() && i < start + num; i++) {
            array.put(list.get(i));
        }
        return array;
    }

    public synchronized JSONObject handle(String cmd, Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        switch (cmd) {
            case "init": {
                if (p.containsKey("userid") && user == null) {
                    return fail(TOKEN_ERROR, "Please log in again");
                }
                JSONObject answer = ok().put("categories", categoriesJson())
                        .put("announced_terms", announced(user));
                JSONArray bannerArray = new JSONArray();
                for (String banner : banners) {
                    bannerArray.put(absolute(banner));
                }
                answer.put("banners", bannerArray);
                return user == null ? answer : answer.put("user", userJson(user));
            }
            case "getHomeIndexTerms":
                return ok().put("array", termArray(running(toInt(p.get("type"), 1)), p, user));
            case "refreshHome": {
                Map<String, String> first = new HashMap<>(p);
                first.put("start", "0");
                first.put("num", "10");
                return ok().put("announced_terms", announced(user))
                        .put("index", new JSONObject().put("array", termArray(running(toInt(p.get("type"), 1)), first, user)));
            }
            case "refreshCategory":
                return ok().put("categories", categoriesJson());
            case "getAnnouncedTerms":
                return ok().put("terms", new JSONObject().put("array", termArray(finished(-1), p, user)));
            case "getTermInfo": {
                Term term = terms.get(toInt(p.get("termid"), -1));
                return term == null ? fail(1, "No such draw") : ok().put("term", termJson(term, user));
            }
            case "getTermBuys": {
                Term term = terms.get(toInt(p.get("termid"), -1));
                if (term == null) {
                    return fail(1, "No such draw");
                }
                List<JSONObject> buys = new ArrayList<>();
                for (JSONObject buy : term.buys) {
                    JSONObject buyer = users.get(buy.getInt("id"));
                    buys.add(new JSONObject(buy.toString()).put("username", displayName(buyer)).put("icon", absolute(buyer.getString("avatar"))));
                }
                return ok().put("array", page(buys, p));
            }
            case "getBuyNumber": {
                Term term = terms.get(toInt(p.get("termid"), -1));
                if (term == null) {
                    return fail(1, "No such draw");
                }
                JSONArray numbers = new JSONArray();
                for (int i = 0; i < term.numberOwners.size(); i++) {
                    if (term.numberOwners.get(i) == toInt(p.get("userid"), -1)) {
                        numbers.put(BASE_NUMBER + i);
                    }
                }
                return ok().put("array", numbers);
            }
            case "getPreviousWinners":
                return ok().put("array", termArray(finished(toInt(p.get("planid"), -1)), p, user));
            case "loginWithFacebookid": {
                String facebookid = p.getOrDefault("userid", "");
                if (facebookid.isEmpty() || p.getOrDefault("accessToken", "").isEmpty()) {
                    return fail(1, "Facebook login failed, please try again");
                }
                JSONObject found = null;
                for (JSONObject u : users.values()) {
                    if (facebookid.equals(u.getString("facebookid"))) {
                        found = u;
                    }
                }
                if (found == null) {
                    int id = nextUserId++;
                    found = new JSONObject().put("userid", id).put("username", "").put("facebookid", facebookid)
                            .put("gold", 0).put("silver", 0).put("email", "").put("phonenumber", "")
                            .put("address", "").put("avatar", "img/avatar-" + id + ".png").put("isnew", 1);
                    users.put(id, found);
                } else {
                    found.put("isnew", 0);
                }
                found.put("acesstoken", UUID.randomUUID().toString());
                return ok().put("user", userJson(found));
            }
        }
        // everything below acts for a logged-in user
        if (user == null) {
            return fail(TOKEN_ERROR, "Please log in again").put("num", 0).put("array", new JSONArray());
        }
        int userid = user.getInt("userid");
        switch (cmd) {
            case "orderOneTerm":
                return order(user, terms.get(toInt(p.get("termid"), -1)), toInt(p.get("num"), 0));
            case "getTermsByUser": {
                List<Term> joined = new ArrayList<>();
                for (Term term : terms.values()) {
                    if (term.lastOrder.containsKey(userid)) {
                        joined.add(term);
                    }
                }
                joined.sort(Comparator.comparingInt((Term t) -> -t.lastOrder.get(userid)));
                JSONArray array = termArray(joined, p, user);
                return ok().put("num", array.length()).put("array", array);
            }
            case "getUserInfo":
                return ok().put("user", userJson(user));
            case "updateUserProfile": {
                Map<String, String> fields = Map.of("username", "username", "email", "email", "phone", "phonenumber", "shipaddress", "address");
                String field = fields.get(p.getOrDefault("name", ""));
                if (field == null) {
                    return fail(1, "Unknown field");
                }
                user.put(field, p.getOrDefault("value", ""));
                return ok().put("user", userJson(user));
            }
            case "addSilver": {
                int amount = toInt(p.get("amount"), 0);
                if (amount <= 0) {
                    return fail(1, "Nothing to add");
                }
                user.put("silver", user.getInt("silver") + amount);
                entry(userid, amount, 1, "Offer reward (" + p.getOrDefault("channel", "") + ")");
                return ok().put("silver", user.getInt("silver"));
            }
            case "exchangeSilver": {
                int silver = user.getInt("silver"), gold = silver / silverPerGold;
                if (gold == 0) {
                    return fail(99, "You need at least " + silverPerGold + " silver");
                }
                user.put("silver", silver - gold * silverPerGold).put("gold", user.getInt("gold") + gold);
                entry(userid, -gold * silverPerGold, 1, "Exchanged for " + gold + " gold");
                entry(userid, gold, 0, "Exchanged from silver");
                return ok().put("gold", user.getInt("gold")).put("silver", user.getInt("silver"));
            }
            case "getPurchaseByUserid": {
                JSONArray array = new JSONArray();
                for (JSONObject e : entries) {
                    if (e.getInt("userid") == userid) {
                        array.put(e);
                    }
                }
                return ok().put("array", array);
            }
            case "getWinRecordByUser": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject record : winRecords) {
                    if (record.getInt("userid") == userid) {
                        mine.add(new JSONObject(record.toString()).put("icon", absolute(record.getString("icon"))));
                    }
                }
                return ok().put("array", page(mine, p));
            }
            case "exchangeItem":
            case "requestOneWinRecord": {
                int id = toInt(p.get(cmd.equals("exchangeItem") ? "wbid" : "id"), -1);
                JSONObject record = null;
                for (JSONObject r : winRecords) {
                    if (r.getInt("id") == id && r.getInt("userid") == userid) {
                        record = r;
                    }
                }
                if (record == null || record.getInt("status") != 0) {
                    return fail(1, "This prize can't be claimed");
                }
                if (cmd.equals("requestOneWinRecord")) {
                    record.put("status", 1).put("isrequest", true).put("requesttime", now())
                            .put("request_ship_type", toInt(p.get("type"), 0))
                            .put("request_ship_text", p.getOrDefault("text", "")).put("request_ship_comments", p.getOrDefault("comments", ""));
                    return ok();
                }
                int dg = record.getInt("dg");
                user.put("gold", user.getInt("gold") + dg);
                record.put("status", 2).put("requesttime", now()).put("isdeilver", true).put("deilvertime", now()).put("deilver_text", "Exchanged for " + dg + " gold");
                entry(userid, dg, 0, "Prize exchanged: " + record.getString("name"));
                return ok().put("gold", user.getInt("gold"));
            }
            case "bind_registerid":
                deviceTokens.put(userid, p.get("devicetoken"));
                return ok();
        }
        return fail(1, "Unknown cmd " + cmd);
    }

    /** The device token that bind_registerid stored for a user. */
    public synchronized String deviceToken(int userid) {
        return deviceTokens.get(userid);
    }

    // ---- HTTP ----

    void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            int length = 0;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            // method SP target SP version: the target is all between the first and the last space
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            respond(c.getOutputStream(), target, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void respond(OutputStream out, String target, String body) throws IOException, JSONException {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Map<String, String> params = query(q < 0 ? "" : target.substring(q + 1));
        if (path.startsWith(PREFIX + "img/")) {
            write(out, "image/png", Files.readAllBytes(new File(dir, "placeholder.png").toPath()));
        } else if (path.equals(PREFIX + "help.html")) {
            write(out, "text/html; charset=utf-8", ("<html><body><h2>Help</h2><p>Every draw sells numbers for one gold coin each."
                    + " When all numbers of a draw are sold, a winning number is drawn and the next draw of the same prize opens.</p>"
                    + "<p>Gold is bought in the app; silver is earned with offers and exchanged for gold, "
                    + silverPerGold + " silver for one gold.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/cgi-bin/webscr")) {
            // Only hosted_button_id and custom are read, and they are echoed into a static page
            // with no payment step and no call back to the app, whereas PayPal's webscr looks up
            // the hosted button and leads the buyer through paying, passing custom through without
            // showing it.
            write(out, "text/html; charset=utf-8", ("<html><body><h2>Checkout</h2><p>Item: " + params.get("hosted_button_id")
                    + "</p><p>Custom: " + params.get("custom") + "</p><p>Status: unpaid</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            JSONObject answer;
            if (path.equals(PREFIX + "bind_registerid")) {
                JSONObject json = new JSONObject(body.isEmpty() ? "{}" : body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
                answer = handle("bind_registerid", params);
            } else if (path.startsWith(PREFIX + "v1")) {
                answer = handle(params.getOrDefault("cmd", ""), params);
            } else {
                answer = fail(404, "Not found: " + path);
            }
            write(out, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void write(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Query values are decoded where they are encoded, and read as they came where they are not. */
    static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // a raw '%' that starts no escape: the value came as typed
                }
                params.put(pair.substring(0, eq), value);
            }
        }
        return params;
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
