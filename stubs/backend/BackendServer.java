package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's backend (account, event and pay server), which can't be had here: an HTTP
 * server on loopback, on a port chosen at start, that takes form posts and answers JSON.
 * Login gives each machine number its own passport and a ck made from passport and time; analyze keeps
 * the events it gets; pay is a billing stand-in that answers unpaid unless setPaid was called.
 */
public class BackendServer {
    private final HttpServer server;
    private final Map<String, String> passports = new HashMap<>();
    private final Map<String, String> paidPrices = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private int orders;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/analyze", exchange -> answer(exchange, analyze(form(exchange))));
        server.createContext("/pay", exchange -> answer(exchange, pay(form(exchange))));
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The events analyze got, each the form it was posted with. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    /** Billing: from now on the item is paid, at this price. */
    public synchronized void setPaid(String itemCode, String price) {
        paidPrices.put(itemCode, price);
    }

    private synchronized String login(Map<String, String> form) {
        String machineNumber = form.get("machineNumber");
        if (machineNumber == null || machineNumber.isEmpty()) {
            return "{\"code\":1,\"msg\":\"empty machine number\"}";
        }
        String passport = passports.get(machineNumber);
        if (passport == null) {
            passport = String.valueOf(10000001 + passports.size());
            passports.put(machineNumber, passport);
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return "{\"code\":0,\"passport\":\"" + passport + "\",\"ck\":\"" + sha1(passport + time)
                + "\",\"time\":\"" + time + "\"}";
    }

    private synchronized String analyze(Map<String, String> form) {
        events.add(form);
        return "{\"code\":0}";
    }

    private synchronized String pay(Map<String, String> form) {
        String itemCode = form.get("itemCode");
        if (itemCode == null || itemCode.isEmpty()) {
            return "{\"code\":1,\"msg\":\"empty item code\"}";
        }
        String price = paidPrices.get(itemCode);
        return "{\"code\":0,\"data\":{\"orderId\":\"LP" + (++orders) + "\",\"amount\":\""
                + (price == null ? "0" : price) + "\",\"paid\":" + (price == null ? 0 : 1) + "}}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
