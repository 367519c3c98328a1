// A stand-in for the tracker server, which can't be had, written from the client code
// (tracker net/HttpClient, RequestQueue and the task requests). Every path is served on both
// http :80 and https :443, but upgrade/* on https alone; a reply is {"code":0,"msg":"ok","data":{...}}
// or {"code":1,"msg":why}, sent chunked.
// Run: java stubs/server/trackerserver/TrackerServer.java [settings-file]  (needs root for the ports)
package trackerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TrackerServer {
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final char[] PASSWORD = "tracker".toCharArray();
    // Request bodies are flat JSON objects (what the client sends): "key":value, the values strings,
    // numbers, true, false or null. A string field is kept as written between its quotes.
    private static final String STRING = "\"(?:[^\"\\\\]++|\\\\.)*+\"";
    private static final String PAIR = "\\s*(" + STRING + ")\\s*:\\s*(" + STRING + "|[-+.\\deE]++|true|false|null)\\s*";
    private static final Pattern OBJECT = Pattern.compile("\\{(?:" + PAIR + "(?:," + PAIR + ")*+)?\\s*\\}");

    private final Path dir;
    private final Properties settings = new Properties();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/tracker.properties"));
        Thread.currentThread().join();
    }

    /** Loads the settings (and server.p12 beside them) and listens on both ports. */
    public static TrackerServer start(File settings) throws Exception {
        TrackerServer server = new TrackerServer(settings);
        try {
            server.listen();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
        System.out.println("tracker server: http :" + HTTP_PORT + ", https :" + HTTPS_PORT + ", settings " + settings);
        return server;
    }

    private TrackerServer(File settingsFile) throws Exception {
        dir = settingsFile.getAbsoluteFile().getParentFile().toPath();
        try (Reader in = Files.newBufferedReader(settingsFile.toPath(), UTF_8)) {
            settings.load(in);
        }
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
        https = HttpsServer.create(new InetSocketAddress(HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8).strip().replaceAll("[\r\n]+", " ");
            String reply;
            try {
                if (name.startsWith("upgrade/") && !(exchange instanceof HttpsExchange)) {
                    throw new IllegalArgumentException("/" + name + " takes https only");
                }
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":" + serve(name, body) + "}";
            } catch (Exception e) {
                System.out.println(name + " refused: " + e.getMessage());
                reply = "{\"code\":1,\"msg\":" + quote(String.valueOf(e.getMessage())) + "}";
            }
            byte[] bytes = reply.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, 0); // 0: chunked
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            System.out.println("reply failed: " + e);
        } finally {
            exchange.close();
        }
    }

    /** Answers one request with the JSON of its data, or throws with the reason it can't. */
    private String serve(String name, String body) throws Exception {
        Map<String, String> request = fields(body);
        switch (name) {
            case "inst":
            case "stat":
                required(request, "appkey");
                required(request, "clidid");
                keep(name + " " + body);
                return "{}";
            case "adst":
                System.out.println(name + " " + body);
                return "{\"strategy\":[" + Arrays.stream(setting("strategy").split(","))
                        .map(s -> String.valueOf(Integer.parseInt(s.strip()))).collect(Collectors.joining(",")) + "]}";
            case "upgrade/info":
                System.out.println(name + " " + body);
                long clientVercode = number(request, "vercode");
                int vercode = Integer.parseInt(setting("vercode"));
                if (clientVercode >= vercode) return "{\"vercode\":" + clientVercode + "}";
                File apk = apk().toFile();
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
                return "{\"vercode\":" + vercode + ",\"vername\":" + quote(setting("vername"))
                        + ",\"md5\":\"" + String.format("%032x", new BigInteger(1, digest)) + "\",\"size\":"
                        + apk.length() + ",\"date\":" + apk.lastModified() / 1000 + "}";
            case "upgrade/gettk":
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                System.out.println(name + " " + body + " -> token " + token);
                return "{\"token\":\"" + token + "\"}";
            case "upgrade/file":
                String given = request.getOrDefault("token", "");
                long start = number(request, "start");
                long end = number(request, "end");
                System.out.println(name + " " + given + " " + start + "-" + end);
                if (!tokens.contains(given)) throw new IllegalArgumentException("unknown token");
                byte[] file = Files.readAllBytes(apk());
                if (start < 0 || start >= end || end > file.length) throw new IllegalArgumentException("bad range");
                byte[] chunk = Arrays.copyOfRange(file, (int) start, (int) end);
                return "{\"file\":\"" + Base64.getUrlEncoder().withoutPadding().encodeToString(chunk) + "\"}";
            default:
                throw new IllegalArgumentException("unknown path /" + name);
        }
    }

    /** Appends the line, as it came, to the uploads log and prints it. */
    private synchronized void keep(String line) throws Exception {
        Path log = dir.resolve(setting("uploads"));
        Files.createDirectories(log.getParent());
        Files.write(log, (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println(line);
    }

    private String setting(String key) {
        String value = settings.getProperty(key, "").strip();
        if (value.isEmpty()) throw new IllegalStateException("setting " + key + " missing");
        return value;
    }

    private Path apk() {
        return dir.resolve(setting("apk"));
    }

    private static Map<String, String> fields(String body) {
        if (!OBJECT.matcher(body).matches()) throw new IllegalArgumentException("body is not a flat JSON object");
        Map<String, String> fields = new HashMap<>();
        for (Matcher pair = Pattern.compile(PAIR).matcher(body); pair.find(); ) {
            if (!pair.group(2).equals("null")) fields.put(unquote(pair.group(1)), unquote(pair.group(2)));
        }
        return fields;
    }

    private static String unquote(String value) {
        return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    private static void required(Map<String, String> request, String key) {
        if (request.getOrDefault(key, "").isBlank()) throw new IllegalArgumentException(key + " missing");
    }

    private static long number(Map<String, String> request, String key) {
        try {
            return new BigDecimal(request.get(key)).longValueExact();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(key + " missing or not a whole number");
        }
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
