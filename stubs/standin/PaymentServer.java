// Stand-in for the game's payment server, where the app posts purchase receipts: a small HTTP
// server on 127.0.0.1 that refuses every receipt unless a test calls setAccepting(true).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PaymentServer {
    private static String url;
    private static volatile boolean accepting;

    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/payment", PaymentServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "payment-server");
                    t.setDaemon(true);
                    return t;
                }));
                // The server's dispatcher thread inherits daemon status from the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/payment";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("payment.url", url);
            System.out.println("[PaymentServer] listening at " + url);
        }
        return url;
    }

    public static void setAccepting(boolean value) {
        accepting = value;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = form.get("data"), signature = form.get("signature");
        String shortData = data == null || data.length() <= 80 ? data : data.substring(0, 80) + "...";
        System.out.println("[PaymentServer] " + exchange.getRequestMethod() + " platform=" + form.get("platform")
                + " data=" + shortData + " signature=" + signature);
        String reply = data == null || data.isEmpty() || signature == null || signature.isEmpty()
                ? "{\"code\":\"invalid\",\"message\":\"missing receipt\"}"
                : accepting ? "{\"code\":\"completed\",\"message\":\"receipt accepted\"}"
                : "{\"code\":\"refused\",\"message\":\"receipt refused\"}";
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
