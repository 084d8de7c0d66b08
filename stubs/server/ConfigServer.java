package server;

import com.brimevex.free.util.Variables;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's config server (its backend, not part of this project). GET answers with
 * the config encrypted as MyApplication.decrypt expects: AES/ECB with PKCS#7 padding, the key the
 * MD5 of Variables.getDex(), as hex text; GET /flags/<file> answers with stubs/server/flags/<file>.
 * POST takes RequestManager's reports and keeps them.
 * Run: java -cp target/classes server.ConfigServer [port] [config file]
 */
public class ConfigServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public ConfigServer(int port, String config) throws Exception {
        byte[] answer = encrypt(new Variables().getDex(), config).getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path flag = Paths.get("stubs/server/flags", path.substring(path.lastIndexOf('/') + 1));
            if ("POST".equals(exchange.getRequestMethod())) {
                String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reports.add(report);
                System.out.println("report: " + report);
                reply(exchange, 200, new byte[0]);
            } else if (path.equals("/config")) {
                reply(exchange, 200, answer);
            } else if (path.startsWith("/flags/") && Files.isRegularFile(flag)) {
                reply(exchange, 200, Files.readAllBytes(flag));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        http.start();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        String file = args.length > 1 ? args[1] : "stubs/server/config.json";
        new ConfigServer(port, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        System.out.println("config server on http://127.0.0.1:" + port + "/config");
    }
}
