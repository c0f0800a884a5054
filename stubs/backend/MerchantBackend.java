// Stand-in for the merchant back end (MAPI), which cannot be had here: a small HTTP server on a
// loopback port that keeps shops, coupons, verifications, reviews and messages in memory and
// answers the app's MAPI paths in the archive format the app's models decode. Every answer is
// computed from the request and the current state. The app reaches it through its own mock
// registration (MockUtils.startMockQuietly / DebugRegistration.registerQuietly with
// registerUrl()). It is also the log sink that Logan uploads reach (/logan/upload).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MerchantBackend {
    // member hashes shared by every result model: present, code, msg, title
    static final int PRESENT = 2633, CODE = 8749, MSG = 12128, TITLE = 14057;

    static class Shop {
        int cityId, poiId;
        String cityName, name, uuid;
        double lat, lng;
    }

    static class Coupon {
        String code, title, price;
        int spuId, remaining;
    }

    static class Verification {
        int consumeId, spuId;
        String serial, title, price, shopUuid;
        long time;
    }

    static class Reply {
        long replyId;
        String content;
    }

    static class Review {
        long reviewId, userId;
        int shopId, dealId, star;
        String nickName, body;
        String[] pictures;
        final List<Reply> replies = new ArrayList<Reply>();
    }

    private final List<Shop> shops = new ArrayList<Shop>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
    private final List<Verification> verifications = new ArrayList<Verification>();
    private final List<Review> reviews = new ArrayList<Review>();
    private final List<String[]> icons = new ArrayList<String[]>();
    private final List<String[]> notices = new ArrayList<String[]>();
    private final List<String> uploadedLogs = new ArrayList<String>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private final Set<String> revokedTokens = new HashSet<String>();
    private String latestVersion, versionNote;
    private final String registrationId = Long.toString(System.nanoTime(), 36);
    private long nextId = 1;
    private HttpServer server;
    private final FavoriteStore favorites = new FavoriteStore();

    public FavoriteStore favorites() {
        return favorites;
    }

    private final ChatStore chatStore = new ChatStore();

    public ChatStore chats() {
        return chatStore;
    }

    public synchronized MerchantBackend addShop(int cityId, String cityName, int poiId, String name) {
        Shop s = new Shop();
        s.cityId = cityId;
        s.cityName = cityName;
        s.poiId = poiId;
        s.name = name;
        s.uuid = "shop-" + poiId;
        shops.add(s);
        return this;
    }

    public synchronized MerchantBackend issueCoupon(String code, int spuId, String title, String price, int count) {
        Coupon c = new Coupon();
        c.code = code;
        c.spuId = spuId;
        c.title = title;
        c.price = price;
        c.remaining = count;
        coupons.put(code, c);
        return this;
    }

    /**
     * A review of the shop (its poi id) and deal, with 1 to 5 stars and the addresses of its pictures.
     */
    public synchronized MerchantBackend addReview(int shopId, int dealId, int star, String nickName, String body,
                                                  String... pictures) {
        Review r = new Review();
        r.reviewId = nextId++;
        r.userId = 1000 + r.reviewId;
        r.shopId = shopId;
        r.dealId = dealId;
        r.star = star;
        r.nickName = nickName;
        r.body = body;
        r.pictures = pictures;
        reviews.add(r);
        return this;
    }

    /**
     * A dashboard entry: its key, title, the link it opens and the address of its picture.
     */
    public synchronized MerchantBackend addIcon(String key, String title, String link, String imgUrl) {
        icons.add(new String[]{key, title, link, imgUrl});
        return this;
    }

    /** A dashboard entry without a picture. */
    public MerchantBackend addIcon(String key, String title, String link) {
        return addIcon(key, title, link, "");
    }

    /**
     * A message for the message center; each new one raises the message version.
     */
    public synchronized MerchantBackend addNotice(String title, String content) {
        notices.add(new String[]{title, content, String.valueOf(System.currentTimeMillis())});
        return this;
    }

    /**
     * Makes the app config offer this version with its release note, downloaded from this server.
     */
    public synchronized MerchantBackend offerVersion(String version, String note) {
        latestVersion = version;
        versionNote = note;
        return this;
    }

    /**
     * The log sink: every log file uploaded so far, as received.
     */
    public synchronized List<String> uploadedLogs() {
        return new ArrayList<String>(uploadedLogs);
    }

    /**
     * The position last submitted for the shop (latitude, longitude), or null for an unknown shop.
     */
    public synchronized double[] shopPosition(String uuid) {
        for (Shop s : shops) {
            if (s.uuid.equals(uuid)) {
                return new double[]{s.lat, s.lng};
            }
        }
        return null;
    }

    /** The last push-token report (its JSON body) of an account, or null. */
    public synchronized String pushToken(long accountId) {
        return pushTokens.get(String.valueOf(accountId));
    }

    /**
     * Ends a session: MAPI requests carrying this token (pragma-token) are refused with 401 from now on.
     */
    public synchronized MerchantBackend revokeToken(String token) {
        revokedTokens.add(token);
        return this;
    }

    public synchronized int verificationCount() {
        return verifications.size();
    }

    public MerchantBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/favorite/", favorites);
        server.createContext("/general/platform/dzim/", chatStore);
        server.createContext("/dzim/message/", chatStore);
        server.createContext("/merchant/common/", chatStore);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The address to register as the mock server, in the form of the app's registration QR codes;
     * the app's registration calls it once.
     */
    public String registerUrl() {
        return baseUrl() + "/register?_=0__0&uid=" + registrationId;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/register")) {
            boolean known = registrationId.equals(parse(exchange.getRequestURI().getRawQuery()).get("uid"));
            send(exchange, known ? 200 : 404, (known ? "registered" : "unknown registration").getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/download/")) {
            send(exchange, 200, ("package " + path.substring(10)).getBytes("UTF-8"));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/logan/upload")) {
            synchronized (this) {
                uploadedLogs.add(new String(body, "UTF-8"));
            }
            send(exchange, 200, "ok".getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/overseas/msg/reportToken")) {
            synchronized (this) {
                pushTokens.put(params.get("userId"), new String(body, "UTF-8"));
            }
            send(exchange, 200, "{\"code\":200}".getBytes("UTF-8"));
            return;
        }
        synchronized (this) {
            if (revokedTokens.contains(exchange.getRequestHeaders().getFirst("pragma-token"))) {
                send(exchange, 401, MapiCodec.encode(new ArchiveWriter(1).s(TITLE, "error")
                        .s(MSG, "session ended").i(CODE, 401).bytes()));
                return;
            }
        }
        if (body.length > 0) {
            params.putAll(parse(MapiCodec.decodeForm(body)));
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".overseas", "");
        ArchiveWriter reply;
        synchronized (this) {
            reply = answer(name, params);
        }
        if (reply == null) {
            send(exchange, 404, MapiCodec.encode(new ArchiveWriter(1).s(TITLE, "error")
                    .s(MSG, "unknown path " + name).i(CODE, 404).bytes()));
            return;
        }
        send(exchange, 200, MapiCodec.encode(reply.bytes()));
    }

    private ArchiveWriter answer(String name, Map<String, String> p) {
        if ("citypoi".equals(name)) {
            return cityPoi();
        } else if ("checkreceipt".equals(name)) {
            return checkReceipt(p.get("input"));
        } else if ("verifyreceipt".equals(name)) {
            return verifyReceipt(p.get("input"), num(p.get("consumenum"), 1), p.get("shopuuid"));
        } else if ("verifyhistory".equals(name)) {
            return verifyHistory(p);
        } else if ("infoverifyhistory".equals(name)) {
            return ok(44268).s(TITLE, verifications.size() + " verifications").i(19552, verifications.size());
        } else if ("groupdeallist".equals(name)) {
            List<ArchiveWriter> spus = new ArrayList<ArchiveWriter>();
            for (Coupon c : distinctSpus()) {
                spus.add(spu(c));
            }
            return ok(13421).arr(44032, spus);
        } else if ("shopreviewlist".equals(name) || "dealreviewlist".equals(name)) {
            return reviewList(matching(p), num(p.get("index"), 0));
        } else if ("basicshopreview".equals(name) || "basicdealreview".equals(name)) {
            return basicReview(matching(p));
        } else if ("addreply".equals(name)) {
            return addReply(num(p.get("reviewid"), -1), p.get("replycontent"));
        } else if ("delreply".equals(name)) {
            return delReply(num(p.get("replyid"), -1));
        } else if ("reviewreportcheck".equals(name)) {
            return ok(15314).bool(25578, !matching(p).isEmpty());
        } else if ("infoupdate".equals(name)) {
            List<ArchiveWriter> details = new ArrayList<ArchiveWriter>();
            if (notices.size() > num(p.get("version"), 0)) {
                for (int i = 0; i < notices.size(); i++) {
                    details.add(new ArchiveWriter(5640).bool(PRESENT, true).i(25670, i + 1).s(TITLE, notices.get(i)[0]));
                }
            }
            return ok(11296).i(52373, notices.size()).arr(34601, details);
        } else if ("infocontent".equals(name)) {
            int id = num(p.get("infoid"), 0);
            if (id < 1 || id > notices.size()) {
                return fail(5572, 404, "message " + id + " not found");
            }
            String[] n = notices.get(id - 1);
            return ok(5572).s(TITLE, n[0]).s(22454, n[1]).s(53914, n[2]);
        } else if ("merchantindex".equals(name)) {
            return ok(18225).arr(63596, iconList(4)).arr(26313, iconList(icons.size()));
        } else if ("merchantmine".equals(name)) {
            ArchiveWriter group = new ArchiveWriter(19261).bool(PRESENT, true).arr(6721, iconList(icons.size()));
            List<ArchiveWriter> groups = new ArrayList<ArchiveWriter>();
            groups.add(group);
            return ok(60266).s(8230, shops.size() > 1 ? "owner" : "staff").arr(58207, groups);
        } else if ("merchantdetailinfo".equals(name)) {
            return ok(53528).s(8520, "+00 " + (10000000 + shops.size())).bool(57554, shops.size() > 1);
        } else if ("shoplocation".equals(name)) {
            for (Shop s : shops) {
                if (s.uuid.equals(p.get("shopuuid"))) {
                    try {
                        s.lat = Double.parseDouble(p.get("lat"));
                        s.lng = Double.parseDouble(p.get("lng"));
                    } catch (RuntimeException e) {
                        return fail(55434, 422, "bad position");
                    }
                    return ok(55434);
                }
            }
            return fail(55434, 404, "shop " + p.get("shopuuid") + " not found");
        } else if ("merchantappconfig".equals(name)) {
            ArchiveWriter w = ok(42268).bool(27540, latestVersion != null).bool(28765, false)
                    .bool(29510, !coupons.isEmpty()).bool(5732, false);
            if (latestVersion != null) {
                w.s(20688, latestVersion).s(45967, "Version " + latestVersion).s(12467, versionNote)
                        .s(58527, baseUrl() + "/download/app-" + latestVersion + ".apk");
            }
            return w;
        }
        return null;
    }

    private static ArchiveWriter ok(int typeHash) {
        return new ArchiveWriter(typeHash).bool(PRESENT, true).i(CODE, 200).s(MSG, "");
    }

    private static ArchiveWriter fail(int typeHash, int code, String msg) {
        return new ArchiveWriter(typeHash).bool(PRESENT, true).i(CODE, code).s(MSG, msg);
    }

    private ArchiveWriter cityPoi() {
        Map<Integer, List<ArchiveWriter>> pois = new LinkedHashMap<Integer, List<ArchiveWriter>>();
        Map<Integer, String> names = new HashMap<Integer, String>();
        for (Shop s : shops) {
            if (!pois.containsKey(s.cityId)) {
                pois.put(s.cityId, new ArrayList<ArchiveWriter>());
                names.put(s.cityId, s.cityName);
            }
            pois.get(s.cityId).add(new ArchiveWriter(2362).bool(PRESENT, true).i(25726, s.poiId)
                    .l(16676, s.poiId).s(18588, s.name).s(15546, s.uuid));
        }
        List<ArchiveWriter> cities = new ArrayList<ArchiveWriter>();
        for (Map.Entry<Integer, List<ArchiveWriter>> e : pois.entrySet()) {
            cities.add(new ArchiveWriter(17696).bool(PRESENT, true).i(38996, e.getKey())
                    .s(37291, names.get(e.getKey())).arr(2991, e.getValue()));
        }
        return ok(1876).arr(62602, cities);
    }

    private ArchiveWriter checkReceipt(String input) {
        Coupon c = input == null ? null : coupons.get(input.trim());
        if (c == null) {
            return fail(15393, 404, "coupon " + input + " not found");
        }
        if (c.remaining == 0) {
            return fail(15393, 409, "coupon " + input + " already used");
        }
        return ok(15393).s(TITLE, c.title).s(50613, c.price).i(15994, c.spuId).i(18257, c.remaining)
                .s(51071, c.remaining + " left");
    }

    private ArchiveWriter verifyReceipt(String input, int count, String shopUuid) {
        Coupon c = input == null ? null : coupons.get(input.trim());
        if (c == null || count < 1 || count > c.remaining) {
            String why = c == null ? "coupon " + input + " not found" : "only " + c.remaining + " left";
            return fail(18741, c == null ? 404 : 409, why).bool(9230, false);
        }
        List<String> serials = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            Verification v = new Verification();
            v.consumeId = (int) nextId++;
            v.serial = c.code + "-" + (c.remaining - i);
            v.spuId = c.spuId;
            v.title = c.title;
            v.price = c.price;
            v.shopUuid = shopUuid;
            v.time = System.currentTimeMillis();
            verifications.add(v);
            serials.add(v.serial);
        }
        c.remaining -= count;
        return ok(18741).bool(9230, true).strs(47078, serials).i(19477, c.spuId)
                .s(57748, baseUrl() + "/history");
    }

    private ArchiveWriter verifyHistory(Map<String, String> p) {
        long day = num(p.get("consumetime"), -1L);
        int spuId = num(p.get("spuid"), 0);
        String shopUuid = p.get("shopuuid");
        int before = num(p.get("consumeid"), 0);
        if (before <= 0) {
            before = Integer.MAX_VALUE;
        }
        int pageSize = num(p.get("pagesize"), 20);
        List<Verification> hits = new ArrayList<Verification>();
        for (int i = verifications.size() - 1; i >= 0; i--) {
            Verification v = verifications.get(i);
            boolean inDay = day < 0 || (v.time >= day && v.time < day + 24L * 3600 * 1000);
            if (inDay && (spuId == 0 || v.spuId == spuId) && (isEmpty(shopUuid) || shopUuid.equals(v.shopUuid))) {
                hits.add(v);
            }
        }
        List<ArchiveWriter> page = new ArrayList<ArchiveWriter>();
        for (Verification v : hits) {
            if (v.consumeId < before && page.size() < pageSize) {
                page.add(new ArchiveWriter(25756).bool(PRESENT, true).i(18509, v.consumeId).s(56500, v.serial)
                        .s(13459, v.title).s(50613, v.price).l(15611, v.time).bool(49997, false));
            }
        }
        List<ArchiveWriter> spus = new ArrayList<ArchiveWriter>();
        for (Coupon c : distinctSpus()) {
            spus.add(spu(c));
        }
        return ok(59708).i(59544, hits.size()).arr(31193, page).arr(561, spus);
    }

    private List<Coupon> distinctSpus() {
        Map<Integer, Coupon> bySpu = new LinkedHashMap<Integer, Coupon>();
        for (Coupon c : coupons.values()) {
            if (!bySpu.containsKey(c.spuId)) {
                bySpu.put(c.spuId, c);
            }
        }
        return new ArrayList<Coupon>(bySpu.values());
    }

    private static ArchiveWriter spu(Coupon c) {
        return new ArchiveWriter(0x00c9d9).bool(PRESENT, true).i(0x004c15, c.spuId).s(0x003493, c.title);
    }

    private List<ArchiveWriter> iconList(int max) {
        List<ArchiveWriter> list = new ArrayList<ArchiveWriter>();
        for (String[] icon : icons) {
            if (list.size() < max) {
                list.add(new ArchiveWriter(45569).bool(PRESENT, true).s(9790, icon[0]).s(TITLE, icon[1])
                        .s(5939, icon[2]).s(25613, icon[3]).bool(5112, true));
            }
        }
        return list;
    }

    /**
     * Reviews of the shop (shopid or shopuuid) or deal the request names, narrowed by typeid: 1
     * without a reply, 2 with one, anything else all.
     */
    private List<Review> matching(Map<String, String> p) {
        int shopId = num(p.get("shopid"), 0);
        int dealId = num(p.get("dealid"), 0);
        String shopUuid = p.get("shopuuid");
        int type = num(p.get("typeid"), 0);
        List<Review> list = new ArrayList<Review>();
        for (Review r : reviews) {
            boolean target = (shopId != 0 && r.shopId == shopId) || (dealId != 0 && r.dealId == dealId)
                    || (!isEmpty(shopUuid) && shopUuid.equals(uuidOf(r.shopId)))
                    || (shopId == 0 && dealId == 0 && isEmpty(shopUuid));
            boolean typeOk = type == 1 ? r.replies.isEmpty() : type != 2 || !r.replies.isEmpty();
            if (target && typeOk) {
                list.add(r);
            }
        }
        return list;
    }

    private ArchiveWriter reviewList(List<Review> list, int index) {
        int pageSize = 10;
        List<ArchiveWriter> page = new ArrayList<ArchiveWriter>();
        for (int i = index; i < list.size() && i < index + pageSize; i++) {
            Review r = list.get(i);
            List<ArchiveWriter> replies = new ArrayList<ArchiveWriter>();
            for (Reply reply : r.replies) {
                replies.add(reply(reply));
            }
            List<ArchiveWriter> images = new ArrayList<ArchiveWriter>();
            for (String picture : r.pictures) {
                images.add(new ArchiveWriter(50428).bool(PRESENT, true).s(45661, picture).s(60973, picture));
            }
            // stars go out in tenths, the app's scale (4 stars: 40)
            page.add(new ArchiveWriter(0x00fba9).bool(PRESENT, true).l(0x001afb, r.reviewId).l(0x008df6, r.userId)
                    .s(0x0088ac, r.nickName).s(0x0010ff, r.body).i(0x007a55, r.star * 10).arr(0x008f1c, replies)
                    .arr(0x006cb8, images).i(0x0083dc, 0));
        }
        int next = Math.min(index + pageSize, list.size());
        return ok(22653).arr(35327, page).i(5049, next).bool(16062, next >= list.size()).i(61431, list.size());
    }

    private static ArchiveWriter reply(Reply reply) {
        return new ArchiveWriter(0x00c9e4).bool(PRESENT, true).l(0x0005f0, reply.replyId)
                .s(0x008530, reply.content).i(0x00ecbc, 1).s(0x00ad34, "merchant");
    }

    private ArchiveWriter basicReview(List<Review> list) {
        int[] stars = new int[6];
        int sum = 0;
        int replied = 0;
        for (Review r : list) {
            stars[Math.max(0, Math.min(5, r.star))]++;
            sum += r.star;
            replied += r.replies.isEmpty() ? 0 : 1;
        }
        int n = list.size();
        int[] hashes = {0, 8870, 46789, 2917, 40834, 4128};
        ArchiveWriter w = ok(4018).s(34674, String.valueOf(n))
                .s(19122, n == 0 ? "0.0" : String.format(java.util.Locale.US, "%.1f", sum / (double) n))
                .i(31317, n == 0 ? 0 : Math.round(sum * 10 / (float) n));
        for (int s = 1; s <= 5; s++) {
            w.i(hashes[s], n == 0 ? 0 : stars[s] * 100 / n);
        }
        List<ArchiveWriter> types = new ArrayList<ArchiveWriter>();
        int[][] counts = {{0, n}, {1, n - replied}, {2, replied}};
        String[] names = {"all", "not replied", "replied"};
        for (int t = 0; t < counts.length; t++) {
            types.add(new ArchiveWriter(0x006f1f).bool(PRESENT, true).i(0x000821, counts[t][0])
                    .s(0x006e82, names[t]).i(0x00f10f, counts[t][1]));
        }
        return w.arr(60971, types);
    }

    private ArchiveWriter addReply(long reviewId, String content) {
        for (Review r : reviews) {
            if (r.reviewId == reviewId) {
                if (content == null || content.trim().isEmpty()) {
                    return fail(46041, 422, "empty reply");
                }
                Reply reply = new Reply();
                reply.replyId = nextId++;
                reply.content = content;
                r.replies.add(reply);
                return ok(46041).obj(56075, reply(reply));
            }
        }
        return fail(46041, 404, "review " + reviewId + " not found");
    }

    private ArchiveWriter delReply(long replyId) {
        for (Review r : reviews) {
            for (Reply reply : r.replies) {
                if (reply.replyId == replyId) {
                    r.replies.remove(reply);
                    return ok(55434);
                }
            }
        }
        return fail(55434, 404, "reply " + replyId + " not found");
    }

    /** The uuid of the shop with this poi id, or null. */
    private String uuidOf(int poiId) {
        for (Shop s : shops) {
            if (s.poiId == poiId) {
                return s.uuid;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long num(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/binary");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
