/* Part of the stand-in for the shop's backend server (see ShopServer): its state. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's state: everything in memory, seeded from /server/seed.json. Money is kept in cents.
 * Callers hold the lock (the Shop object) while they read or change it.
 */
class Shop {

    static final String FILES = "https://shop.example:807/upload/";
    static final SecureRandom RANDOM = new SecureRandom();

    static class Goods {
        int id;
        String name, cover, proaddress, createTime;
        final Map<String, List<Style>> aromas = new LinkedHashMap<>();
        long price() { // the lowest price of its styles
            long p = Long.MAX_VALUE;
            for (List<Style> list : aromas.values()) for (Style s : list) p = Math.min(p, s.price);
            return p;
        }
    }

    static class Style {
        int id, stock;
        Goods goods;
        String aroma, series;
        long price;
    }

    static class User {
        int id, grade = 1, inviter;
        String mobile, password = "", wxid = "", nickname, key, sex = "0", birthday = "", avatar = "";
        long balance, created;
    }

    static class CartRow { int id, user, num; Style style; }
    static class Fav { int user, num; Style style; }

    static class Address {
        int id, user, status;
        String consignee, mobile, regionId, detailed, complete;
    }

    static class Line {
        Style style;
        int num;
        long price;
    }

    static class Order {
        String sn, trueId, consignee, mobile, address, remarks;
        int user, status, payType, reminders;
        boolean paid, shipped;
        final List<Line> lines = new ArrayList<>();
        long goodsPrice, freight, created, payTime;
        Voucher voucher;
        String shippingName = "", shippingCode = "";
        String refundContent = "", refundNum = "", refundWay = "";
        long refundAmount, refundAsked, refundTime;
    }

    static class Voucher {
        int id, user, type;
        long amount, useAmount; // amount: the goods price it needs ("满"); useAmount: what it takes off ("减")
        LocalDate end;
        boolean used;
        boolean expired() { return !used && LocalDate.now().isAfter(end); }
    }

    static class Card { int id, user; String name, num, bank; }

    static class Withdrawal {
        int user;
        long amount, time, balanceAfter, earnedThen;
    }

    static class Commission {
        int earner, buyer, level;
        String orderSn;
        long orderAmount, amount, time, balanceThen, withdrawnThen;
        boolean settled;
    }

    JsonObject seed;
    long freight, freeShipping;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Style> styles = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(); // mobile + "/" + type -> the last code sent
    final Map<String, String> lastCodes = new HashMap<>(); // mobile -> the last code sent
    final List<CartRow> cart = new ArrayList<>();
    final List<Fav> favs = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Voucher> vouchers = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Commission> commissions = new ArrayList<>();
    final List<String[]> opinions = new ArrayList<>();
    int serial;

    Shop() {
        reset();
    }

    /** Back to the seed: the catalogue as shipped and nobody registered. */
    void reset() {
        seed = JsonParser.parseReader(new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject shop = seed.getAsJsonObject("shop");
        freight = cents(shop.get("freight").getAsString());
        freeShipping = cents(shop.get("free_shipping").getAsString());
        files.clear();
        goods.clear();
        styles.clear();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = o.get("id").getAsInt();
            g.name = o.get("goods_name").getAsString();
            g.cover = url(o.get("cover").getAsString());
            g.proaddress = o.get("proaddress").getAsString();
            g.createTime = o.get("create_time").getAsString();
            for (JsonElement a : o.getAsJsonArray("aroma")) {
                List<Style> list = new ArrayList<>();
                String aroma = a.getAsJsonObject().get("aroma").getAsString();
                for (JsonElement se : a.getAsJsonObject().getAsJsonArray("series")) {
                    JsonObject so = se.getAsJsonObject();
                    Style s = new Style();
                    s.id = so.get("id").getAsInt();
                    s.goods = g;
                    s.aroma = aroma;
                    s.series = so.get("series").getAsString();
                    s.stock = so.get("stock").getAsInt();
                    s.price = cents(so.get("present_price").getAsString());
                    list.add(s);
                    styles.put(s.id, s);
                }
                g.aromas.put(aroma, list);
            }
            goods.put(g.id, g);
        }
        url(seed.getAsJsonObject("boot").get("img").getAsString());
        for (JsonElement e : seed.getAsJsonArray("banners")) url(e.getAsJsonObject().get("img").getAsString());
        for (JsonElement e : seed.getAsJsonArray("articles")) url(e.getAsJsonObject().get("cover").getAsString());
        users.clear();
        tokens.clear();
        codes.clear();
        lastCodes.clear();
        cart.clear();
        favs.clear();
        addresses.clear();
        orders.clear();
        vouchers.clear();
        cards.clear();
        withdrawals.clear();
        commissions.clear();
        opinions.clear();
        serial = 1000;
    }

    /** The absolute URL of a seeded picture; loads its bytes the first time. */
    String url(String name) {
        if (!files.containsKey(name)) {
            try {
                files.put(name, readAll(resource(name)));
            } catch (IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
        return FILES + name;
    }

    static InputStream resource(String name) {
        InputStream in = ShopServer.class.getResourceAsStream("/server/" + name);
        if (in == null) throw new IllegalStateException("missing /server/" + name);
        return in;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- people

    User register(String mobile, String password, String wxid, User inviter) {
        User u = new User();
        u.id = users.size() + 1;
        u.mobile = mobile;
        u.password = password;
        u.wxid = wxid;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.inviter = inviter == null ? 0 : inviter.id;
        u.created = now();
        do u.key = randomKey(); while (byKey(u.key) != null);
        users.add(u);
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject o = e.getAsJsonObject();
            Voucher v = new Voucher();
            v.id = ++serial;
            v.user = u.id;
            v.type = o.get("type").getAsInt();
            v.amount = cents(o.get("amount").getAsString());
            v.useAmount = cents(o.get("use_amount").getAsString());
            v.end = LocalDate.parse(o.get("end").getAsString());
            vouchers.add(v);
        }
        return u;
    }

    static String randomKey() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    User user(int id) {
        return id > 0 && id <= users.size() ? users.get(id - 1) : null;
    }

    User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byKey(String key) {
        for (User u : users) if (u.key.equalsIgnoreCase(key)) return u;
        return null;
    }

    User byWxid(String wxid) {
        for (User u : users) if (!u.wxid.isEmpty() && u.wxid.equals(wxid)) return u;
        return null;
    }

    String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u);
        return t;
    }

    /** Commission rate in percent for a grade and level (2 or 3). */
    int rate(int grade, int level) {
        for (JsonElement e : seed.getAsJsonArray("commission")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsInt() == grade) return o.get("rate" + level).getAsInt();
        }
        return 0;
    }

    long earned(User u, Boolean settled) {
        long sum = 0;
        for (Commission c : commissions)
            if (c.earner == u.id && (settled == null || c.settled == settled)) sum += c.amount;
        return sum;
    }

    long withdrawn(User u) {
        long sum = 0;
        for (Withdrawal w : withdrawals) if (w.user == u.id) sum += w.amount;
        return sum;
    }

    // ---- orders

    Order order(String sn) {
        for (Order o : orders) if (o.sn.equals(sn)) return o;
        return null;
    }

    long freightFor(long goodsPrice) {
        return goodsPrice >= freeShipping ? 0 : freight;
    }

    /** The payment provider reports the order paid: commissions are recorded, the voucher is spent. */
    void pay(Order o) {
        if (o.status != 0) throw new IllegalStateException("order " + o.sn + " is not unpaid");
        o.status = 1;
        o.paid = true;
        o.payTime = now();
        if (o.voucher != null) o.voucher.used = true;
        User buyer = user(o.user);
        User l2 = user(buyer.inviter);
        if (l2 != null) {
            commission(o, l2, 2);
            User l3 = user(l2.inviter);
            if (l3 != null) commission(o, l3, 3);
        }
    }

    private void commission(Order o, User earner, int level) {
        Commission c = new Commission();
        c.earner = earner.id;
        c.buyer = o.user;
        c.level = level;
        c.orderSn = o.sn;
        c.orderAmount = o.goodsPrice;
        c.amount = BigDecimal.valueOf(o.goodsPrice * rate(earner.grade, level)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue();
        c.time = o.payTime;
        c.balanceThen = earner.balance;
        c.withdrawnThen = withdrawn(earner);
        commissions.add(c);
    }

    /** The buyer confirmed receipt: this order's commissions go into the earners' balances. */
    void settle(Order o) {
        for (Commission c : commissions) {
            if (c.orderSn.equals(o.sn) && !c.settled) {
                c.settled = true;
                user(c.earner).balance += c.amount;
            }
        }
    }

    // ---- money and time

    static long cents(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Money as a JSON number: 10, 12.5, 0. */
    static BigDecimal number(long cents) {
        BigDecimal d = BigDecimal.valueOf(cents, 2).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0) : d;
    }

    static long now() {
        return new Date().getTime(); // the real clock, also when a test host fakes System.currentTimeMillis
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
