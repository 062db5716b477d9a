/*
 * Stand-in for the shop's backend server, which cannot be had here. A small working server on the JDK's
 * com.sun.net.httpserver at 127.0.0.1:807 (HTTPS, key in /server/server.p12), answering the calls of the
 * shop API from state kept in memory and seeded from /server/seed.json (pictures beside it). The app
 * reaches it through its five host names, which stubs/hosts maps to this machine. Test code starts it
 * and plays the merchant and the payment provider through the public methods below; nothing in the app
 * calls them.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import shopserver.Shop.Order;
import shopserver.Shop.User;

public class ShopServer {

    private static final String RUNNING = "shopserver.running"; // the server of this JVM, as an AutoCloseable
    private static ShopServer instance;

    private final Shop shop = new Shop();
    private final Api api = new Api(shop);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpsServer server;
    private AutoCloseable stopper; // what RUNNING holds while this one has the port

    /**
     * Starts the server once and returns it. A copy of this class in another class loader (a new test
     * sandbox) takes the port over from the one that ran before, also when its sandbox comes back.
     */
    public static synchronized ShopServer start() {
        if (instance != null && System.getProperties().get(RUNNING) == instance.stopper) return instance;
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof AutoCloseable) {
            try {
                ((AutoCloseable) old).close();
            } catch (Exception ignored) {
            }
        }
        final ShopServer s = new ShopServer();
        // Started from a daemon thread, so the server's threads are daemons and never keep the JVM alive.
        final Exception[] failure = new Exception[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 807), 50);
                    s.server.setHttpsConfigurator(new HttpsConfigurator(tls()));
                    s.server.createContext("/", s::handle);
                    s.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                        Thread w = new Thread(r, "shop-server");
                        w.setDaemon(true);
                        return w;
                    }));
                    s.server.start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) throw new IllegalStateException("cannot listen on 127.0.0.1:807", failure[0]);
        System.getProperties().put(RUNNING, s.stopper = () -> s.server.stop(0));
        return instance = s;
    }

    /** TLS with the key in /server/server.p12, made for this stand-in: the five host names and localhost. */
    private static SSLContext tls() throws Exception {
        char[] password = "shopserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = ShopServer.class.getResourceAsStream("/server/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    // ---- for test code: the merchant, the payment provider and a person reading the console

    /** The last SMS code sent to this mobile (as printed), or null. */
    public String lastCode(String mobile) {
        synchronized (shop) {
            return shop.lastCodes.get(mobile);
        }
    }

    /** The newest order of the account with this mobile, or null. */
    public String lastOrder(String mobile) {
        synchronized (shop) {
            User u = shop.byMobile(mobile);
            for (int i = shop.orders.size() - 1; i >= 0; i--)
                if (u != null && shop.orders.get(i).user == u.id) return shop.orders.get(i).sn;
            return null;
        }
    }

    /** The payment provider reports the order paid: status 1, commissions recorded unsettled, voucher used. */
    public void pay(String orderSn) {
        synchronized (shop) {
            shop.pay(order(orderSn));
        }
    }

    /** The merchant ships a paid order: status 2 with the waybill. */
    public void ship(String orderSn, String shippingName, String shippingCode) {
        synchronized (shop) {
            Order o = order(orderSn);
            if (o.status != 1) throw new IllegalStateException("order " + orderSn + " is not paid and unshipped");
            o.status = 2;
            o.shipped = true;
            o.shippingName = shippingName;
            o.shippingCode = shippingCode;
        }
    }

    /** The merchant refunds a paid order (normally one whose refund was asked): status 5 with the details. */
    public void refund(String orderSn, String amount) {
        synchronized (shop) {
            Order o = order(orderSn);
            if (o.status < 1 || o.status > 4) throw new IllegalStateException("order " + orderSn + " cannot be refunded");
            if (o.refundAsked == 0) o.refundAsked = Shop.now();
            o.status = 5;
            o.refundAmount = Shop.cents(amount);
            o.refundNum = "TK" + o.sn;
            o.refundWay = o.payType == 1 ? "微信原路退回" : o.payType == 2 ? "支付宝原路退回" : "原路退回";
            o.refundTime = Shop.now();
        }
    }

    /** Back to the seed: catalogue and stock as shipped, no accounts, no orders, no uploads. */
    public void reset() {
        synchronized (shop) {
            shop.reset();
        }
    }

    private Order order(String sn) {
        Order o = shop.order(sn);
        if (o == null) throw new IllegalArgumentException("no order " + sn);
        return o;
    }

    // ---- HTTP

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("/+$", "");
            if (path.startsWith("/upload/")) {
                byte[] b;
                synchronized (shop) {
                    b = shop.files.get(path.substring("/upload/".length()));
                }
                if (b == null) reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(x, 200, path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", b);
                return;
            }
            if (path.startsWith("/portal/index/show_page/type/")) {
                String html = null;
                synchronized (shop) {
                    String type = path.substring("/portal/index/show_page/type/".length());
                    if (shop.seed.getAsJsonObject("pages").has(type)) html = shop.seed.getAsJsonObject("pages").get(type).getAsString();
                }
                if (html == null) reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api.Call call = api.calls.get(path);
            if (call == null) {
                reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api.Req r = request(x);
            Map<String, Object> answer;
            synchronized (shop) {
                try {
                    Object data = call.run(r);
                    answer = Api.m("code", 1, "msg", r.msg, "data", data);
                } catch (Api.Refuse e) {
                    answer = Api.m("code", e.code, "msg", e.getMessage(), "data", null);
                }
            }
            reply(x, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = x.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query, a url-encoded form body or a multipart body, and the token header. */
    private static Api.Req request(HttpExchange x) throws IOException {
        Api.Req r = new Api.Req();
        r.token = x.getRequestHeaders().getFirst("xx-token");
        form(x.getRequestURI().getRawQuery(), r);
        byte[] body = Shop.readAll(x.getRequestBody());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), r);
        else form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String s, Api.Req r) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int start = pos + next.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, blank, start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
