/*
 * Stand-in for the box's management server, which cannot be had here; not the real server.
 * Answers every endpoint of com.vallalor.common.api.ApiService under https://127.0.0.1:PORT/wsxt/
 * in the envelope {code,msg,data}, computing each answer from the request and the JSON files in
 * stubs/server/data; serves the files of stubs/server/media under /wsxt/media/ and, in plain http on
 * the same port (as the app's media base http://host/ asks), under /media/; answers the LAN
 * discovery datagram on udp 127.0.0.1:5213. Its key pair is stubs/server/server.p12, whose
 * certificate the app ships as the asset tmp/iptv. Start: main(port) or start(port) / stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ManagementServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> OPEN = Arrays.asList("device/v1/login", "device/v1/organization",
            "device/v1/system/time", "device/v1/app/setting", "device/v1/app/version", "device/v1/app/crash",
            "device/v2/cache/expire/time", "device/v1/decoder/mode", "advert/v1/start");
    private static final List<String> SUMMARY = Arrays.asList("id", "title", "coverUrl", "score", "releaseDate",
            "viewTimes", "isFree");
    private static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** The file that keeps the sessions across restarts (-Dserver.sessions); unset, they are kept in memory only. */
    private static File kept;
    private static final Map<Long, Integer> advertViews = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static HttpsServer https;
    private static HttpServer http;
    private static ServerSocket port;
    private static DatagramSocket discovery;

    /** Answer with an error code and message in the envelope. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8443));
        System.out.println("server stand-in: https://127.0.0.1:" + port + "/wsxt/"
                + (discovery == null ? "" : ", discovery on udp 127.0.0.1:" + discovery.getLocalPort()));
    }

    /** Starts the HTTPS server on the port (0 takes a free one) and the discovery responder; returns the port. */
    public static synchronized int start(int port) throws Exception {
        kept = System.getProperty("server.sessions") == null ? null : new File(System.getProperty("server.sessions"));
        if (kept != null && kept.isFile()) {
            JsonParser.parseString(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(session -> sessions.put(session.getKey(), session.getValue().getAsJsonObject()));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file("server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/wsxt/", ManagementServer::handle);
        https.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ManagementServer::handle);
        http.start();
        ServerSocket shared = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ManagementServer.port = shared;
        Thread acceptor = new Thread(() -> share(shared), "server");
        acceptor.setDaemon(true);
        acceptor.start();
        port = shared.getLocalPort();
        try {
            DatagramSocket socket = new DatagramSocket(5213, InetAddress.getLoopbackAddress());
            String hosts = System.getProperty("server.hosts", "127.0.0.1:" + port);
            Thread responder = new Thread(() -> answerDiscovery(socket, hosts), "discovery");
            responder.setDaemon(true);
            responder.start();
            discovery = socket;
        } catch (SocketException e) {
            // another stand-in already answers discovery on this machine
            System.err.println("server stand-in: no discovery responder: " + e.getMessage());
        }
        return port;
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            closeQuietly(port);
            https = null;
        }
        if (discovery != null) {
            discovery.close();
            discovery = null;
        }
        sessions.clear();
    }

    /** One port for both: a connection that opens with a TLS handshake goes to https, any other to http. */
    private static void share(ServerSocket shared) {
        while (!shared.isClosed()) {
            try {
                Socket client = shared.accept();
                PushbackInputStream in = new PushbackInputStream(client.getInputStream());
                int first = in.read();
                in.unread(first);
                Socket server = new Socket(InetAddress.getLoopbackAddress(),
                        (first == 0x16 ? https.getAddress() : http.getAddress()).getPort());
                pipe(in, server.getOutputStream(), server);
                pipe(server.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // a closed port ends the loop; a connection that drops is forgotten
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException e) {
                // the other side closed
            }
            closeQuietly(closing);
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers a frame 0x33, length, {"t":2} with 0x33, length, {"t":2,"r":"ip:port[,ip:port]"} to its sender. */
    private static void answerDiscovery(DatagramSocket socket, String hosts) {
        byte[] buffer = new byte[256];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                if (request.getLength() < 3 || buffer[0] != 0x33 || buffer[1] > request.getLength() - 2) {
                    continue;
                }
                JsonObject asked = JsonParser.parseString(new String(buffer, 2, buffer[1], StandardCharsets.UTF_8)).getAsJsonObject();
                if (asked.has("t") && asked.get("t").getAsInt() == 2) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("t", 2);
                    reply.addProperty("r", hosts);
                    byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
                    byte[] frame = new byte[json.length + 2];
                    frame[0] = 0x33;
                    frame[1] = (byte) json.length;
                    System.arraycopy(json, 0, frame, 2, json.length);
                    socket.send(new DatagramPacket(frame, frame.length, request.getSocketAddress()));
                }
            } catch (Exception e) {
                // a closed socket ends the loop; a malformed datagram is ignored
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(wsxt/)?", "");
            if (path.startsWith("media/")) {
                File media = file(path);
                if (path.contains("..") || !media.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, Files.readAllBytes(media.toPath()), Files.probeContentType(media.toPath()));
                return;
            }
            if (!(exchange instanceof HttpsExchange)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                JsonElement data = GSON.toJsonTree(answer(exchange, path));
                envelope.addProperty("code", 200);
                envelope.addProperty("msg", "");
                envelope.add("data", data);
            } catch (Failure failure) {
                envelope.addProperty("code", failure.code);
                envelope.addProperty("msg", failure.getMessage());
            }
            send(exchange, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Object answer(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String sessionKey = exchange.getRequestHeaders().getFirst("sessionKey");
        JsonObject session = sessionKey == null ? null : sessions.get(sessionKey);
        if (session == null && !OPEN.contains(path)) {
            throw new Failure(4000, "Not logged in, or the session has ended");
        }
        JsonObject app = data("app.json").getAsJsonObject();
        switch (path) {
            case "device/v1/login":
                return login(body.getAsJsonObject(), exchange.getRequestHeaders().getFirst("version"));
            case "device/v1/logout":
                sessions.remove(sessionKey);
                keepSessions();
                return null;
            case "advert/v1/start":
                return pickAdvert("start", null);
            case "advert/v2":
                return pickAdvert(query.get("ratio"), query.get("mediaType"));
            case "advert/v2/callback":
                for (JsonElement view : body.getAsJsonArray()) {
                    long id = view.getAsJsonObject().get("id").getAsLong();
                    advertViews.merge(id, view.getAsJsonObject().get("viewTimes").getAsInt(), Integer::sum);
                    System.out.println("advert " + id + " viewed " + advertViews.get(id) + " times");
                }
                return null;
            case "marquee/v1/random":
                List<JsonElement> marquees = new ArrayList<>();
                data("adverts.json").getAsJsonObject().getAsJsonArray("marquees").forEach(marquees::add);
                Collections.shuffle(marquees, random);
                return marquees;
            case "device/v1/system/time":
                return System.currentTimeMillis();
            case "device/v1/app/setting":
                return app.get("config");
            case "device/v1/app/version":
                JsonObject version = app.getAsJsonObject("version");
                // a client that already runs this version is told there is nothing new
                if (version.get("versionName").getAsString().equals(exchange.getRequestHeaders().getFirst("version"))) {
                    version.remove("versionDesc");
                }
                return version;
            case "device/v1/app/crash":
                for (JsonElement log : body.getAsJsonArray()) {
                    System.out.println("crash report from " + exchange.getRequestHeaders().getFirst("mac") + ": " + log.getAsString());
                }
                return null;
            case "device/v1/organization":
                return data("accounts.json").getAsJsonObject().get("organizations");
            case "channel/v1/list":
                return channelGroups(media(exchange));
            case "channel/v1/program":
                return programs(query.get("channelId"), query.get("date"));
            case "channel/v1/program/address":
                return media(exchange) + programAddress(query.get("epgId"));
            case "account/v1/profile":
                return session;
            case "video/v1/categories":
                return data("videos.json").getAsJsonObject().get("categories");
            case "video/v1/recommendation":
                List<JsonObject> recommended = videos(body.getAsJsonObject());
                recommended.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
                return page(recommended, body.getAsJsonObject()).get("rows");
            case "video/v1/title/video":
            case "video/v1/category/label/video":
                return page(videos(body.getAsJsonObject()), body.getAsJsonObject());
            case "partner/v1/weather/hefeng":
                JsonObject weather = app.getAsJsonObject("weather");
                weather.addProperty("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                return weather;
            case "partner/v2/vod":
                return app.get("vod");
            case "device/v1/decoder/mode":
                return app.get("decoderMode");
            case "device/v2/app/menu":
                return app.get("menus");
            case "device/v2/cache/expire/time":
                return app.get("cacheDays");
            case "device/v2/apps":
                return app.get("hotApps");
            default:
                String[] parts = path.split("/");
                if (path.matches("stream/v1/\\d+/address")) {
                    return videoItem(Long.parseLong(parts[2])).get("address");
                }
                if (path.matches("video/v1/detail/\\d+")) {
                    return videoDetail(Long.parseLong(parts[3]));
                }
                throw new Failure(404, "No such service: " + path);
        }
    }

    private static JsonObject login(JsonObject body, String clientVersion) throws IOException {
        String name = body.has("account") && !body.get("account").isJsonNull() ? body.get("account").getAsString() : "";
        JsonObject account = null;
        for (JsonElement each : data("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            if (each.getAsJsonObject().get("account").getAsString().equals(name)) {
                account = each.getAsJsonObject();
            }
        }
        if (account == null) {
            throw new Failure(1001, "Unknown account: " + name);
        }
        if (account.has("organizationId") && !account.get("organizationId").equals(body.get("organizationId"))) {
            throw new Failure(1002, "Account " + name + " does not belong to this organization");
        }
        account.addProperty("loginDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        account.addProperty("version", clientVersion);
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, account);
        keepSessions();
        JsonObject info = data("app.json").getAsJsonObject().getAsJsonObject("broker");
        info.addProperty("sessionKey", sessionKey);
        info.add("alias", account.get("alias"));
        return info;
    }

    private static void keepSessions() throws IOException {
        if (kept != null) {
            Files.write(kept.toPath(), GSON.toJson(sessions).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject pickAdvert(String ratio, String mediaType) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement advert : data("adverts.json").getAsJsonObject().getAsJsonArray("adverts")) {
            JsonObject each = advert.getAsJsonObject();
            if (each.get("ratio").getAsString().equals(ratio)
                    && (mediaType == null || each.get("mediaType").getAsString().equals(mediaType))) {
                found.add(each);
            }
        }
        return found.isEmpty() ? null : found.get(random.nextInt(found.size()));
    }

    /** The stream base that live addresses are given under (the player takes them as they are): this server over plain http. */
    private static String media(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    /** The groups with their channels (their streams at absolute addresses); each channel lists an EpgData with the programs of every day they cover, the latest day first. */
    private static JsonArray channelGroups(String media) throws IOException {
        JsonArray groups = data("channels.json").getAsJsonArray();
        for (JsonElement group : groups) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject channel = item.getAsJsonObject();
                TreeSet<Integer> days = new TreeSet<>(Collections.reverseOrder());
                for (JsonElement program : channel.getAsJsonArray("programs")) {
                    days.add(day(program.getAsJsonObject()));
                }
                JsonArray epg = new JsonArray();
                for (int day : days) {
                    JsonObject date = new JsonObject();
                    date.add("channelId", channel.get("id"));
                    date.addProperty("date", LocalDate.now().plusDays(day).toString());
                    JsonArray programs = new JsonArray();
                    programs(channel.get("id").getAsString(), date.get("date").getAsString()).forEach(programs::add);
                    date.add("programs", programs);
                    epg.add(date);
                }
                channel.remove("programs");
                channel.add("channelPrograms", epg);
                channel.addProperty("address", media + channel.get("address").getAsString());
            }
        }
        return groups;
    }

    /** The programs of a channel (of one yyyy-MM-dd date if given), their times placed relative to today. */
    private static List<JsonObject> programs(String channelId, String date) throws IOException {
        List<JsonObject> programs = new ArrayList<>();
        for (JsonElement group : data("channels.json").getAsJsonArray()) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                if (!item.getAsJsonObject().get("id").getAsString().equals(channelId)) {
                    continue;
                }
                for (JsonElement each : item.getAsJsonObject().getAsJsonArray("programs")) {
                    JsonObject program = each.getAsJsonObject();
                    LocalDateTime start = LocalDate.now().plusDays(day(program)).atTime(LocalTime.parse(program.get("time").getAsString()));
                    program.addProperty("dateTime", start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                    program.remove("day");
                    if (date == null || date.equals(start.toLocalDate().toString())) {
                        programs.add(program);
                    }
                }
            }
        }
        programs.sort((a, b) -> Long.compare(a.get("dateTime").getAsLong(), b.get("dateTime").getAsLong()));
        return programs;
    }

    /** The replay address of a program that has started: its channel's stream from the program's start. */
    private static String programAddress(String epgId) throws IOException {
        for (JsonElement group : data("channels.json").getAsJsonArray()) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject channel = item.getAsJsonObject();
                for (JsonObject program : programs(channel.get("id").getAsString(), null)) {
                    if (!program.get("id").getAsString().equals(epgId)) {
                        continue;
                    }
                    long start = program.get("dateTime").getAsLong();
                    if (start > System.currentTimeMillis()) {
                        throw new Failure(1003, "This program has not started yet");
                    }
                    return channel.get("address").getAsString() + "?start=" + start / 1000;
                }
            }
        }
        throw new Failure(1004, "No such program: " + epgId);
    }

    /** Summaries of the videos matching the body's category, label and title, in data order. */
    private static List<JsonObject> videos(JsonObject body) throws IOException {
        JsonObject data = data("videos.json").getAsJsonObject();
        Map<Long, Long> parents = new HashMap<>();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            JsonObject top = category.getAsJsonObject();
            if (top.has("children")) {
                for (JsonElement child : top.getAsJsonArray("children")) {
                    parents.put(child.getAsJsonObject().get("id").getAsLong(), top.get("id").getAsLong());
                }
            }
        }
        String title = text(body, "title");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : data.getAsJsonArray("videos")) {
            JsonObject video = each.getAsJsonObject();
            long category = video.get("categoryId").getAsLong();
            if (inCategory(body, "category", category, parents) && inCategory(body, "label", category, parents)
                    && (title == null || video.get("title").getAsString().toLowerCase().contains(title.toLowerCase()))) {
                JsonObject summary = new JsonObject();
                for (String key : SUMMARY) {
                    summary.add(key, video.get(key));
                }
                summary.addProperty("itemCount", video.getAsJsonArray("items").size());
                found.add(summary);
            }
        }
        return found;
    }

    private static boolean inCategory(JsonObject body, String key, long category, Map<Long, Long> parents) {
        String wanted = text(body, key);
        return wanted == null || Long.parseLong(wanted) == category || Long.valueOf(wanted).equals(parents.get(category));
    }

    /** PageData {rowCount, rows} of the body's currentPage (from 1) of pageSize rows. */
    private static JsonObject page(List<JsonObject> rows, JsonObject body) {
        int size = body.has("pageSize") && body.get("pageSize").getAsInt() > 0 ? body.get("pageSize").getAsInt() : rows.size();
        long from = Math.max(0, (body.has("currentPage") ? body.get("currentPage").getAsLong() : 1) - 1) * size;
        JsonObject page = new JsonObject();
        page.addProperty("rowCount", rows.size());
        page.add("rows", GSON.toJsonTree(rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + size, rows.size()))));
        return page;
    }

    private static JsonObject videoDetail(long id) throws IOException {
        JsonObject data = data("videos.json").getAsJsonObject();
        for (JsonElement each : data.getAsJsonArray("videos")) {
            JsonObject video = each.getAsJsonObject();
            if (video.get("id").getAsLong() != id) {
                continue;
            }
            for (JsonElement category : data.getAsJsonArray("categories")) {
                JsonObject top = category.getAsJsonObject();
                for (JsonElement child : top.has("children") ? top.getAsJsonArray("children") : new JsonArray()) {
                    if (child.getAsJsonObject().get("id").equals(video.get("categoryId"))) {
                        video.add("categoryName", child.getAsJsonObject().get("name"));
                    }
                }
            }
            JsonArray items = video.getAsJsonArray("items");
            for (JsonElement item : items) {
                item.getAsJsonObject().remove("address");
                item.getAsJsonObject().addProperty("videoId", id);
            }
            video.addProperty("itemCount", items.size());
            return video;
        }
        throw new Failure(1005, "No such video: " + id);
    }

    private static JsonObject videoItem(long id) throws IOException {
        for (JsonElement video : data("videos.json").getAsJsonObject().getAsJsonArray("videos")) {
            for (JsonElement item : video.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsLong() == id) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new Failure(1005, "No such video: " + id);
    }

    private static int day(JsonObject program) {
        return program.has("day") ? program.get("day").getAsInt() : 0;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty() ? body.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    /** A data file, read anew for every answer so edits show at once. */
    private static JsonElement data(String name) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file("data/" + name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static File file(String name) {
        return new File(System.getProperty("server.home", "stubs/server"), name);
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
