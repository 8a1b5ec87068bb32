package stubserver;

/*
 * StubServer: a small working replacement of the app's backend, for tests and the start command on
 * this machine. The app's hosts are all *.example placeholders; with the system properties
 * a15w.server (base URL) and a15w.server.key (this server's RSA public key) set, the app's
 * unnamed.HttpClientProvider rewrites every request to this server and the app's
 * EncryptionInterceptor encrypts with this server's key.
 *
 * Plain JDK (com.sun.net.httpserver) plus Gson, no framework. One server serves all hosts of the
 * app, by path: no path repeats across hosts. A leading "client/" (the client back end's base URL)
 * is dropped before routing. Answers use the app's envelope {code, message, data}; 10000 is
 * success, 10009 an expired token (a token that is sent and unknown), 10010 a missing login,
 * 10020 a sold-out shop period, 20004 a game account bound by someone else, 10001 any other
 * refusal with the reason in message.
 *
 * Content comes from a seed JSON file (stubs/server/seed.json unless another path is given). In
 * its strings "{base}" stands for this server's base URL, "{now}", "{now+N}", "{now-N}" for epoch
 * seconds, "{day+N HH:mm}" for epoch seconds of that local time N days from today and
 * "{date+N}" for the date "yyyy-MM-dd". What users do (register, log in, bet, buy, upload,
 * addresses, recharge orders) changes the in-memory state. Nothing marks a recharge order paid.
 *
 * Encrypted form posts (header JnSign, single form field "encrypted") are read the way
 * unnamed.CryptoUtils / EncryptionInterceptor write them: JnSign is the Base64 RSA/ECB/PKCS1
 * encryption of the 16-byte AES key followed by the 16-character IV; the body is Base64 of
 * AES/CBC/NoPadding over the zero-padded JSON of the form fields. An answer to an encrypted post
 * carries an object or list as "encrypted" with the same key and IV.
 *
 * Use: StubServer s = StubServer.start(0, seedPath); s.apply(); ... s.stop();
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    public static final String PROP_SERVER = "a15w.server";
    public static final String PROP_KEY = "a15w.server.key";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    static final Logger LOG = Logger.getLogger("stubserver");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One answer that is not the envelope (files, pages). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refusal: answered as the envelope with this code, message and data. */
    static final class ApiError extends Exception {
        final int code;
        final JsonElement data;

        ApiError(int code, String message) {
            this(code, message, new JsonObject());
        }

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    interface Route {
        /** Returns the envelope's data (JsonElement or String) or a Raw answer. */
        Object handle(Req req) throws ApiError;
    }

    /** One request as the routes see it; param() looks in query, form, multipart text and JSON. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, List<String>> headers = new HashMap<>();
        JsonObject json;
        final List<Part> files = new ArrayList<>();
        boolean encrypted;
        byte[] aesKey;
        byte[] aesIv;

        String param(String name) {
            String v = query.get(name);
            if (v == null) v = form.get(name);
            if (v == null && json != null) {
                JsonElement data = json.get("data");
                if (data != null && data.isJsonObject()) v = str(data.getAsJsonObject().get(name));
                if (v == null) v = str(json.get(name));
            }
            return v;
        }

        /** The first non-empty of the given names, or "". */
        String p(String... names) {
            for (String n : names) {
                String v = param(n);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }

        String need(String name, String what) throws ApiError {
            String v = p(name);
            if (v.isEmpty()) throw new ApiError(10001, what);
            return v;
        }

        int i(String name, int def) {
            String v = p(name);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name, long def) {
            String v = p(name);
            try {
                return v.isEmpty() ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        private static String str(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** One multipart part. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] body;

        Part(String name, String filename, String contentType, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** What tests read about a request that reached the server. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final boolean encrypted;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final int code;

        Hit(String method, String path, boolean encrypted, Map<String, String> params, Map<String, String> headers, int code) {
            this.method = method;
            this.path = path;
            this.encrypted = encrypted;
            this.params = params;
            this.headers = headers;
            this.code = code;
        }

        @Override
        public String toString() {
            return method + " " + path + (encrypted ? " (encrypted)" : "") + " -> " + code + " " + params;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final KeyPair keys;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokenFree = new HashMap<>();
    private final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
    private final long started = System.currentTimeMillis() / 1000;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final JsonObject seed;
    final Accounts accounts;
    final Guessing guessing;
    final Shop shop;
    final Content content;

    private StubServer(int port, String seedPath) throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(findSeed(seedPath))), StandardCharsets.UTF_8);
        seed = (JsonObject) expand(JsonParser.parseString(text));
        accounts = new Accounts(this);
        guessing = new Guessing(this);
        shop = new Shop(this);
        content = new Content(this);
        accounts.routes();
        guessing.routes();
        shop.routes();
        content.routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        LOG.info("stub server at " + baseUrl + " with seed " + findSeed(seedPath));
    }

    // ---------------------------------------------------------------- API for tests and the start

    /** Starts on the port (0: any free one) with the seed file at seedPath (null: the default). */
    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, null);
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** The RSA public key as Base64 of its X.509 encoding, the form CryptoUtils.getPublicKey has. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Sets a15w.server and a15w.server.key so the app talks to this server. */
    public StubServer apply() {
        System.setProperty(PROP_SERVER, baseUrl);
        System.setProperty(PROP_KEY, publicKeyBase64());
        return this;
    }

    /** Stops the server and clears the properties when they still point at it. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (baseUrl.equals(System.getProperty(PROP_SERVER))) {
            System.clearProperty(PROP_SERVER);
            System.clearProperty(PROP_KEY);
        }
    }

    /** The last verification code issued for the phone, or null. */
    public String lastCode(String phone) {
        synchronized (this) {
            return accounts.lastCode(phone);
        }
    }

    /** The user's balance in coins, or null for an unknown uid. */
    public Double balance(String uid) {
        synchronized (this) {
            Accounts.User u = accounts.users.get(uid);
            return u == null ? null : u.money;
        }
    }

    /** The uid of the account with this phone (or account name), or null. */
    public String uidOf(String phone) {
        synchronized (this) {
            Accounts.User u = accounts.byAccount(phone);
            return u == null ? null : u.uid;
        }
    }

    /** The user's current login token (null when logged out or unknown). */
    public String tokenOf(String uid) {
        synchronized (this) {
            return accounts.tokenOf(uid);
        }
    }

    /** A copy of the user's record as the app's user info shows it, or null. */
    public JsonObject user(String uid) {
        synchronized (this) {
            Accounts.User u = accounts.users.get(uid);
            return u == null ? null : accounts.info(u).deepCopy();
        }
    }

    /** Recharge orders created so far (all unpaid). */
    public JsonArray rechargeOrders() {
        synchronized (this) {
            return accounts.orders.deepCopy();
        }
    }

    /** The user's bets, newest last. */
    public JsonArray bets(String uid) {
        synchronized (this) {
            return guessing.betsOf(uid);
        }
    }

    /** The user's shop purchases, newest last. */
    public JsonArray purchases(String uid) {
        synchronized (this) {
            return shop.purchasesOf(uid);
        }
    }

    /** A shop period (its shopid) as the product detail shows it, or null. */
    public JsonObject period(String shopid) {
        synchronized (this) {
            return shop.periodView(shopid, "");
        }
    }

    /** The user's saved addresses. */
    public JsonArray addresses(String uid) {
        synchronized (this) {
            return shop.addressesOf(uid).deepCopy();
        }
    }

    /** Order shares (photos and text) posted so far. */
    public JsonArray shares() {
        synchronized (this) {
            return shop.shares.deepCopy();
        }
    }

    /** Every request that reached the server, oldest first. */
    public List<Hit> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The requests whose path ends with the given text. */
    public List<Hit> hits(String pathSuffix) {
        List<Hit> out = new ArrayList<>();
        for (Hit h : hits()) {
            if (h.path.endsWith(pathSuffix)) out.add(h);
        }
        return out;
    }

    // ---------------------------------------------------------------- routing

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route whose token is not checked (logging out twice is not an error). */
    void routeTokenFree(String path, Route route) {
        routes.put(path, route);
        tokenFree.put(path, path);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        int code = 0;
        try {
            req.method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            String path = decode(rawPath).trim();
            while (path.startsWith("/")) path = path.substring(1).trim();
            if (path.startsWith("client/")) path = path.substring("client/".length());
            req.path = path;
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                req.headers.put(e.getKey(), e.getValue());
            }
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            byte[] body = readAll(ex.getRequestBody());
            parseBody(req, body);

            if (path.startsWith("static/")) {
                Raw raw = staticFile(path.substring("static/".length()));
                code = raw.status;
                send(ex, raw.status, raw.contentType, raw.body);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                code = 404;
                LOG.warning("no route for " + req.method + " " + path);
                send(ex, 404, "text/plain; charset=utf-8", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            String message = "success";
            try {
                synchronized (this) {
                    if (!tokenFree.containsKey(path)) accounts.checkToken(req);
                    result = route.handle(req);
                }
                code = 10000;
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
                result = e.data;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, raw.status, raw.contentType, raw.body);
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", code);
            envelope.addProperty("message", message);
            JsonElement data = result instanceof JsonElement ? (JsonElement) result
                    : result == null ? new JsonObject() : new JsonPrimitive(String.valueOf(result));
            if (req.encrypted && (data.isJsonObject() || data.isJsonArray())) {
                envelope.addProperty("encrypted", encrypt(asciiJson(data), req.aesKey, req.aesIv));
            } else {
                envelope.add("data", data);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            code = 500;
            LOG.log(java.util.logging.Level.WARNING, "failed " + req.path, t);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            Map<String, String> params = new LinkedHashMap<>(req.query);
            params.putAll(req.form);
            if (req.json != null) {
                JsonElement data = req.json.get("data");
                JsonObject flat = data != null && data.isJsonObject() ? data.getAsJsonObject() : req.json;
                for (Map.Entry<String, JsonElement> e : flat.entrySet()) {
                    params.put(e.getKey(), Req.str(e.getValue()));
                }
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h : new String[]{"push", "deviceId", "platform", "version", "JnSign", "ok_header_encryption_type"}) {
                if (req.header(h) != null) headers.put(h, req.header(h));
            }
            hits.add(new Hit(req.method, req.path, req.encrypted, params, headers, code));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void parseBody(Req req, byte[] body) throws Exception {
        if (body.length == 0) return;
        String multipartType = null;
        List<String> types = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : req.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase("Content-Type")) types.addAll(e.getValue());
        }
        for (String t : types) {
            if (t.toLowerCase(Locale.ROOT).contains("multipart/")) multipartType = t;
        }
        if (multipartType != null) {
            parseMultipart(req, body, multipartType);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            req.json = JsonParser.parseString(text).getAsJsonObject();
            return;
        }
        parseQuery(text, req.form);
        String sign = req.header("JnSign");
        if (req.form.containsKey("encrypted") && sign != null) {
            decryptForm(req, sign);
        }
    }

    // ---------------------------------------------------------------- encryption

    /** Reads JnSign and the "encrypted" field as EncryptionInterceptor writes them. */
    private void decryptForm(Req req, String sign) throws Exception {
        int keyBytes = (((java.security.interfaces.RSAPublicKey) keys.getPublic()).getModulus().bitLength() + 7) / 8;
        int b64 = 4 * ((keyBytes + 2) / 3);
        if (sign.length() < b64 + 16) throw new IllegalArgumentException("JnSign too short");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(sign.substring(0, b64)));
        byte[] iv = sign.substring(b64).getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] plain = aes.doFinal(Base64.getMimeDecoder().decode(req.form.get("encrypted")));
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) end--;
        String json = new String(plain, 0, end, StandardCharsets.UTF_8).trim();
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        req.form.clear();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            req.form.put(e.getKey(), Req.str(e.getValue()));
        }
        req.encrypted = true;
        req.aesKey = key;
        req.aesIv = iv;
    }

    /** AES/CBC/NoPadding over zero-padded bytes, Base64: what CryptoUtils.decrypt reads. */
    static String encrypt(String text, byte[] key, byte[] iv) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int len = (bytes.length + 15) / 16 * 16;
        byte[] padded = new byte[len];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(aes.doFinal(padded));
    }

    /** JSON with every non-ASCII character escaped, so the app's default charset cannot matter. */
    static String asciiJson(JsonElement e) {
        String s = GSON.toJson(e);
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- parsing helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(Req req, byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            String type = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (filename == null) {
                req.form.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                req.files.add(new Part(name, filename, type, content));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- static files

    /** Uploaded files, the apk and generated images (any name ending in .png or .jpg). */
    private Raw staticFile(String name) throws IOException {
        byte[] uploaded = files.get(name);
        if (uploaded != null) return new Raw(200, typeOf(name), uploaded);
        if (name.endsWith(".apk")) {
            String apkFile = config("apkFile", "");
            byte[] bytes = !apkFile.isEmpty() && new File(apkFile).exists() ? Files.readAllBytes(Paths.get(apkFile)) : apk();
            return new Raw(200, "application/vnd.android.package-archive", bytes);
        }
        if (name.endsWith(".png") || name.endsWith(".jpg")) return new Raw(200, "image/png", image(name));
        if (name.endsWith(".html")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><p>" + name + "</p></body></html>";
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String typeOf(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    /** The update package when config apkFile names no file: a zip holding the seed's update entry. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            JsonElement update = seed.get("update");
            zip.write((update == null ? "" : update.toString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A small PNG in a colour taken from the name, so each picture differs. */
    private static byte[] image(String name) throws IOException {
        int w = 64, h = 64;
        int rgb = name.hashCode() & 0xffffff;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? rgb : ~rgb & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- seed

    private static String findSeed(String seedPath) {
        if (seedPath != null) return seedPath;
        String prop = System.getProperty("a15w.server.seed");
        if (prop != null) return prop;
        if (new File(DEFAULT_SEED).exists()) return DEFAULT_SEED;
        try {
            File here = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File dir = here; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, DEFAULT_SEED);
                if (f.exists()) return f.getPath();
            }
        } catch (Exception ignored) {
            // fall through
        }
        return DEFAULT_SEED;
    }

    private static final Pattern NOW = Pattern.compile("\\{now([+-]\\d+)?\\}");
    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)? (\\d{1,2}):(\\d{2})\\}");
    private static final Pattern DATE = Pattern.compile("\\{date([+-]\\d+)?\\}");

    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), expand(entry.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(expand(item));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(expand(e.getAsString()));
        }
        return e;
    }

    String expand(String s) {
        s = s.replace("{base}", baseUrl);
        Matcher m = NOW.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            long off = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(b, String.valueOf(started + off));
        }
        m.appendTail(b);
        s = b.toString();
        m = DAY.matcher(s);
        b = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(started * 1000);
            c.add(Calendar.DAY_OF_MONTH, days);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            m.appendReplacement(b, String.valueOf(c.getTimeInMillis() / 1000));
        }
        m.appendTail(b);
        s = b.toString();
        m = DATE.matcher(s);
        b = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(b, date(started + days * 86400L));
        }
        m.appendTail(b);
        return b.toString();
    }

    // ---------------------------------------------------------------- shared helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(epochSeconds * 1000));
    }

    static String dateTime(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(epochSeconds * 1000));
    }

    /** Epoch seconds of the start of the local day holding the time. */
    static long dayStart(long epochSeconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epochSeconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** MD5 of the UTF-8 text as 32 lowercase hex digits, as the app's Md5Utils writes it. */
    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The seed's array under the key, or an empty one. */
    JsonArray seedArray(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject seedObject(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    String config(String key, String def) {
        JsonElement e = seedObject("config").get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            String v = s(o, key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Items of the array whose field equals the value (all items when value is empty). */
    static JsonArray where(JsonArray items, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (value == null || value.isEmpty() || s(e.getAsJsonObject(), field).equals(value)) out.add(e);
        }
        return out;
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * One page of the list after the item whose idField equals afterId; from the start when afterId
     * is empty or "0", or when no item has that id.
     */
    static JsonArray pageAfter(JsonArray items, String idField, String afterId, int size) {
        int from = 0;
        if (afterId != null && !afterId.isEmpty() && !afterId.equals("0") && !afterId.equals("-1")) {
            for (int i = 0; i < items.size(); i++) {
                if (s(items.get(i).getAsJsonObject(), idField).equals(afterId)) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && out.size() < size; i++) out.add(items.get(i));
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    static JsonObject list(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(key, items);
        return o;
    }
}
