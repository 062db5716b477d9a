/* Part of the stand-in for the shop's backend server (see ShopServer): its calls. */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import shopserver.Shop.Address;
import shopserver.Shop.Card;
import shopserver.Shop.CartRow;
import shopserver.Shop.Commission;
import shopserver.Shop.Fav;
import shopserver.Shop.Goods;
import shopserver.Shop.Line;
import shopserver.Shop.Order;
import shopserver.Shop.Style;
import shopserver.Shop.User;
import shopserver.Shop.Voucher;
import shopserver.Shop.Withdrawal;

import static shopserver.Shop.money;

/** One method per call of the shop's API, in a map from the lower-cased path. */
class Api {

    /**
     * Each handler gets the parsed request and returns the answer's data, or null when there is
     * none. It reports a refusal by throwing Refuse rather than by returning a value.
     */
    interface Call {
        Object run(Req r);
    }

    /** A request: its form fields, uploaded files and the caller's token. */
    static class Req {
        /**
         * These are the form fields by name; s() and i() below are the usual way handlers read
         * them.
         */
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        /**
         * The token is matched against shop.tokens by me(). msg starts as the default success
         * text, and a handler that wants another message replaces it before returning.
         */
        String token, msg = "操作成功";

        /**
         * A missing field reads as "", and the value is trimmed, so a field holding only spaces
         * also reads as empty. Handlers therefore use isEmpty() to mean "not given".
         */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /**
         * A missing, empty or non-numeric field gives -1, and s() trims first, so " 7 " gives 7
         * while "abc" gives -1. Handlers rely on -1 falling outside every valid range (type 1 or
         * 2, num at least 1), so a bad field ends in a refusal.
         */
        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /** A refusal: the answer's code and msg. */
    static class Refuse extends RuntimeException {
        /**
         * no() uses 0 here for every ordinary refusal; login uses -1 for the WeChat case so the
         * client can tell it apart.
         */
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * This only builds the exception, so callers write "throw no(...)".
     */
    static Refuse no(String msg) {
        return new Refuse(0, msg);
    }

    /**
     * The arguments alternate key, value, key, value, so m("a", 1, "b", 2) gives {a=1, b=2}.
     * LinkedHashMap keeps the order written, which is the order the fields appear in the answer.
     * An odd count throws on kv[i + 1], and a non-String key throws ClassCastException.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    final Shop shop;
    /**
     * Every path registered below is lower-case, so a lookup finds a handler only when the request
     * path has been lower-cased the same way.
     */
    final Map<String, Call> calls = new HashMap<>();

    /**
     * Registering the same path twice would keep only the later handler, because on() simply puts
     * into the map.
     */
    Api(Shop shop) {
        this.shop = shop;
        on("/api/home/public/send", this::send);
        on("/api/home/public/register", this::register);
        on("/api/home/public/login", this::login);
        on("/api/home/user/userinfo_edit", this::userinfoEdit);
        on("/api/home/index/setheadpic", this::setHeadPic);
        on("/api/home/index/get_img", this::getImg);
        on("/api/home/index/get_notice", this::getNotice);
        on("/api/home/index/article_list", this::articleList);
        on("/api/home/index/message_list", this::messageList);
        on("/api/home/goods/get_new", this::getNew);
        on("/api/home/goods/choose_list", this::chooseList);
        on("/api/home/goods/goods_details", this::goodsDetails);
        on("/api/home/goods/shoppingcartadd", this::cartAdd);
        on("/api/home/goods/collection", this::collection);
        on("/api/home/goods/collection_list", this::collectionList);
        on("/api/home/goods/shoppingcart", this::cartList);
        on("/api/home/goods/shoppingcartedit", this::cartEdit);
        on("/api/home/goods/confirmorder", this::confirmOrder);
        on("/api/home/goods/place_order", this::placeOrder);
        on("/api/home/index/get_address", this::getAddress);
        on("/api/home/index/add_edit_address", this::addEditAddress);
        on("/api/home/index/delete_address", this::deleteAddress);
        on("/api/home/index/opinion", this::opinion);
        on("/api/home/user/answering_question", this::faq);
        on("/api/home/order/order_list", this::orderList);
        on("/api/home/order/order_details", this::orderDetails);
        on("/api/home/order/order_delete", this::orderDelete);
        on("/api/home/order/order_remind", this::orderRemind);
        on("/api/home/order/receipt_confirm", this::receiptConfirm);
        on("/api/home/order/order_refund", this::orderRefund);
        on("/api/home/order/refund_details", this::refundDetails);
        on("/api/home/pay/addpayorder", this::addPayOrder);
        on("/api/home/user/balance", this::balance);
        on("/api/home/user/bank", this::bank);
        on("/api/home/user/bank_add", this::bankAdd);
        on("/api/home/user/bank_list", this::bankList);
        on("/api/home/user/bank_delete", this::bankDelete);
        on("/api/home/user/withdraw", this::withdraw);
        on("/api/home/user/trading_flow", this::tradingFlow);
        on("/api/home/user/maid_detail", this::maidDetail);
        on("/api/home/user/cash_coupon", this::cashCoupon);
        on("/api/home/user/distribution", this::distribution);
        on("/api/home/user/commission", this::commissionRates);
        on("/api/home/user/team_members", this::teamMembers);
        on("/api/home/user/order_commission", this::orderCommission);
    }

    private void on(String path, Call call) {
        calls.put(path, call);
    }

    /**
     * A missing token and an unknown token both end in the same refusal. Handlers that need an
     * account call this before reading anything else, so a caller who is not logged in is refused
     * before any field is checked.
     */
    User me(Req r) {
        User u = r.token == null ? null : shop.tokens.get(r.token);
        if (u == null) throw no("请先登录");
        return u;
    }

    // ---- accounts

    Object send(Req r) {
        // The mobile must be 11 digits, a 1 followed by 3-9. type 1 codes are the ones register
        // checks, and type 2 codes the ones login checks.
        String mobile = r.s("mobile");
        int type = r.i("type");
        if (!mobile.matches("1[3-9]\\d{9}")) throw no("手机号码格式错误");
        if (type != 1 && type != 2) throw no("类型错误");
        if (type == 2 && shop.byMobile(mobile) == null) throw no("该手机号未注册");
        // %06d pads with zeros, so a draw of 4821 becomes "004821"; every code has six digits.
        String code = String.format("%06d", Shop.RANDOM.nextInt(1000000));
        // The code is keyed by mobile and type, so a code sent for login cannot be used to
        // register, and the reverse. lastCodes keeps only the latest code per mobile, whatever its
        // type.
        shop.codes.put(mobile + "/" + type, code);
        shop.lastCodes.put(mobile, code);
        System.out.println("SMS " + mobile + ": " + code);
        r.msg = "验证码已发送";
        return null;
    }

    /**
     * A matching code is removed, so it works once. A wrong code leaves the stored one in place,
     * so the caller can retry.
     */
    private void checkCode(String mobile, int type, String code) {
        String sent = shop.codes.get(mobile + "/" + type);
        if (sent == null || !sent.equals(code)) throw no("验证码错误");
        shop.codes.remove(mobile + "/" + type);
    }

    Object register(Req r) {
        // The password is taken raw, not trimmed like other fields, so spaces count toward the six
        // characters checked below.
        String mobile = r.s("mobile"), password = r.p.containsKey("password") ? r.p.get("password") : "";
        String wxid = r.s("wxid"), key = r.s("user_activation_key");
        int type = r.i("type");
        if (type != 1 && type != 2) throw no("类型错误");
        if (!mobile.matches("1[3-9]\\d{9}")) throw no("手机号码格式错误");
        // An empty invitation key means no inviter. A non-empty key must match an existing user,
        // or the call is refused.
        User inviter = key.isEmpty() ? null : shop.byKey(key);
        if (!key.isEmpty() && inviter == null) throw no("邀请码不存在");
        User u = shop.byMobile(mobile);
        // type 1 creates a new account from an unused mobile, a password and a code. type 2 binds
        // a WeChat id to the mobile, creating the account if it does not exist. Both branches
        // check the code sent with type 1.
        if (type == 1) {
            if (u != null) throw no("该手机号已注册");
            if (password.length() < 6) throw no("密码不能少于6位");
            checkCode(mobile, 1, r.s("code"));
            shop.register(mobile, password, "", inviter);
            r.msg = "注册成功";
        } else {
            if (wxid.isEmpty()) throw no("缺少微信信息");
            User other = shop.byWxid(wxid);
            // Rebinding the same WeChat id to the same user passes. Only a WeChat id held by a
            // different user is refused.
            if (other != null && other != u) throw no("该微信已绑定其他手机");
            checkCode(mobile, 1, r.s("code"));
            // An account made here has an empty password, and login type 1 refuses empty
            // passwords. Such an account can log in only by code or by WeChat id.
            if (u == null) shop.register(mobile, "", wxid, inviter);
            else u.wxid = wxid;
            r.msg = "绑定成功";
        }
        return null;
    }

    Object login(Req r) {
        String mobile = r.s("mobile");
        User u;
        switch (r.i("type")) {
            case 1:
                u = shop.byMobile(mobile);
                // This is not trimmed, and it is null when absent. A null never equals the stored
                // password, so a missing password is refused.
                String password = r.p.get("password");
                if (u == null || u.password.isEmpty() || !u.password.equals(password)) throw no("账号或密码错误");
                break;
            case 2:
                u = shop.byMobile(mobile);
                if (u == null) throw no("该手机号未注册");
                checkCode(mobile, 2, r.s("code"));
                break;
            case 3:
                u = shop.byWxid(r.s("wxid"));
                // An empty wxid is refused even if some user's wxid would match it. Code -1 marks
                // a WeChat id that is not yet bound to a mobile.
                if (r.s("wxid").isEmpty() || u == null) throw new Refuse(-1, "此微信登录未验证手机!");
                break;
            default:
                throw no("类型错误");
        }
        r.msg = "登录成功";
        // id and grade go out as strings while other numbers stay numbers, and the client reads
        // them that way.
        return m("token", shop.newToken(u), "user", m(
                "id", String.valueOf(u.id), "mobile", u.mobile, "user_nickname", u.nickname,
                "user_activation_key", u.key, "grade", String.valueOf(u.grade), "sex", u.sex,
                "birthday", u.birthday, "avatar", u.avatar,
                "qrcode", "https://shop.example:807/invite/" + u.key));
    }

    /**
     * Every check runs before any field changes, so a bad sex value leaves the nickname untouched
     * too. Only the fields present in the request are changed.
     */
    Object userinfoEdit(Req r) {
        User u = me(r);
        if (r.p.containsKey("sex") && !r.s("sex").matches("[012]")) throw no("性别错误");
        if (r.p.containsKey("user_nickname") && r.s("user_nickname").isEmpty()) throw no("昵称不能为空");
        if (r.p.containsKey("sex")) u.sex = r.s("sex");
        if (r.p.containsKey("birthday")) u.birthday = r.s("birthday");
        if (r.p.containsKey("user_nickname")) u.nickname = r.s("user_nickname");
        r.msg = "修改成功";
        return null;
    }

    Object setHeadPic(Req r) {
        User u = me(r);
        byte[] bytes = r.files.get("avatar");
        if (bytes == null || bytes.length == 0) throw no("请选择图片");
        // The file name is read whenever bytes were sent, so a file part must come with its name.
        // The name is lower-cased, so "Me.JPG" keeps ".jpg". An extension outside the list, such
        // as ".bmp", becomes ".png".
        String original = r.fileNames.get("avatar").toLowerCase();
        String ext = original.matches(".*\\.(png|jpg|jpeg|webp|gif)") ? original.substring(original.lastIndexOf('.')) : ".png";
        String name = "avatar_" + u.id + "_" + Shop.hex(6) + ext; // new name each time: clients cache by URL
        shop.files.put(name, bytes);
        u.avatar = Shop.FILES + name;
        return m("avatar", u.avatar);
    }

    // ---- home, catalogue, goods

    Object getImg(Req r) {
        // type 2 gives the single boot image with goods_id 0, type 3 gives the banners from the
        // seed, and any other type is refused.
        List<Object> list = new ArrayList<>();
        if (r.i("type") == 2) {
            list.add(m("imgurl", shop.url(shop.seed.getAsJsonObject("boot").get("img").getAsString()), "type", 2, "goods_id", 0));
        } else if (r.i("type") == 3) {
            for (JsonElement e : shop.seed.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                list.add(m("imgurl", shop.url(o.get("img").getAsString()), "type", o.get("type").getAsInt(), "goods_id", o.get("goods_id").getAsInt()));
            }
        } else throw no("类型错误");
        return list;
    }

    Object getNotice(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : shop.seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            list.add(m("id", o.get("id").getAsInt(), "type", o.get("type").getAsInt(),
                    "title", o.get("title").getAsString(), "content", o.get("content").getAsString()));
        }
        return list;
    }

    Object articleList(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : shop.seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            list.add(m("id", o.get("id").getAsInt(), "title", o.get("title").getAsString(),
                    "cover", shop.url(o.get("cover").getAsString()), "content", o.get("content").getAsString()));
        }
        return list;
    }

    /** The newest goods first, as many as the seed's "newest" says. */
    List<Goods> newest() {
        // The sort works on a copy of the goods, so shop.goods is left as it is. subList gives a
        // view of that copy, capped by the seed's count, and the cap holds even when there are
        // fewer goods than it.
        List<Goods> list = new ArrayList<>(shop.goods.values());
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        return list.subList(0, Math.min(list.size(), shop.seed.getAsJsonObject("shop").get("newest").getAsInt()));
    }

    /**
     * The answer merges two kinds of message: type 1, a new-goods notice for each of newest(), and
     * type 2, a notice for each commission the caller earned.
     */
    Object messageList(Req r) {
        User u = me(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : newest())
            list.add(m("type", 1, "title", "新品推荐", "content", g.name + "（" + g.proaddress + "）新品上架，" + money(g.price()) + "元起",
                    "goods_id", g.id, "create_time", g.createTime));
        for (Commission c : shop.commissions) {
            if (c.earner != u.id) continue;
            Order o = shop.order(c.orderSn);
            // Level 2 gets one label, and any other level gets the level-three label. The text
            // also says whether the commission is settled yet.
            list.add(m("type", 2, "title", "返现通知", "content", shop.user(c.buyer).nickname + "的订单（" + money(c.orderAmount) + "元）为您带来"
                            + (c.level == 2 ? "二级" : "三级") + "返现" + money(c.amount) + "元，" + (c.settled ? "已存入余额" : "确认收货后到账"),
                    "goods_id", o == null ? 0 : o.lines.get(0).style.goods.id, "create_time", Shop.time(c.time)));
        }
        // Both kinds are sorted together by the text of create_time, newest first. Both values
        // must therefore be Strings in a form whose text order is time order.
        Collections.sort(list, (a, b) -> ((String) b.get("create_time")).compareTo((String) a.get("create_time")));
        return list;
    }

    Object getNew(Req r) {
        List<Object> list = new ArrayList<>();
        for (Goods g : newest()) list.add(m("id", g.id, "goods_name", g.name, "cover", g.cover, "present_price", money(g.price())));
        return list;
    }

    /**
     * Every goods is listed, in the map's own iteration order, with its place of origin, which
     * getNew leaves out.
     */
    Object chooseList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Goods g : shop.goods.values())
            list.add(m("id", g.id, "goods_name", g.name, "cover", g.cover, "present_price", money(g.price()), "proaddress", g.proaddress));
        return list;
    }

    Object goodsDetails(Req r) {
        // A missing or non-numeric id reads as -1, which finds no goods.
        Goods g = shop.goods.get(r.i("id"));
        if (g == null) throw no("商品不存在");
        List<Object> aromas = new ArrayList<>();
        // Styles are grouped under their aroma, and each style is listed with its own stock and
        // price.
        for (Map.Entry<String, List<Style>> a : g.aromas.entrySet()) {
            List<Object> series = new ArrayList<>();
            for (Style s : a.getValue())
                series.add(m("id", s.id, "series", s.series, "goods_id", g.id, "stock", s.stock, "present_price", money(s.price)));
            aromas.add(m("aroma", a.getKey(), "series", series));
        }
        return m("id", g.id, "goods_name", g.name, "cover", g.cover, "present_price", money(g.price()), "aroma", aromas);
    }

    /** The style named by goods_id + style_id, with num checked to be at least 1. */
    Style style(Req r) {
        // The style must belong to the goods named, so a style_id paired with another goods' id is
        // refused. cartAdd and collection both go through here.
        Style s = shop.styles.get(r.i("style_id"));
        if (s == null || s.goods.id != r.i("goods_id")) throw no("商品规格不存在");
        if (r.i("num") < 1) throw no("数量错误");
        return s;
    }

    Object cartAdd(Req r) {
        User u = me(r);
        Style s = style(r);
        CartRow row = null;
        // Each user has at most one row per style, so adding the same style again grows that row.
        for (CartRow c : shop.cart) if (c.user == u.id && c.style == s) row = c;
        int num = r.i("num") + (row == null ? 0 : row.num);
        // The check uses the combined total. For example, a row holding 3, plus 2 more, against a
        // stock of 4 gives 5 > 4, so the call is refused and the row stays at 3.
        if (num > s.stock) throw no("库存不足");
        if (row == null) {
            row = new CartRow();
            // shop.serial is shared, so cart rows, addresses, cards and orders never reuse each
            // other's ids.
            row.id = ++shop.serial;
            row.user = u.id;
            row.style = s;
            shop.cart.add(row);
        }
        row.num = num;
        r.msg = "已加入购物车";
        return null;
    }

    Object collection(Req r) {
        User u = me(r);
        Style s = style(r);
        Fav fav = null;
        // There is one favourite per user and style. Repeating the call replaces num instead of
        // adding to it, unlike the cart.
        for (Fav f : shop.favs) if (f.user == u.id && f.style == s) fav = f;
        if (fav == null) {
            fav = new Fav();
            fav.user = u.id;
            fav.style = s;
            shop.favs.add(fav);
        }
        fav.num = r.i("num");
        r.msg = "收藏成功";
        return null;
    }

    Object collectionList(Req r) {
        User u = me(r);
        List<Object> list = new ArrayList<>();
        for (Fav f : shop.favs)
            if (f.user == u.id)
                list.add(m("goods_id", f.style.goods.id, "style_id", f.style.id, "num", f.num, "goods_name", f.style.goods.name, "cover", f.style.goods.cover));
        return list;
    }

    Object cartList(Req r) {
        User u = me(r);
        List<Object> list = new ArrayList<>();
        for (CartRow c : shop.cart)
            if (c.user == u.id)
                list.add(m("sc_id", c.id, "goods_id", c.style.goods.id, "goods_name", c.style.goods.name, "cover", c.style.goods.cover,
                        "proaddress", c.style.goods.proaddress, "series", c.style.series, "present_price", money(c.style.price),
                        "num", c.num, "stock", c.style.stock));
        return list;
    }

    /** The caller's cart rows listed in sc_id (a comma list). */
    List<CartRow> rows(Req r, User u) {
        List<CartRow> rows = new ArrayList<>();
        // Blank entries are skipped, so "3,,5," names rows 3 and 5. An id repeated in the list
        // adds its row twice.
        for (String id : r.s("sc_id").split(",")) {
            if (id.trim().isEmpty()) continue;
            CartRow row = null;
            for (CartRow c : shop.cart) if (c.user == u.id && String.valueOf(c.id).equals(id.trim())) row = c;
            // A row belonging to another user is treated as missing, so a caller can only name
            // their own rows.
            if (row == null) throw no("购物车商品不存在");
            rows.add(row);
        }
        if (rows.isEmpty()) throw no("请选择商品");
        return rows;
    }

    Object cartEdit(Req r) {
        User u = me(r);
        List<CartRow> rows = rows(r, u);
        // An empty num or "0" deletes the named rows. Any other value sets every named row to that
        // same num.
        if (r.s("num").isEmpty() || r.s("num").equals("0")) {
            shop.cart.removeAll(rows);
            r.msg = "删除成功";
            return null;
        }
        int num = r.i("num");
        if (num < 1) throw no("数量错误");
        // Stock is checked for all rows before any row changes, so one failure leaves every row as
        // it was.
        for (CartRow c : rows) if (num > c.style.stock) throw no("库存不足");
        for (CartRow c : rows) c.num = num;
        return null;
    }

    /** The goods of an order to be: the cart rows in sc_id, or num of the style goods_id + style_id. */
    List<Line> lines(Req r, User u, List<CartRow> fromCart) {
        List<Line> lines = new ArrayList<>();
        if (!r.s("sc_id").isEmpty()) {
            for (CartRow c : rows(r, u)) {
                fromCart.add(c);
                lines.add(line(c.style, c.num));
            }
        } else {
            lines.add(line(style(r), r.i("num")));
        }
        return lines;
    }

    private static Line line(Style s, int num) {
        Line l = new Line();
        l.style = s;
        l.num = num;
        // The price is copied now, so a later change to the style's price does not alter an order
        // already made from this line.
        l.price = s.price;
        return l;
    }

    /**
     * This works in the same units as Style.price. For example, lines of 1990 × 2 and 500 × 1 give
     * 4480. Freight is not included.
     */
    static long total(List<Line> lines) {
        long sum = 0;
        for (Line l : lines) sum += l.price * l.num;
        return sum;
    }

    Object confirmOrder(Req r) {
        User u = me(r);
        // A throwaway list is passed because a preview must not remove anything from the cart.
        List<Line> lines = lines(r, u, new ArrayList<CartRow>());
        List<Object> info = new ArrayList<>();
        for (Line l : lines)
            info.add(m("goods_name", l.style.goods.name, "aroma", l.style.aroma, "series", l.style.series,
                    "num", String.valueOf(l.num), "present_price", money(l.price), "cover", l.style.goods.cover));
        Address a = null;
        // The chosen address is the caller's first one with status 1. If none has status 1, it is
        // the first address the caller has.
        for (Address x : shop.addresses) if (x.user == u.id && (a == null || x.status == 1 && a.status != 1)) a = x;
        long total = total(lines);
        return m("info", info,
                "receiving_address", a == null ? null : m("consignee", a.consignee, "mobile", a.mobile, "complete_address", a.complete),
                "total", money(total), "freight", Shop.number(shop.freightFor(total)));
    }

    Object placeOrder(Req r) {
        User u = me(r);
        List<CartRow> fromCart = new ArrayList<>();
        List<Line> lines = lines(r, u, fromCart);
        if (r.s("consignee").isEmpty() || r.s("mobile").isEmpty() || r.s("complete_address").isEmpty()) throw no("请选择收货地址");
        Map<Style, Integer> need = new HashMap<>();
        // Quantities are summed per style before checking. With a stock of 5, two lines of 3 for
        // the same style need 6 and are refused.
        for (Line l : lines) need.merge(l.style, l.num, Integer::sum);
        for (Map.Entry<Style, Integer> e : need.entrySet())
            if (e.getValue() > e.getKey().stock) throw no(e.getKey().goods.name + "库存不足");
        // The deduction runs only after every style has passed, so either all stock is taken or
        // none. Stock is taken when the order is placed; orderDelete gives it back.
        for (Map.Entry<Style, Integer> e : need.entrySet()) e.getKey().stock -= e.getValue();
        shop.cart.removeAll(fromCart);
        Order o = new Order();
        o.trueId = String.valueOf(++shop.serial);
        // The sn is the 14-digit local time followed by trueId. The serial keeps two orders placed
        // in the same second apart.
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.trueId;
        o.user = u.id;
        o.lines.addAll(lines);
        o.goodsPrice = total(lines);
        o.freight = shop.freightFor(o.goodsPrice);
        o.consignee = r.s("consignee");
        o.mobile = r.s("mobile");
        o.address = r.s("complete_address");
        o.remarks = r.s("remarks");
        o.created = Shop.now();
        shop.orders.add(o);
        r.msg = "下单成功";
        return m("order_sn", o.sn);
    }

    // ---- addresses and feedback

    Object getAddress(Req r) {
        User u = me(r);
        List<Object> list = new ArrayList<>();
        for (Address a : shop.addresses)
            if (a.user == u.id)
                list.add(m("id", String.valueOf(a.id), "consignee", a.consignee, "mobile", a.mobile, "region_id", a.regionId,
                        "detailed_address", a.detailed, "complete_address", a.complete, "status", a.status));
        return list;
    }

    Address address(Req r, User u) {
        // The id is compared as text with the trimmed field, and only the caller's own addresses
        // are searched.
        for (Address a : shop.addresses) if (a.user == u.id && String.valueOf(a.id).equals(r.s("id"))) return a;
        throw no("地址不存在");
    }

    Object addEditAddress(Req r) {
        User u = me(r);
        // An empty id makes a new address; any other id must name one of the caller's addresses.
        Address a = r.s("id").isEmpty() ? new Address() : address(r, u);
        for (String k : new String[]{"mobile", "consignee", "detailed_address", "region_id", "complete_address"})
            if (r.s(k).isEmpty()) throw no("请填写完整的地址信息");
        // Any status other than 1, including a missing one read as -1, becomes 2.
        int status = r.i("status") == 1 ? 1 : 2;
        // Making this the default first sets every address of the caller to 2, so at most one
        // stays 1. When editing, this address is among them and is set right after.
        if (status == 1) for (Address x : shop.addresses) if (x.user == u.id) x.status = 2;
        a.status = status;
        a.mobile = r.s("mobile");
        a.consignee = r.s("consignee");
        a.detailed = r.s("detailed_address");
        a.regionId = r.s("region_id");
        a.complete = r.s("complete_address");
        // A new address still has id 0. It gets its id and owner, and is added to the list, only
        // after every check has passed.
        if (a.id == 0) {
            a.id = ++shop.serial;
            a.user = u.id;
            shop.addresses.add(a);
        }
        r.msg = "保存成功";
        return null;
    }

    Object deleteAddress(Req r) {
        shop.addresses.remove(address(r, me(r)));
        r.msg = "删除成功";
        return null;
    }

    Object opinion(Req r) {
        // A login is required, but only the given mobile and content are stored, not the user.
        me(r);
        if (r.s("mobile").isEmpty() || r.s("content").isEmpty()) throw no("请填写完整");
        shop.opinions.add(new String[]{r.s("mobile"), r.s("content")});
        r.msg = "提交成功";
        return null;
    }

    Object faq(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : shop.seed.getAsJsonArray("faq"))
            list.add(m("title", e.getAsJsonObject().get("title").getAsString(), "content", e.getAsJsonObject().get("content").getAsString()));
        return list;
    }

    // ---- orders and payment

    Order myOrder(Req r, User u) {
        Order o = shop.order(r.s("order_sn"));
        // An unknown sn and another user's order give the same refusal.
        if (o == null || o.user != u.id) throw no("订单不存在");
        return o;
    }

    Object orderList(Req r) {
        User u = me(r);
        List<String> wanted = new ArrayList<>();
        // order_status is a comma list matched against the order's status as text, so "1,2" lists
        // statuses 1 and 2. A missing field gives [""], which matches no order.
        for (String s : r.s("order_status").split(",")) wanted.add(s.trim());
        List<Object> list = new ArrayList<>();
        // Walking backwards lists the most recently added order first. Each order becomes a list
        // of one map per line.
        for (int i = shop.orders.size() - 1; i >= 0; i--) {
            Order o = shop.orders.get(i);
            if (o.user != u.id || !wanted.contains(String.valueOf(o.status))) continue;
            List<Object> rows = new ArrayList<>();
            for (Line l : o.lines)
                rows.add(m("order_sn", o.sn, "true_id", o.trueId, "order_status", o.status, "goods_name", l.style.goods.name, "cover", l.style.goods.cover));
            list.add(rows);
        }
        return list;
    }

    Object orderDetails(Req r) {
        Order o = myOrder(r, me(r));
        List<Object> info = new ArrayList<>();
        for (Line l : o.lines)
            info.add(m("goods_id", l.style.goods.id, "goods_name", l.style.goods.name, "cover", l.style.goods.cover,
                    "aroma", l.style.aroma, "series", l.style.series, "present_price", money(l.price), "num", l.num));
        // A freight of 0 is sent as "0" instead of going through money().
        return m("order_sn", o.sn, "order_status", o.status, "pay_status", o.paid ? 1 : 0, "consignee", o.consignee,
                "mobile", o.mobile, "complete_address", o.address, "goods_price", money(o.goodsPrice),
                "shipping_price", o.freight == 0 ? "0" : money(o.freight), "shipping_code", o.shippingCode,
                "shipping_name", o.shippingName, "shipping_status", o.shipped ? 1 : 0, "info", info);
    }

    Object orderDelete(Req r) {
        Order o = myOrder(r, me(r));
        // Only orders with status 0 can be deleted, and their stock goes back to the styles.
        if (o.status != 0) throw no("只能删除未付款的订单");
        for (Line l : o.lines) l.style.stock += l.num;
        shop.orders.remove(o);
        r.msg = "删除成功";
        return null;
    }

    Object orderRemind(Req r) {
        Order o = myOrder(r, me(r));
        if (o.status != 1) throw no("该订单不能提醒发货");
        // This only counts reminders on the order; it does not change its status.
        o.reminders++;
        r.msg = "已提醒商家发货";
        return null;
    }

    Object receiptConfirm(Req r) {
        Order o = myOrder(r, me(r));
        if (o.status != 2) throw no("该订单不能确认收货");
        // The status is set to 3 before shop.settle runs, so settle already sees the order as
        // received.
        o.status = 3;
        shop.settle(o);
        r.msg = "已确认收货";
        return null;
    }

    Object orderRefund(Req r) {
        Order o = myOrder(r, me(r));
        // A refund can be asked only for status 3, and the request moves the order to 4.
        if (o.status != 3) throw no("该订单不能申请退款");
        if (r.s("content").isEmpty()) throw no("请填写退款原因");
        o.status = 4;
        o.refundContent = r.s("content");
        o.refundAsked = Shop.now();
        r.msg = "提交成功";
        return null;
    }

    Object refundDetails(Req r) {
        Order o = myOrder(r, me(r));
        if (o.status != 4 && o.status != 5) throw no("该订单没有退款");
        // Both times are kept in milliseconds and sent as whole seconds.
        return m("content", o.refundContent, "refund_amount", money(o.refundAmount), "refund_num", o.refundNum,
                "refund_way", o.refundWay, "refund_time", (int) (o.refundTime / 1000), "create_time", (int) (o.refundAsked / 1000));
    }

    Object addPayOrder(Req r) {
        User u = me(r);
        Order o = myOrder(r, u);
        if (o.status != 0) throw no("该订单已支付");
        int type = r.i("type");
        if (type != 1 && type != 2) throw no("请选择支付方式");
        Voucher v = null;
        // A voucher is looked up only when is_case is "1" and cid is given. Otherwise v stays null
        // and no voucher is recorded.
        if (r.s("is_case").equals("1") && !r.s("cid").isEmpty()) {
            for (Voucher x : shop.vouchers) if (x.user == u.id && String.valueOf(x.id).equals(r.s("cid"))) v = x;
            if (v == null) throw no("代金券不存在");
            if (v.used || v.expired()) throw no("代金券不可用");
            // amount is the voucher's threshold, checked against goods alone, without freight.
            // useAmount, used below, is what it takes off.
            if (o.goodsPrice < v.amount) throw no("未满足代金券使用条件");
        }
        // The voucher and pay type are recorded here. The status stays 0 and the voucher is not
        // marked used by this call.
        o.voucher = v;
        o.payType = type;
        // The total is floored at 0. For example, 9000 goods + 1000 freight − 2000 off gives 8000.
        long amount = Math.max(0, o.goodsPrice + o.freight - (v == null ? 0 : v.useAmount));
        JsonObject shopCfg = shop.seed.getAsJsonObject("shop");
        if (type == 1) {
            // A TreeMap keeps the keys in alphabetical order in the answer.
            Map<String, String> p = new TreeMap<>();
            p.put("appid", shopCfg.get("wx_appid").getAsString());
            p.put("partnerid", shopCfg.get("wx_partnerid").getAsString());
            p.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Shop.hex(8));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Shop.hex(16));
            p.put("timestamp", String.valueOf(Shop.now() / 1000));
            p.put("sign", Shop.hex(16)); // nothing checks it here
            return m("payInfo", p);
        }
        Map<String, String> p = new TreeMap<>();
        // The TreeMap sorts these keys too, so the string built below lists them in alphabetical
        // order, whatever order they are put in.
        p.put("app_id", shopCfg.get("alipay_app_id").getAsString());
        p.put("biz_content", "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + money(amount)
                + "\",\"subject\":\"" + o.lines.get(0).style.goods.name + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("timestamp", Shop.time(Shop.now()));
        p.put("version", "1.0");
        // Each value is URL-encoded while keys are left as they are, and the pairs are joined with
        // '&'.
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (encoded.length() > 0) encoded.append('&');
            encoded.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return m("payInfo", encoded.toString());
    }

    static String encode(String s) {
        try {
            // UTF-8 is always supported, so the catch only turns the checked exception into an
            // unchecked one.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- wallet, vouchers, distribution

    Object balance(Req r) {
        return m("balance", Shop.number(me(r).balance));
    }

    Object bank(Req r) {
        List<Object> list = new ArrayList<>();
        // Bank names come straight from the seed, each as a bare string.
        for (JsonElement e : shop.seed.getAsJsonArray("banks")) list.add(m("bank_name", e.getAsString()));
        return list;
    }

    Object bankAdd(Req r) {
        User u = me(r);
        if (r.s("bank_num").isEmpty() || r.s("bank_name").isEmpty() || r.s("name").isEmpty()) throw no("请填写完整");
        // Spaces are removed first, so "1234 5678 9012 3" becomes 13 digits and is accepted.
        // Twelve digits would be refused.
        String num = r.s("bank_num").replace(" ", "");
        if (!num.matches("\\d{13,}")) throw no("银行卡号不正确");
        Card c = new Card();
        c.id = ++shop.serial;
        c.user = u.id;
        c.num = num;
        c.bank = r.s("bank_name");
        c.name = r.s("name");
        shop.cards.add(c);
        r.msg = "添加成功";
        return null;
    }

    Object bankList(Req r) {
        User u = me(r);
        List<Object> list = new ArrayList<>();
        for (Card c : shop.cards)
            if (c.user == u.id) list.add(m("bank_id", c.id, "name", c.name, "bank_num", c.num, "bank_name", c.bank));
        return list;
    }

    Card card(Req r, User u) {
        // bank_id is read through i(), so a missing id (-1) matches no card. Only the caller's
        // cards are searched.
        for (Card c : shop.cards) if (c.user == u.id && c.id == r.i("bank_id")) return c;
        throw no("银行卡不存在");
    }

    Object bankDelete(Req r) {
        shop.cards.remove(card(r, me(r)));
        r.msg = "删除成功";
        return null;
    }

    Object withdraw(Req r) {
        User u = me(r);
        // The card only has to belong to the caller; the Withdrawal below does not record which
        // card was named.
        card(r, u);
        long amount;
        try {
            // Any RuntimeException from parsing becomes the same refusal as a zero or negative
            // amount.
            amount = Shop.cents(r.s("amount"));
        } catch (RuntimeException e) {
            throw no("提现金额错误");
        }
        if (amount <= 0) throw no("提现金额错误");
        if (amount > u.balance) throw no("余额不足");
        u.balance -= amount;
        Withdrawal w = new Withdrawal();
        w.user = u.id;
        w.amount = amount;
        w.time = Shop.now();
        // The balance after this withdrawal and the total earned at this moment are kept, so
        // tradingFlow shows each row as it stood then.
        w.balanceAfter = u.balance;
        w.earnedThen = shop.earned(u, null);
        shop.withdrawals.add(w);
        r.msg = "提现成功";
        return null;
    }

    /** The four totals of the wallet screens. */
    Map<String, Object> totals(User u) {
        // not_cash_back comes from earned(u, false), total_amount from earned(u, null), and
        // undrawn is the live balance.
        return m("not_cash_back", money(shop.earned(u, false)), "undrawn", money(u.balance),
                "withdraw", money(shop.withdrawn(u)), "total_amount", money(shop.earned(u, null)));
    }

    Object tradingFlow(Req r) {
        User u = me(r);
        Map<String, Object> data = totals(u);
        List<Object> list = new ArrayList<>();
        // There is one row per withdrawal of the caller, built from the values stored when it was
        // made.
        for (Withdrawal w : shop.withdrawals)
            if (w.user == u.id)
                list.add(m("user_login", u.mobile, "tx_time", Shop.time(w.time), "undrawn", money(w.balanceAfter),
                        "withdraw", money(w.amount), "total_amount", money(w.earnedThen)));
        data.put("list", list);
        return data;
    }

    Object maidDetail(Req r) {
        User u = me(r);
        Map<String, Object> data = totals(u);
        List<Object> list = new ArrayList<>();
        for (Commission c : shop.commissions)
            if (c.earner == u.id)
                list.add(m("user_nickname", shop.user(c.buyer).nickname, "create_time", Shop.time(c.time),
                        "undrawn", money(c.balanceThen), "withdraw", money(c.withdrawnThen), "amount", money(c.amount)));
        data.put("list", list);
        return data;
    }

    Object cashCoupon(Req r) {
        User u = me(r);
        int status = r.i("status");
        if (status < 1 || status > 3) throw no("状态错误");
        List<Object> list = new ArrayList<>();
        for (Voucher v : shop.vouchers) {
            if (v.user != u.id) continue;
            // A used voucher counts as 2 even if it has also expired. Only vouchers neither used
            // nor expired count as 1.
            int s = v.used ? 2 : v.expired() ? 3 : 1;
            if (s == status) list.add(m("cid", String.valueOf(v.id), "type", v.type, "amount", money(v.amount), "use_amount", money(v.useAmount)));
        }
        return list;
    }

    /** people, order_num, order_amount, commission (all earned), amount (settled) of the given level (0: both). */
    Map<String, Object> level(User u, int level) {
        int people = 0, orders = 0;
        long orderAmount = 0, commission = 0, settled = 0;
        for (User x : shop.users) {
            User inviter = shop.user(x.inviter);
            // Level 2 counts users the caller invited, level 3 users invited by those users, and
            // level 0 counts both.
            if (level != 3 && inviter == u || level != 2 && inviter != null && shop.user(inviter.inviter) == u) people++;
        }
        for (Commission c : shop.commissions) {
            // Level 0 takes all the caller's commissions. Any other level keeps only commissions
            // of that level.
            if (c.earner != u.id || level != 0 && c.level != level) continue;
            orders++;
            orderAmount += c.orderAmount;
            commission += c.amount;
            // commission counts every commission, settled or not; amount counts only the settled
            // ones.
            if (c.settled) settled += c.amount;
        }
        return m("people", String.valueOf(people), "order_num", String.valueOf(orders), "order_amount", money(orderAmount),
                "commission", money(commission), "amount", money(settled));
    }

    Object distribution(Req r) {
        User u = me(r);
        // Each part is computed separately, so the caller's users and commissions are scanned
        // three times.
        return m("total", level(u, 0), "level2", level(u, 2), "level3", level(u, 3));
    }

    Object commissionRates(Req r) {
        me(r);
        List<Object> list = new ArrayList<>();
        for (JsonElement e : shop.seed.getAsJsonArray("commission")) {
            JsonObject o = e.getAsJsonObject();
            // The seed's integer rates go out as text with a percent sign, so a rate of 5 becomes
            // "5%".
            list.add(m("type", o.get("type").getAsInt(), "amount2", o.get("rate2").getAsInt() + "%", "amount3", o.get("rate3").getAsInt() + "%"));
        }
        return list;
    }

    Object teamMembers(Req r) {
        User u = me(r);
        User of = u;
        int level = 2;
        // Without user_id, the list shows the caller's direct invitees with level-2 commissions.
        // With user_id, that user must be a direct invitee, and the list shows that user's
        // invitees with the caller's level-3 commissions.
        if (!r.s("user_id").isEmpty()) {
            of = shop.user(r.i("user_id"));
            if (of == null || of.inviter != u.id) throw no("该成员不在您的团队中");
            level = 3;
        }
        List<Object> list = new ArrayList<>();
        long totalAmount = 0, totalCommission = 0;
        for (User x : shop.users) {
            if (x.inviter != of.id) continue;
            long amount = 0, commission = 0;
            for (Commission c : shop.commissions) {
                // Only commissions the caller earned from orders by this member count, and only at
                // the level being shown.
                if (c.earner == u.id && c.buyer == x.id && c.level == level) {
                    amount += c.orderAmount;
                    commission += c.amount;
                }
            }
            int num = 0; // the people this member invited
            for (User y : shop.users) if (y.inviter == x.id) num++;
            totalAmount += amount;
            totalCommission += commission;
            if (level == 2)
                list.add(m("user_id", x.id, "user_nickname", x.nickname, "grade", x.grade, "order_amount", money(amount),
                        "commission", money(commission), "num", String.valueOf(num)));
            else
                list.add(m("grade", x.grade, "user_nickname", x.nickname, "order_amount", money(amount), "commission", money(commission)));
        }
        Map<String, Object> data = m("total_amount", money(totalAmount), "total_commission", money(totalCommission), "list", list);
        if (level == 2) {
            // The level-2 answer puts the member count first. putAll adds the remaining fields
            // after it, keeping their order.
            Map<String, Object> withSum = m("sum", String.valueOf(list.size()));
            withSum.putAll(data);
            return withSum;
        }
        return data;
    }

    Object orderCommission(Req r) {
        User u = me(r);
        long totalAmount = 0, amount = 0;
        List<Object> list = new ArrayList<>();
        // Walking from the end lists the last-added commission first. The totals cover every
        // commission of the caller.
        for (int i = shop.commissions.size() - 1; i >= 0; i--) {
            Commission c = shop.commissions.get(i);
            if (c.earner != u.id) continue;
            totalAmount += c.orderAmount;
            amount += c.amount;
            list.add(m("status", c.settled ? 1 : 0, "total_amount", money(c.orderAmount), "amount", money(c.amount),
                    "type", c.level == 2 ? "二级返现" : "三级返现", "user_nickname", shop.user(c.buyer).nickname, "pay_time", (int) (c.time / 1000)));
        }
        return m("total_amount", money(totalAmount), "amount", money(amount), "list", list);
    }
}
