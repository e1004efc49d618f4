package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to, which can't be had here. It answers, by path and from
 * the data in stubs/data, for every host the app names: the content API (tags, pictures of a tag,
 * daily and recommendation lists, explore groups, one picture, jigsaws, challenges, greeting cards,
 * music, news, top banners, picture base URL, server time, user profile; it records preferences,
 * likes and the track_* posts), the picture CDN (plain SVG sources, placeholder PNG thumbnails and
 * bottoms, music, the update file), the remote-config server (304 for the version the app holds),
 * the ad-config server (skc, medc, tracking pixels), the licence and billing server (always
 * refuses; subscriptions are never active), the privacy-policy host (COMMIT_ID and pages with
 * ETag), the legal and card-maker pages and the Freshdesk ticket API. It serves http on port 80
 * and https on port 443 of one loopback address; every request it gets is kept in memory for tests.
 */
public final class StubServer implements HttpHandler {

    private static StubServer running;

    private final File dataDir;
    private final JsonObject content;
    private final JsonObject config;
    private final String baseUrl;
    private final Map<String, JsonObject> pictures = new LinkedHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> preferredTags = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> cutPaths = Collections.synchronizedSet(new LinkedHashSet<>());
    private final AtomicInteger tickets = new AtomicInteger();
    private volatile String tagsVersion;
    private String address;
    private HttpServer http;
    private HttpsServer https;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        content = read("content.json");
        config = read("config.json");
        baseUrl = content.get("base_url").getAsString();
        for (JsonElement picture : content.getAsJsonArray("pictures")) {
            pictures.put(picture.getAsJsonObject().get("id").getAsString(), picture.getAsJsonObject());
        }
        tagsVersion = content.getAsJsonObject("tags").get("version_tag").getAsString();
    }

    /**
     * Starts the server once per JVM on the given loopback address (http on 80, https on 443 with
     * the key in the PKCS12 key store) and returns that address.
     */
    public static synchronized String start(String dataDir, String address, String keyStore, String password)
            throws Exception {
        if (running != null) {
            return running.address;
        }
        StubServer server = new StubServer(new File(dataDir));
        InetAddress host = InetAddress.getByName(address);
        ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        try {
            server.https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
        } catch (IOException e) {
            server.http.stop(0);
            throw e;
        }
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
        for (HttpServer each : new HttpServer[]{server.http, server.https}) {
            each.createContext("/", server);
            each.setExecutor(pool);
            each.start();
        }
        server.address = address;
        running = server;
        return address;
    }

    /** The loopback address the server listens on, or null when it is not started. */
    public static synchronized String address() {
        return running == null ? null : running.address;
    }

    /**
     * Every request received so far, oldest first: ":method", ":host", ":path", ":query", ":status"
     * and the posted form, multipart or JSON fields (":body" for other text, ":body_bytes" for
     * binary bodies).
     */
    public static List<Map<String, String>> requests() {
        synchronized (running.requests) {
            return new ArrayList<>(running.requests);
        }
    }

    public static void clearRequests() {
        running.requests.clear();
    }

    /** Changes the tag list's version, as when the server's tag list is edited. */
    public static void setTagsVersion(String versionTag) {
        running.tagsVersion = versionTag;
    }

    /** The next reply on the path stops one byte short of its stated length, as when the network drops. */
    public static void cutNextBody(String path) {
        running.cutPaths.add(path);
    }

    /** Sets (or, with null, removes) a remote config value, as when the config is edited on the server. */
    public static void setRemoteConfig(String key, String value) {
        JsonObject remote = running.config.getAsJsonObject("remote_config");
        if (value == null) {
            remote.getAsJsonObject("config").remove(key);
        } else {
            remote.getAsJsonObject("config").addProperty(key, value);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = parseForm(rawQuery);
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> record = new LinkedHashMap<>();
            record.put(":method", exchange.getRequestMethod());
            record.put(":host", String.valueOf(exchange.getRequestHeaders().getFirst("Host")));
            record.put(":path", path);
            if (rawQuery != null) {
                record.put(":query", rawQuery);
            }
            record.putAll(parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            Reply reply = route(path, query, record, body, exchange.getRequestHeaders());
            record.put(":status", String.valueOf(reply.status));
            requests.add(Collections.unmodifiableMap(record));
            if (reply.etag != null) {
                exchange.getResponseHeaders().set("ETag", reply.etag);
            }
            if (reply.bytes == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                boolean cut = cutPaths.remove(path) && reply.bytes.length > 0;
                exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
                // a cut reply's close finds a byte missing and drops the connection
                exchange.getResponseBody().write(reply.bytes, 0, cut ? reply.bytes.length - 1 : reply.bytes.length);
            }
        } catch (Exception e) {
            byte[] bytes = error(500, String.valueOf(e)).bytes;
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private Reply route(String path, Map<String, String> query, Map<String, String> form, byte[] body, Headers headers)
            throws IOException {
        switch (path) {
            case "/api/v2/user_profile":
                return json(config.get("user_profile"));
            case "/api/v2/pictures/base_url":
                return json(object("base_url", baseUrl));
            case "/api/v2/pictures/time":
                return json(object("server_time", System.currentTimeMillis() / 1000));
            case "/api/v2/config/main_top_banners":
                return json(object("banners", content.get("banners")));
            case "/api/v2/pictures/tags":
                return tags(query);
            case "/api/v2/pictures":
                return json(list("items", tagPictures(query.getOrDefault("tag", ""))));
            case "/api/v2/pictures/daily":
                return json(list("items", daily()));
            case "/api/v2/pictures/daily_recommend":
                return dailyRecommend(query);
            case "/api/v2/pictures/groups":
                return explore();
            case "/api/v2/pictures/pic":
                return picture(query.get("pic_code"));
            case "/api/v2/pictures/jigsaws":
                return jigsaws();
            case "/api/v2/challenges":
                return challenges();
            case "/api/v2/pictures/challenge":
                return challenge(query.get("challenge_id"));
            case "/api/v2/pictures/greeting_cards":
                return greetingCards(query.get("card_type"));
            case "/api/v2/activity/news":
                return json(object("activity_items", content.get("news")));
            case "/api/v2/music/music_list":
                return json(object("music_items", content.get("music")));
            case "/api/v2/user_preference":
                return preference(form.getOrDefault("tag_list", ""));
            case "/api/v2/pictures/like_pic":
            case "/api/v2/pictures/dislike_pic":
            case "/api/v2/pictures/track_paint":
            case "/api/v2/track/track_tool_action":
            case "/api/v2/track/track_view_ads":
            case "/api/v2/track/track_unlock_picture":
                return json(object("status", "success"));
            case "/v3/ska/skc":
                return adConfig(config.getAsJsonObject("ads").get("skc"));
            case "/v3/ska/medc":
                return adConfig(adUnit(body));
            case "/api/play_billing/query_subscription":
                return refuse("query_subscription");
            case "/api/order/track_purchase":
                return refuse("track_purchase");
            case "/api/product/app/ad_info":
                return json(config.getAsJsonObject("policy").get("ad_info"));
            case "/api/v2/tickets":
                // Freshdesk's ticket API answers a create with 201 and the whole ticket object,
                // and refuses a request without credentials (401) or without the required fields
                // (400). This stub checks neither the credentials nor the posted fields. It
                // answers every post, and any other method on this path, with an object that holds
                // only an "id" from a counter that starts at 1 on each server start.
                return new Reply(201, "application/json; charset=utf-8",
                        object("id", tickets.incrementAndGet()).toString().getBytes(StandardCharsets.UTF_8));
            case "/tos":
            case "/privacy_policy":
                return page(path.substring(1), null);
            case "/card/make":
            case "/card/make/":
                return page("card_make", null);
            default:
                break;
        }
        if (path.startsWith("/api/v1/config/")) {
            return remoteConfig(query.get("last_config_id"));
        }
        if (path.startsWith("/privacy-policy/")) {
            return policy(path, headers.getFirst("If-None-Match"));
        }
        if (path.startsWith("/v3/track")) {
            return json(object("code", 200));
        }
        if (path.startsWith("/aldazo/")) {
            return file(path);
        }
        return error(404, "not found");
    }

    private Reply tags(Map<String, String> query) {
        if (tagsVersion.equals(query.get("last_version_tag"))) {
            return new Reply(304, null, null);
        }
        JsonObject tags = content.getAsJsonObject("tags");
        String region = query.get("region");
        JsonObject result = new JsonObject();
        result.addProperty("version_tag", tagsVersion);
        result.addProperty("region", region == null || region.isEmpty() ? tags.get("region").getAsString() : region);
        result.add("tags", tags.get("list"));
        return json(result);
    }

    /** "new" gives the newest pictures, "featured" those of the preferred tags and the hot ones. */
    private List<JsonObject> tagPictures(String tag) {
        List<JsonObject> result = new ArrayList<>();
        if ("new".equals(tag)) {
            List<JsonObject> all = new ArrayList<>(pictures.values());
            all.sort(Comparator.comparing((JsonObject p) -> p.get("publish_time").getAsString()).reversed());
            for (JsonObject picture : all.subList(0, Math.min(content.get("new_count").getAsInt(), all.size()))) {
                result.add(item(picture, null));
            }
        } else if ("featured".equals(tag)) {
            for (JsonObject picture : ranked(Collections.emptySet())) {
                if (score(picture) > 0) {
                    result.add(item(picture, null));
                }
            }
        } else {
            for (JsonObject picture : pictures.values()) {
                if (tags(picture).contains(tag)) {
                    result.add(item(picture, null));
                }
            }
        }
        return result;
    }

    /** The daily list: today's picture first, then one for each day before. */
    private List<JsonObject> daily() {
        List<JsonObject> result = new ArrayList<>();
        JsonArray ids = content.getAsJsonArray("daily");
        for (int i = 0; i < ids.size(); i++) {
            result.add(item(pictures.get(ids.get(i).getAsString()), LocalDate.now().minusDays(i).toString()));
        }
        return result;
    }

    private Reply dailyRecommend(Map<String, String> query) {
        Set<String> exclude = new LinkedHashSet<>();
        if ("true".equals(query.get("exclude_today"))) {
            exclude.add(content.getAsJsonArray("daily").get(0).getAsString());
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject picture : ranked(exclude)) {
            if (items.size() < content.get("recommend_count").getAsInt()) {
                items.add(item(picture, null));
            }
        }
        JsonObject result = list("items", items);
        long untilMidnight = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        result.addProperty("next_update_wait_time", untilMidnight);
        return json(result);
    }

    /** Pictures ordered by score (preferred tag, then hot), newest first among equals. */
    private List<JsonObject> ranked(Set<String> exclude) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject picture : pictures.values()) {
            if (!exclude.contains(picture.get("id").getAsString())) {
                result.add(picture);
            }
        }
        result.sort(Comparator.comparingInt(this::score).reversed()
                .thenComparing(Comparator.comparing((JsonObject p) -> p.get("publish_time").getAsString()).reversed()));
        return result;
    }

    private int score(JsonObject picture) {
        int score = flag(picture, "is_hot") ? 1 : 0;
        synchronized (preferredTags) {
            for (String tag : tags(picture)) {
                if (preferredTags.contains(tag)) {
                    score += 2;
                }
            }
        }
        return score;
    }

    private Reply explore() {
        JsonObject explore = content.getAsJsonObject("explore");
        JsonArray groups = new JsonArray();
        for (JsonElement element : explore.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("group_id", group.get("group_id"));
            out.add("group_title", group.get("group_title"));
            out.add("group_subtitle", group.get("group_subtitle"));
            out.addProperty("group_cover_image_url", thumbUrl(group.get("cover").getAsString()));
            out.add("group_items", items(group.getAsJsonArray("items")));
            groups.add(out);
        }
        JsonObject result = object("resource_base_url", baseUrl);
        result.add("top_group_id", explore.get("top_group_id"));
        result.add("item_groups", groups);
        return json(result);
    }

    private Reply picture(String id) {
        JsonObject picture = id == null ? null : pictures.get(id);
        if (picture == null) {
            return error(404, "no such picture");
        }
        JsonObject result = object("resource_base_url", baseUrl);
        result.add("item_info", item(picture, null));
        return json(result);
    }

    private Reply jigsaws() {
        JsonArray groups = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("jigsaw_groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("jigsaw_group_id", group.get("jigsaw_group_id"));
            out.addProperty("jigsaw_pic_count", group.getAsJsonArray("items").size());
            out.add("pic_items", items(group.getAsJsonArray("items")));
            groups.add(out);
        }
        JsonObject result = object("resource_base_url", baseUrl);
        result.add("jigsaw_groups", groups);
        return json(result);
    }

    private Reply challenges() {
        JsonArray list = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("challenges")) {
            JsonObject out = challengeHead(element.getAsJsonObject());
            out.addProperty("session_count", element.getAsJsonObject().getAsJsonArray("sessions").size());
            list.add(out);
        }
        return json(object("challenge_list", list));
    }

    private Reply challenge(String id) {
        for (JsonElement element : content.getAsJsonArray("challenges")) {
            JsonObject challenge = element.getAsJsonObject();
            if (challenge.get("challenge_id").getAsString().equals(id)) {
                JsonObject out = challengeHead(challenge);
                out.addProperty("resource_base_url", baseUrl);
                JsonArray sessions = new JsonArray();
                for (JsonElement sessionElement : challenge.getAsJsonArray("sessions")) {
                    JsonObject session = sessionElement.getAsJsonObject();
                    JsonObject sessionOut = new JsonObject();
                    sessionOut.add("session_id", session.get("session_id"));
                    sessionOut.add("session_title", session.get("session_title"));
                    sessionOut.add("session_description", session.get("session_description"));
                    sessionOut.add("session_pic_item", item(pictures.get(session.get("picture").getAsString()), null));
                    sessions.add(sessionOut);
                }
                out.add("session_items", sessions);
                return json(out);
            }
        }
        return error(404, "no such challenge");
    }

    private JsonObject challengeHead(JsonObject challenge) {
        JsonObject out = new JsonObject();
        out.add("challenge_id", challenge.get("challenge_id"));
        out.add("challenge_title", challenge.get("challenge_title"));
        out.add("challenge_subtitle", challenge.get("challenge_subtitle"));
        out.addProperty("challenge_cover_image_url", thumbUrl(challenge.get("cover").getAsString()));
        out.add("style_info", challenge.get("style_info"));
        return out;
    }

    private Reply greetingCards(String cardType) {
        JsonObject cards = content.getAsJsonObject("greeting_cards");
        JsonArray groups = new JsonArray();
        for (JsonElement element : cards.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (cardType == null || cardType.equals(group.get("card_type").getAsString())) {
                JsonObject out = new JsonObject();
                out.add("card_type", group.get("card_type"));
                out.add("group_id", group.get("group_id"));
                out.add("group_title", group.get("group_title"));
                out.add("group_subtitle", group.get("group_subtitle"));
                out.addProperty("group_cover_image_url", thumbUrl(group.get("cover").getAsString()));
                out.add("group_items", items(group.getAsJsonArray("items")));
                groups.add(out);
            }
        }
        JsonObject result = object("version_tag", cards.get("version_tag").getAsString());
        result.addProperty("resource_base_url", baseUrl);
        result.add("item_groups", groups);
        return json(result);
    }

    /** The tag list comes "&"-joined; the latest one replaces the earlier preference. */
    private Reply preference(String tagList) {
        synchronized (preferredTags) {
            preferredTags.clear();
            for (String tag : tagList.split("[&,]")) {
                if (!tag.trim().isEmpty()) {
                    preferredTags.add(tag.trim());
                }
            }
        }
        return json(object("status", "SUCCESS"));
    }

    private Reply remoteConfig(String lastConfigId) {
        JsonObject remote = config.getAsJsonObject("remote_config");
        if (remote.get("version_tag").getAsString().equals(lastConfigId)) {
            return new Reply(304, null, null);
        }
        return json(remote);
    }

    /**
     * The ad SDK's answer: "data" carries the config as text, AES-encrypted (ECB, PKCS5 padding)
     * under the key the app derives from its ad app id (the app's own CommonUtils.createAesKey),
     * in Base64, which is what the app's config reader decrypts.
     */
    private Reply adConfig(JsonElement data) throws IOException {
        JsonObject result = object("code", 200);
        result.addProperty("data", encrypt(data.toString(), config.getAsJsonObject("ads").get("app_id").getAsString()));
        return json(result);
    }

    private static String encrypt(String text, String appId) throws IOException {
        try {
            Key key = (Key) Class.forName("app.net.api.CommonUtils").getMethod("createAesKey", String.class)
                    .invoke(null, appId);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (ReflectiveOperationException | GeneralSecurityException e) {
            throw new IOException("can't encrypt the ad config: " + e, e);
        }
    }

    /**
     * The unit the request body names when it reads as (gzipped) JSON with an ad_id; otherwise the
     * default unit.
     */
    private JsonElement adUnit(byte[] body) {
        JsonObject medc = config.getAsJsonObject("ads").getAsJsonObject("medc");
        String adId = "";
        try {
            adId = JsonParser.parseString(new String(gunzip(body), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("ad_id").getAsString();
        } catch (RuntimeException | IOException e) {
            // an unreadable body asks for no particular unit
        }
        JsonObject unit = medc.getAsJsonObject("units").has(adId)
                ? medc.getAsJsonObject("units").getAsJsonObject(adId) : medc.getAsJsonObject("default").deepCopy();
        if (!adId.isEmpty()) {
            unit.getAsJsonObject("ad_property").addProperty("ad_id", adId);
        }
        JsonArray array = new JsonArray();
        array.add(unit);
        return object("ad_config", array);
    }

    private Reply refuse(String name) {
        JsonObject answer = config.getAsJsonObject("billing").getAsJsonObject(name);
        JsonObject result = object("error_code", answer.get("error_code").getAsInt());
        result.add("error", answer.get("error"));
        return new Reply(answer.get("status").getAsInt(), "application/json; charset=utf-8",
                result.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /privacy-policy/<package>/COMMIT_ID, or a page named by the last path segment. */
    private Reply policy(String path, String ifNoneMatch) {
        String commitId = config.getAsJsonObject("policy").get("commit_id").getAsString();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("COMMIT_ID".equals(name)) {
            return new Reply(200, "text/plain; charset=utf-8", commitId.getBytes(StandardCharsets.UTF_8));
        }
        return page(name.replace(".html", ""), "\"" + commitId + "-" + name + "\"", ifNoneMatch);
    }

    private Reply page(String name, String etag) {
        return page(name, etag, null);
    }

    private Reply page(String name, String etag, String ifNoneMatch) {
        JsonElement page = config.getAsJsonObject("policy").getAsJsonObject("pages").get(name);
        if (page == null) {
            return error(404, "no such page");
        }
        Reply reply = etag != null && etag.equals(ifNoneMatch) ? new Reply(304, null, null)
                : new Reply(200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        reply.etag = etag;
        return reply;
    }

    /** Picture sources, thumbnails and bottoms, music, the update file and other images. */
    private Reply file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/aldazo/source/")) {
            String id = name.replaceFirst("(_bottom\\.png|_draft\\.png|_color_thumb\\.png|\\.svg)$", "");
            File svg = new File(dataDir, "svg/" + id + ".svg");
            if (id.equals(name) || !pictures.containsKey(id) || !svg.isFile()) {
                return error(404, "no such file");
            }
            if (name.endsWith(".svg")) {
                return new Reply(200, "image/svg+xml", Files.readAllBytes(svg.toPath()));
            }
            int color = mainColor(svg);
            if (name.endsWith("_bottom.png")) {
                return new Reply(200, "image/png", png(200, 200, 0xFF222222, 4));
            }
            return new Reply(200, "image/png", png(100, 100, name.endsWith("_draft.png") ? tint(color) : color, 0));
        }
        if (path.startsWith("/aldazo/music/")) {
            for (JsonElement music : content.getAsJsonArray("music")) {
                if (music.getAsJsonObject().get("url").getAsString().endsWith(path)) {
                    // Any track whose listed URL ends with the requested path gets the same body:
                    // half a second of silence (500 ms at 8000 samples per second gives 4000
                    // samples). The length and sound of the listed track play no part, unlike a
                    // real music file.
                    return new Reply(200, "audio/wav", wav(500));
                }
            }
            return error(404, "no such track");
        }
        if (path.startsWith("/aldazo/update/")) {
            // The body is a short UTF-8 text sent under the APK content type. A real APK is a ZIP
            // archive, so anything that opens or installs this file as a package will fail to read
            // it.
            return new Reply(200, "application/vnd.android.package-archive",
                    "stand-in update file".getBytes(StandardCharsets.UTF_8));
        }
        if (name.endsWith(".png")) {
            return new Reply(200, "image/png", png(200, 100, 0xFF404040 | (name.hashCode() & 0x7F7F7F), 0));
        }
        return error(404, "no such file");
    }

    private JsonArray items(JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            result.add(item(pictures.get(id.getAsString()), null));
        }
        return result;
    }

    /** One picture in the form the app parses (ColorFillJsonParser, PictureItemInfo). */
    private JsonObject item(JsonObject picture, String publishTime) {
        JsonObject out = new JsonObject();
        out.add("id", picture.get("id"));
        out.add("resource_identifier", picture.get("id"));
        out.addProperty("type", picture.has("type") ? picture.get("type").getAsInt() : 0);
        out.add("tags", picture.get("tags"));
        out.addProperty("publish_time", publishTime != null ? publishTime : picture.get("publish_time").getAsString());
        for (String flag : new String[]{"is_new", "is_hot", "has_gif", "has_colorful_thumb", "need_unlock"}) {
            out.addProperty(flag, flag(picture, flag));
        }
        return out;
    }

    private String thumbUrl(String id) {
        return baseUrl + "/" + id + "_color_thumb.png";
    }

    private static List<String> tags(JsonObject picture) {
        List<String> tags = new ArrayList<>();
        for (JsonElement tag : picture.getAsJsonArray("tags")) {
            tags.add(tag.getAsString());
        }
        return tags;
    }

    private static boolean flag(JsonObject picture, String name) {
        return picture.has(name) && picture.get(name).getAsBoolean();
    }

    private JsonObject list(String key, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject result = new JsonObject();
        result.addProperty("resource_base_url", baseUrl);
        result.add(key, array);
        return result;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject result = new JsonObject();
        if (value instanceof JsonElement) {
            result.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            result.addProperty(key, (Number) value);
        } else {
            result.addProperty(key, String.valueOf(value));
        }
        return result;
    }

    private static Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject result = object("error_code", status);
        result.addProperty("error", message);
        return new Reply(status, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject read(String name) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, String> parseBody(String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.length == 0) {
            return fields;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (type.startsWith("multipart/") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                    String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                    fields.put(name.group(1), file.find() ? "file:" + file.group(1)
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return fields;
        }
        byte[] plain = gunzip(body);
        String text = new String(plain, StandardCharsets.UTF_8);
        if (text.startsWith("{") || text.startsWith("[") || type.startsWith("text/") || type.contains("json")) {
            fields.put(":body", text);
        } else {
            fields.put(":body_bytes", String.valueOf(body.length));
        }
        return fields;
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        if (body.length < 2 || body[0] != (byte) 0x1f || body[1] != (byte) 0x8b) {
            return body;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return in.readAllBytes();
        }
    }

    /** The colour of the picture's first region after its background. */
    private static int mainColor(File svg) throws IOException {
        Matcher fill = Pattern.compile("fill=\"#([0-9A-Fa-f]{6})\"").matcher(Files.readString(svg.toPath()));
        int color = 0x808080;
        for (int i = 0; i < 2 && fill.find(); i++) {
            color = Integer.parseInt(fill.group(1), 16);
        }
        return 0xFF000000 | color;
    }

    private static int tint(int argb) {
        int r = (argb >> 16 & 0xFF) + 0xFF >> 1;
        int g = (argb >> 8 & 0xFF) + 0xFF >> 1;
        int b = (argb & 0xFF) + 0xFF >> 1;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /** A plain RGBA PNG: filled with the colour, or (frame > 0) clear inside a frame that wide. */
    private static byte[] png(int width, int height, int argb, int frame) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean on = frame == 0 || x < frame || y < frame || x >= width - frame || y >= height - frame;
                int c = on ? argb : 0;
                raw.write(c >> 16 & 0xFF);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
                raw.write(c >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Silence as 8 kHz 8-bit mono WAV. */
    private static byte[] wav(int millis) {
        int samples = 8000 * millis / 1000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    private static SSLContext sslContext(String keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password.toCharArray());
        // Robolectric puts Conscrypt first among the JVM's providers during a test, after which the
        // JDK's own TLS engine fails to start; the server then uses a Conscrypt of its own, which
        // needs no other provider, and the JDK's engine where Conscrypt is not on the class path.
        SSLContext context;
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
            context = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            context = SSLContext.getInstance("TLS");
        }
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        String etag;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }
}
