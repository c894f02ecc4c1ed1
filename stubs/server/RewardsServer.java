// Stand-in for the app's rewards server, which can't be had here: a small HTTPS server that keeps each
// user's points, spins and payout requests in memory and answers the app's calls (login.php, get.php,
// point.php, sping.php, pay.php) under any host name. The app's hosts reach it through the JVM's
// https.proxyHost/https.proxyPort: rewards.port is a proxy that joins each CONNECT to the HTTPS server.
// Its certificate (for spin-server.example and spinrewards.example) is the javax.net.ssl.keyStore that
// the build makes, target/rewards.p12, which the app trusts as its javax.net.ssl.trustStore.
// Settings (system properties): rewards.port (default 8080), rewards.spins (a new user's spins,
// default 10), rewards.jackpot, rewards.appid, rewards.unitid.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class RewardsServer {
    // The same key and IV as the app's MCrypt: point ids are AES-128-CBC, zero padded, in hex
    private static final String IV = "4e1f0a9c72d3b658";
    private static final String SECRET_KEY = "b7c2e95d0f34a168";

    private static class User {
        int points;
        int spins = Integer.getInteger("rewards.spins", 10);
    }

    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<String> payouts = new ArrayList<>();
    private final HttpsServer http;
    private final ServerSocket proxy;

    public RewardsServer(int port) throws IOException, GeneralSecurityException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        http.createContext("/spin/include/", this::handle);
        http.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept).start();
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        RewardsServer server = new RewardsServer(Integer.getInteger("rewards.port", 8080));
        System.out.println("Rewards server listening on 127.0.0.1:" + server.port());
    }

    public int port() {
        return proxy.getLocalPort();
    }

    // The proxy: answers each client's CONNECT, then passes the bytes both ways between it and the HTTPS server
    private void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
                new Thread(() -> {
                    try {
                        for (int c, ends = 0; ends < 4 && (c = client.getInputStream().read()) >= 0; ) {
                            ends = c == '\r' || c == '\n' ? ends + 1 : 0;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        pipe(server, client);
                        pipe(client, server);
                    } catch (IOException e) {
                        // the client went away
                    }
                }).start();
            }
        } catch (IOException e) {
            // the proxy was closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other way closed both
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(String call, Map<String, String> form) {
        if (call.equals("login.php")) {
            String mobile = form.getOrDefault("mobile", "");
            if (mobile.isEmpty()) {
                return status("Mobile number required");
            }
            String key = keys.computeIfAbsent(mobile, m -> UUID.randomUUID().toString());
            users.putIfAbsent(key, new User());
            return "{\"apikey\":\"" + key + "\",\"appid\":\"" + System.getProperty("rewards.appid", "app-0001")
                    + "\",\"unitid\":\"" + System.getProperty("rewards.unitid", "unit-0001") + "\"}";
        }
        User user = users.get(form.get("key"));
        if (user == null) {
            return status("Unknown user");
        }
        switch (call) {
            case "get.php":
                return "{\"Amount\":\"" + user.points + "\",\"spin\":\"" + user.spins + "\",\"jkpot\":\""
                        + System.getProperty("rewards.jackpot", "Jackpot 1000 Points") + "\"}";
            case "point.php":
            case "sping.php":
                int points = points(form.get("id"));
                if (points < 0) {
                    return status("Invalid id");
                }
                if (call.equals("point.php")) {
                    if (user.spins <= 0) {
                        return status("No spin left");
                    }
                    user.spins--;
                }
                user.points += points;
                return status(points + " Points Added");
            case "pay.php":
                if (user.points <= 0) {
                    return status("No points to pay out");
                }
                payouts.add(form.get("number") + " " + user.points);
                String done = status("Payout of " + user.points + " Points requested");
                user.points = 0;
                return done;
            default:
                return null;
        }
    }

    // An id is 18 random letters and then the points, encrypted; -1 when it isn't one
    private static int points(String id) {
        try {
            byte[] data = new byte[id.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
            String plain = new String(cipher.doFinal(data), StandardCharsets.UTF_8).replace("\0", "");
            return plain.matches("[A-Z]{18}\\d+") ? Integer.parseInt(plain.substring(18)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String status(String status) {
        return "{\"status\":\"" + status + "\"}";
    }
}
