/*
 * Stand-in for the shop's backend (its server cannot be had here): a small HTTP server on this
 * machine. It serves the country list from a data file (system property backend.countries, default
 * stubs/countries.json), takes card payments (billing: unpaid unless a test calls setPaid), answers
 * the payment-status check, and reads and keeps the multipart orders it is sent.
 * Run it beside the app with: java -cp target/classes backend.BackendServer [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public final HttpServer server;
    public volatile boolean paid;
    /** Every form the server was sent, in order: field name to its values ("name (bytes)" for files). */
    public final List<Map<String, List<String>>> payments = new CopyOnWriteArrayList<>();
    public final List<Map<String, List<String>>> orders = new CopyOnWriteArrayList<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/orders/getCountries", exchange -> answer(exchange, 200,
                "{\"status\":1,\"data\":{\"country_list\":" + new String(Files.readAllBytes(
                        Paths.get(System.getProperty("backend.countries", "stubs/countries.json"))), StandardCharsets.UTF_8) + "}}"));
        server.createContext("/Stripepay/Pay", exchange -> {
            Map<String, List<String>> form = readUrlEncoded(exchange);
            payments.add(form);
            answer(exchange, 200, paymentAnswer("pm_card_" + payments.size()));
        });
        server.createContext("/Stripepay/PaymentStatus", exchange -> {
            Map<String, List<String>> form = readUrlEncoded(exchange);
            payments.add(form);
            answer(exchange, 200, paymentAnswer(first(form, "payment_intent")));
        });
        server.createContext("/orders/sendMail", exchange -> {
            Map<String, List<String>> order = readMultipart(exchange);
            orders.add(order);
            answer(exchange, 200, "{\"status\":\"success\",\"status_code\":100,\"message\":\"Order received\","
                    + "\"data\":{\"paypal_transaction_id\":\"" + first(order, "paypal_transaction_id") + "\"}}");
        });
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Backend stand-in at " + backend.url() + " (start the app with -Dbackend.url=" + backend.url() + ")");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Billing: only a test's own call makes the stand-in take payments. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String paymentAnswer(String paymentMethod) {
        if (!paid) {
            return "{\"status\":2,\"Message\":\"Your card was declined.\"}";
        }
        return "{\"status\":1,\"data\":{\"payment_method\":\"" + paymentMethod + "\",\"status\":\"succeeded\"}}";
    }

    public static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }

    public static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return body.toByteArray();
    }

    public static Map<String, List<String>> readUrlEncoded(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Reads a multipart/form-data body: text fields by value, files as "filename (N bytes)". */
    public static Map<String, List<String>> readMultipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String body = new String(readBody(exchange), StandardCharsets.ISO_8859_1);
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            String value = filename == null ? new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    : filename + " (" + content.length() + " bytes)";
            form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    public static String attribute(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            start = headers.indexOf(";" + key + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
