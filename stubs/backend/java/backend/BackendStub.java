/*
 * Answers each request from JSON data loaded once into maps, with route lambdas reading and
 * changing those maps. The constructor starts a plain HTTP server on the given port and an HTTPS
 * server on a free loopback port; both use one daemon thread pool and the same handle(). A third
 * loopback socket accepts proxy tunnels: it skips the request head up to four CR/LF bytes in a
 * row, replies 200, then copies bytes both ways to the HTTPS server. handle() merges the query and
 * the form or JSON body into one Req, then, holding the instance lock, looks up host + path in the
 * route table and falls back to file(). A null result becomes 404, a Fail keeps its status, and
 * any other RuntimeException becomes 400, each sent as ErrorCode/ErrorText JSON. Because routes
 * and file() run only under that lock, tokens, uploads, scores, sign-ups and nextId change one
 * request at a time.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the app's backend: the news, member, contribution (报料), activity, SMS, cash and
 * weather APIs under the hosts of Tool/ApiUrls, and the pictures, videos and pages they point at.
 * It runs on loopback (127.0.0.1) for the host (AppLauncher) and the tests. The app reaches it as an
 * HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request carries the
 * absolute URI and is routed on host + path. HTTPS urls come through the same proxy
 * (-Dhttps.proxyHost/-Dhttps.proxyPort=tunnelPort()): CONNECT, then TLS with a key made at the
 * first start ({@link #tls()}, which the client trusts), and the request is routed on its Host
 * header. The data are the JSON files of stubs/backend/data (class path /backend/...); comments, contributions, sign-ups, check-ins, nick names, avatars,
 * likes and phone bindings change later answers while it runs (in memory only).
 */
@SuppressWarnings({"unchecked", "serial"})
public final class BackendStub {
    private static final String API = "api.citynews.example", ACT = "activity.citynews.example", M = "m.citynews.example",
            SMS = "sms.citymedia.example", LIVE = "live.citymedia.example", WEATHER = "www.tianqiapi.com";
    private static final String IMG = "http://img.citynews.example/", VOD = "http://vod.citynews.example";
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private static SSLContext tls;
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> news = load("news.json"), video = load("video.json"), contrib = load("contribute.json"),
            member = load("member.json"), act = load("activity.json"), app = load("app.json");
    private final byte[] png = read("pic.png");
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Set<String> smsChecked = new HashSet<>(), signed = new HashSet<>(), signups = new HashSet<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private int nextId = 10001;

    private interface Route {
        Object answer(Req r) throws IOException;
    }

    /** An error answer: the HTTP status and {"ErrorCode", "ErrorText"}. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    /** A non-JSON answer. */
    private static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The request's parameters: the query, then the form or JSON body (the last value of a name wins). */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        secure.setExecutor(pool);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        routes();
        server.start();
        secure.start();
        pool.execute(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    pool.execute(() -> connect(client));
                }
            } catch (IOException closed) {
                // stop() closed the tunnel
            }
        });
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The proxy port for HTTPS urls. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The HTTPS side's TLS key: self-signed for the HTTPS host, made once a run by the JDK's keytool. */
    public static synchronized SSLContext tls() {
        if (tls == null) {
            try {
                File store = File.createTempFile("backend", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend",
                        "-alias", "backend", "-keyalg", "RSA", "-dname", "CN=" + M, "-ext", "SAN=dns:" + M, "-validity", "3650")
                        .redirectErrorStream(true).start();
                String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) throw new IOException(said);
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, "backend".toCharArray());
                }
                KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                km.init(keys, "backend".toCharArray());
                TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                tm.init(keys);
                tls = SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in has no TLS key: " + e, e);
            }
        }
        return tls;
    }

    /** A proxied HTTPS request: its CONNECT head is answered, then its bytes go to and from the HTTPS side. */
    private void connect(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> pipe(s, c));
            pipe(c, s);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.port() + " " + stub.tunnelPort());
    }

    // ---- the route table (ApiUrls name in the comment) ----

    private void routes() {
        route(API, "/index.php/App/start", r -> list(app, "start")); // startUrl
        route(API, "/index.php/App/getWebTest", r -> app.get("webtest")); // webTestUrl
        route(API, "/index.php/App/getMain", r -> app.get("main")); // mainUrl
        route(API, "/index.php/App/getOutlink", r -> list(app, "outlinks")); // outlinkUrl
        route(API, "/index.php/App/appDown", r -> app.get("version")); // appDownloadUrl
        route(API, "/index.php/App/getNewVideo", r -> video.get("newvideo")); // newVideoUrl
        route(API, "/index.php/App/getBendi", r -> page(list(app, "services"), r, 20, c -> { // localVersionUrl (the local services)
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : (List<Map<String, Object>>) c.get("list"))
                l.add(obj("id", e.get("id"), "title", e.get("title"), "outlink", e.get("outlink"), "indexpic", pic(s(e, "indexpic"))));
            return obj("id", c.get("id"), "name", c.get("name"), "list", l);
        }));
        route(ACT, "/index.php/Home/App/news", r -> activities("news", r)); // newsUrl
        route(ACT, "/index.php/Home/App/gongyi", r -> activities("gongyi", r)); // welfareUrl
        route(ACT, "/index.php/Home/App/getAreaList", r -> list(act, "areas")); // areaListUrl
        route(ACT, "/index.php/Home/App/content", this::activity); // contentUrl
        route(ACT, "/index.php/Home/App/baoming", this::signUp); // signUpUrl
        route(M, "/app/sy_news.php", r -> { // latestNewsUrl, homeNewsUrl, columnNewsUrl
            List<Map<String, Object>> all = news(column(r), "", "create_time", false);
            return obj("list", page(all, r, 20, this::newsItem), "total", String.valueOf(all.size()));
        });
        route(M, "/nwf/news_list.php", r -> page(news(r.get("column_id"), r.get("keywords"), // newsListUrl, newsListSortedUrl
                r.get("sort_field").isEmpty() ? "create_time" : r.get("sort_field"), r.get("sort_type").equalsIgnoreCase("asc")), r, 20, this::newsItem));
        route(M, "/app/news_slide.php", r -> page(news(r.get("column_id"), "", "create_time", false), r, 5, this::newsItem)); // newsSlideUrl
        route(M, "/app/search_list.php", r -> { // searchListUrl
            if (r.get("search_text").trim().isEmpty()) return new ArrayList<>();
            return page(news("", r.get("search_text"), "create_time", r.get("sort_type").equalsIgnoreCase("asc")), r, 20, this::newsItem);
        });
        route(M, "/app/related_content.php", r -> { // relatedContentUrl, relatedContentKeywordsUrl
            List<Map<String, Object>> l = news(r.get("column_id"), r.get("keywords"), "create_time", false);
            l.removeIf(n -> s(n, "id").equals(r.get("exclude_id")));
            Map<String, Object> self = find(list(news, "items"), "id", r.get("exclude_id"));
            if (l.isEmpty() && self != null) { // a column without items of its own (政情 "1"): the article's own column
                l = news(s(self, "column_id"), r.get("keywords"), "create_time", false);
                l.remove(self);
            }
            return l.isEmpty() ? obj() : page(l, r, 3, this::newsItem);
        });
        route(M, "/app/item.php", r -> article(r.get("id"))); // itemUrl
        route(M, "/awf/list.php", r -> { // listUrl
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : list(news, "columns")) if (!s(c, "menu").equals("0")) out.add(obj("id", c.get("id"), "name", c.get("name")));
            return out;
        });
        route(M, "/app/vod.php", r -> page(news(r.get("column_id"), "", "create_time", false), r, 15, this::newsItem)); // vodUrl
        route(M, "/app/column.php", r -> page(list(video, "vodcolumns"), r, 20, c -> obj("id", c.get("id"), "name", c.get("name"), // columnUrl
                "indexpic", pic(s(c, "indexpic")), "content_update_time", c.get("content_update_time"))));
        route(M, "/app/channel.php", this::channels); // channelUrl
        route(M, "/app/program.php", r -> { // programUrl
            List<Object> out = new ArrayList<>();
            for (Object o : programs(r.get("channel_id"))) {
                List<?> p = (List<?>) o;
                out.add(obj("channel_id", r.get("channel_id"), "start_time", p.get(0), "program", p.get(1)));
            }
            return out;
        });
        route(M, "/awf/webapp.php", r -> { // webappUrl, sampleWebappUrl
            Map<String, Object> n = find(list(news, "items"), "id", r.get("id"));
            if (n == null) throw new Fail(404, "内容不存在");
            return listOf(obj("id", n.get("id"), "title", n.get("title"), "total_score", String.valueOf(score(s(n, "id")))));
        });
        route(M, "/awf/webapp_create.php", r -> { // webappCreateUrl (sign=ding: a like)
            if (find(list(news, "items"), "id", r.get("content_id")) == null) throw new Fail(404, "内容不存在");
            if (r.get("sign").equals("ding")) scores.put(r.get("content_id"), score(r.get("content_id")) + 1);
            return listOf(obj("content_id", r.get("content_id"), "total_score", String.valueOf(score(r.get("content_id")))));
        });
        route(M, "/app/contribute_show.php", r -> { // contributeShowUrl (and the short videos, sort_id=2)
            String sort = r.get("sort_id").isEmpty() ? "1" : r.get("sort_id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : list(contrib, "items")) if (s(c, "sort_id").equals(sort)) l.add(c);
            return page(newest(l), r, 20, this::contribItem);
        });
        route(M, "/app/contribute_show_self.php", r -> { // selfContributeShowUrl
            Map<String, Object> m = needMember(r);
            return page(newest(filter(list(contrib, "items"), "member_id", s(m, "member_id"))), r, 20, this::contribItem);
        });
        route(M, "/app/contribute_detail.php", r -> { // contributeDetailUrl
            Map<String, Object> c = find(list(contrib, "items"), "id", r.get("id"));
            if (c == null) throw new Fail(404, "报料不存在");
            c.put("click_num", String.valueOf(Integer.parseInt(s(c, "click_num")) + 1));
            return contribItem(c);
        });
        route(M, "/app/contribute.php", this::contribute); // contributeUrl
        route(M, "/app/comment.php", r -> { // contributeCommentsUrl, newsCommentsUrl
            return page(newest(comments(mod(r), contentId(r))), r, 20, this::commentItem);
        });
        route(M, "/app/comment_create.php", this::comment); // createCommentUrl, createCommentWithTokenUrl
        route(M, "/app/m_login.php", this::login); // loginUrl
        route(M, "/app/m_member.php", r -> listOf(memberItem(needMember(r)))); // memberUrl
        route(M, "/app/m_membersign.php", this::checkIn); // memberSignUrl
        route(M, "/app/m_credit_log.php", r -> { // creditLogUrl
            Map<String, Object> m = needMember(r);
            return page(newest(filter(list(member, "credit_log"), "member_id", s(m, "member_id"))), r, 20,
                    l -> obj("title", l.get("title"), "credit", l.get("credit"), "create_time", l.get("create_time")));
        });
        route(M, "/app/m_update_baseinfo.php", r -> { // updateBaseInfoUrl
            Map<String, Object> m = needMember(r);
            if (r.get("nick_name").trim().isEmpty()) return status("0", "昵称不能为空");
            m.put("nick_name", r.get("nick_name").trim());
            return status("1", "修改成功");
        });
        route(M, "/app/m_update_avatar.php", r -> { // updateAvatarUrl
            Map<String, Object> m = needMember(r);
            String path = "a/" + m.get("member_id") + "_" + (nextId++) + ".jpg";
            uploads.put(IMG + "material/" + path, decode(r.get("avatar")));
            m.put("avatar", path);
            Map<String, Object> out = status("1", "头像已更新");
            out.put("avatar", pic(path));
            return out;
        });
        route(M, "/app/m_bind.php", this::bind); // bindUrl
        route(M, "/app/about.php", r -> app.get("about")); // aboutUrl
        route(SMS, "/sms/SendMessageCode", r -> { // sendMessageCodeUrl
            if (!r.get("mobile").matches("1\\d{10}")) return status("0", "请输入正确的手机号");
            smsSent.put(r.get("mobile"), s(member, "sms_code"));
            return status("1", "验证码已发送");
        });
        route(SMS, "/sms/CheckCode", r -> { // checkCodeUrl
            if (r.get("code").isEmpty() || !r.get("code").equals(smsSent.get(r.get("mobile")))) return status("0", "验证码错误");
            smsChecked.add(r.get("mobile"));
            return status("1", "验证成功");
        });
        route(LIVE, "/Home/GetTicketNum", r -> obj("num", s(memberById(r.get("userId")), "tickets"))); // ticketNumUrl
        route(LIVE, "/Home/GetMoney", r -> obj("money", s(memberById(r.get("userId")), "money"))); // getMoneyUrl
        route(LIVE, "/Home/ApplyCash", r -> { // applyCashUrl
            Map<String, Object> m = memberById(r.get("userId"));
            if (Double.parseDouble(s(m, "money")) <= 0) return obj("status", "0", "msg", "暂无可提现金额");
            if (s(m, "mobile").isEmpty()) return obj("status", "0", "msg", "请先绑定手机号");
            String money = s(m, "money");
            m.put("money", "0");
            return obj("status", "1", "msg", "提现申请已提交，金额" + money + "元");
        });
        route(WEATHER, "/api/", this::weather); // weatherApiUrl
    }

    private void route(String host, String path, Route r) {
        routes.put(host + path, r);
    }

    // ---- news ----

    /** The news items of a column (all columns when empty) that hold every word of text, sorted. */
    private List<Map<String, Object>> news(String column, String text, String sortField, boolean asc) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list(news, "items")) {
            if (!column.isEmpty() && !column.equals(s(n, "column_id"))) continue;
            boolean match = true;
            for (String w : text.trim().split("[\\s,]+")) {
                if (!w.isEmpty() && !(s(n, "title") + " " + s(n, "brief") + " " + s(n, "keywords")).contains(w)) match = false;
            }
            if (match) out.add(n);
        }
        Comparator<Map<String, Object>> c = sortField.equals("weight") || sortField.equals("click_num")
                ? Comparator.comparingInt(n -> Integer.parseInt(s(n, sortField).isEmpty() ? "30" : s(n, sortField)))
                : Comparator.comparing(n -> s(n, "create_time"));
        out.sort(asc ? c : c.reversed());
        return out;
    }

    private String column(Req r) {
        if (!r.get("column_id").isEmpty()) return r.get("column_id");
        Map<String, Object> c = find(list(news, "columns"), "name", r.get("column_name"));
        return c == null ? "" : s(c, "id");
    }

    /** A news item as the app's list parsers read it. */
    private Map<String, Object> newsItem(Map<String, Object> n) {
        String id = s(n, "id"), link = s(n, "outlink"), time = s(n, "create_time");
        boolean isVideo = !s(n, "video").isEmpty();
        Map<String, Object> col = find(list(news, "columns"), "id", s(n, "column_id"));
        List<Object> childs = new ArrayList<>();
        for (Object p : n.containsKey("childs") ? (List<?>) n.get("childs") : new ArrayList<>()) childs.add(pic((String) p));
        return obj("id", id, "content_id", id, "column_id", n.get("column_id"), "column_name", col == null ? "" : col.get("name"),
                "title", n.get("title"), "brief", n.get("brief"), "keywords", s(n, "keywords"),
                "create_time", time, "publish_time", time, "click_num", s(n, "click_num"),
                "comment_num", String.valueOf(comments("news", id).size()),
                "indexpic", pic(s(n, "indexpic")), "childs_data", childs.isEmpty() ? "" : childs,
                "is_have_video", isVideo ? "1" : "0", "is_have_content_video", n.containsKey("cvideo") ? "1" : "0",
                "video", isVideo ? vid(s(n, "video")) : "", "module_id", isVideo ? "vod" : "news", "bundle_id", isVideo ? "vod" : "news",
                "outlink", link, "content_url", link.isEmpty() ? "http://" + M + "/news/" + id + ".html" : link,
                "source", n.containsKey("source") ? n.get("source") : "城市日报");
    }

    /** One article (itemUrl) as NewsDetailLoader reads it; each read counts a click. */
    private Map<String, Object> article(String id) {
        Map<String, Object> n = find(list(news, "items"), "id", id);
        if (n == null) throw new Fail(404, "内容不存在");
        n.put("click_num", String.valueOf(Integer.parseInt(s(n, "click_num")) + 1));
        Map<String, Object> a = newsItem(n);
        a.put("rid", id);
        a.put("content_fromid", id);
        a.put("create_time_format", n.get("create_time"));
        a.put("content", n.containsKey("content") ? n.get("content") : "<p>" + n.get("brief") + "</p>");
        List<Object> material = new ArrayList<>();
        for (Object p : n.containsKey("material") ? (List<?>) n.get("material") : new ArrayList<>()) material.add(obj("pic", pic((String) p)));
        a.put("material", material);
        if (n.containsKey("cvideo")) {
            Map<String, Object> v = obj("video_url", VOD + "/" + n.get("cvideo"), "indexpic", pic(s(n, "indexpic")));
            a.put("content_material_list", obj("video_0", v));
        }
        return a;
    }

    private int score(String id) {
        Map<String, Object> n = find(list(news, "items"), "id", id);
        Integer s = scores.get(id);
        return s != null ? s : n == null ? 0 : Integer.parseInt(s(n, "click_num")) / 20;
    }

    // ---- video ----

    private Object channels(Req r) {
        String node = r.get("node_id").isEmpty() ? "1" : r.get("node_id");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        List<Map<String, Object>> l = filter(list(video, "channels"), "node_id", node);
        return page(l, r, 20, c -> {
            Object cur = null;
            for (Object o : programs(s(c, "id"))) if (((String) ((List<?>) o).get(0)).compareTo(now) <= 0) cur = o;
            List<?> p = (List<?>) cur;
            return obj("id", c.get("id"), "name", c.get("name"), "node_id", c.get("node_id"),
                    "m3u8", "http://live.citynews.example/live/" + c.get("m3u8") + ".m3u8",
                    "logo", obj("square", pic(s(c, "logo"))), "channel_stream", listOf(obj("name", c.get("stream"))),
                    "cur_program", obj("start_time", p.get(0), "program", p.get(1)));
        });
    }

    /** The day's programme of a channel: [start "HH:mm", title] pairs in time order. */
    private List<?> programs(String channel) {
        Map<?, ?> all = (Map<?, ?>) video.get("programs");
        if (find(list(video, "channels"), "id", channel) == null) throw new Fail(404, "频道不存在");
        return (List<?>) (all.containsKey(channel) ? all.get(channel) : all.get("default"));
    }

    // ---- activities ----

    private Object activities(String type, Req r) {
        return page(newestBy(filter(list(act, "items"), "type", type), "time"), r, 50, a -> obj("id", a.get("id"), "title", a.get("title"),
                "start_time", a.get("start_date") + " " + a.get("start_time"), "count", a.get("count"), "address", a.get("address"),
                "img", a.get("img"), "num", Long.valueOf(s(a, "num")), "time", a.get("time")));
    }

    private Object activity(Req r) {
        Map<String, Object> a = find(list(act, "items"), "id", r.get("id"));
        if (a == null) throw new Fail(404, "活动不存在");
        a.put("count", String.valueOf(Integer.parseInt(s(a, "count")) + 1));
        return obj("id", a.get("id"), "title", a.get("title"), "time", a.get("time"), "count", a.get("count"), "content", a.get("content"),
                "start_date_title", "活动日期", "start_date", a.get("start_date"), "address", a.get("address"),
                "start_time_title", "开始时间", "start_time", a.get("start_time"), "img", a.get("img"), "num", a.get("num"));
    }

    private Object signUp(Req r) {
        Map<String, Object> a = find(list(act, "items"), "id", r.get("id"));
        if (a == null) return obj("status", "0", "msg", "活动不存在");
        Map<String, Object> m = tokens.get(r.get("userId"));
        if (m == null) return obj("status", "0", "msg", "请先登录");
        if (r.get("phone").trim().isEmpty()) return obj("status", "0", "msg", "联系方式不能为空");
        if (Integer.parseInt(s(a, "num")) <= 0) return obj("status", "0", "msg", "名额已满");
        if (!signups.add(a.get("id") + "/" + m.get("member_id"))) return obj("status", "0", "msg", "您已报名，请勿重复提交");
        a.put("num", String.valueOf(Integer.parseInt(s(a, "num")) - 1));
        return obj("status", "1", "msg", "报名成功");
    }

    // ---- contributions and comments ----

    private Map<String, Object> contribItem(Map<String, Object> c) {
        Map<String, Object> m = find(list(member, "members"), "member_id", s(c, "member_id"));
        boolean isVideo = !s(c, "video").isEmpty();
        List<Object> pics = new ArrayList<>();
        for (Object p : c.containsKey("pics") ? (List<?>) c.get("pics") : new ArrayList<>()) pics.add(pic((String) p));
        return obj("id", c.get("id"), "sort_id", c.get("sort_id"), "title", c.get("title"), "brief", c.get("brief"),
                "create_time", c.get("create_time"), "member_id", s(c, "member_id"),
                "user_name", m != null ? m.get("nick_name") : c.get("user_name"), "avatar", pic(m != null ? s(m, "avatar") : s(c, "avatar")),
                "comm_num", String.valueOf(comments("contribute", s(c, "id")).size()), "click_num", c.get("click_num"),
                "videolog", isVideo ? "1" : null, "indexpic", isVideo ? pic2(s(c, "cover")) : new ArrayList<>(),
                "video", isVideo ? vid(s(c, "video")) : "", "pics", pics.isEmpty() ? null : pics);
    }

    private Object contribute(Req r) {
        Map<String, Object> m = needMember(r);
        if (r.get("title").trim().isEmpty() && r.get("brief").trim().isEmpty()) return status("0", "标题和内容不能为空");
        String id = String.valueOf(nextId++);
        Map<String, Object> c = obj("id", id, "sort_id", r.get("sort_id").isEmpty() ? "1" : r.get("sort_id"), "member_id", m.get("member_id"),
                "user_name", m.get("nick_name"), "avatar", s(m, "avatar"), "title", r.get("title"), "brief", r.get("brief"),
                "create_time", now(), "click_num", "0");
        if (!r.get("pic").isEmpty()) {
            String path = "c/u" + id + ".jpg";
            uploads.put(IMG + "material/" + path, decode(r.get("pic")));
            c.put("pics", listOf(path));
        }
        if (!r.get("video").isEmpty()) {
            String path = "c/u" + id + ".mp4";
            uploads.put(VOD + "/" + path, decode(r.get("video")));
            c.put("video", path);
            c.put("cover", "c/u" + id + ".png");
        }
        list(contrib, "items").add(c);
        credit(m, "发布报料", s(member, "contribute_credit"));
        Map<String, Object> out = status("1", "提交成功");
        out.put("id", id);
        return out;
    }

    /** The module of a comment; the videos ("vod", "livmedia") are news items too, so their comments are the news comments. */
    private String mod(Req r) {
        String mod = !r.get("mod_uniqueid").isEmpty() ? r.get("mod_uniqueid") : r.get("app_uniqueid");
        return mod.isEmpty() || mod.equals("vod") || mod.equals("livmedia") ? "news" : mod;
    }

    private String contentId(Req r) {
        for (String k : new String[] {"content_id", "id", "rid", "cid"}) if (!r.get(k).isEmpty()) return r.get(k);
        return "";
    }

    private List<Map<String, Object>> comments(String mod, String contentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : list(contrib, "comments")) if (s(c, "mod").equals(mod) && s(c, "content_id").equals(contentId)) out.add(c);
        return out;
    }

    private Map<String, Object> commentItem(Map<String, Object> c) {
        Map<String, Object> m = find(list(member, "members"), "member_id", s(c, "member_id"));
        return obj("id", c.get("id"), "content_id", c.get("content_id"), "reply_id", s(c, "reply_id"),
                "user_name", m != null ? m.get("nick_name") : c.get("user_name"), "avatar", pic(m != null ? s(m, "avatar") : s(c, "avatar")),
                "content", c.get("content"), "create_time", c.get("create_time"));
    }

    private Object comment(Req r) {
        Map<String, Object> m = member(r);
        boolean withToken = !r.get("access_token").isEmpty() && !r.get("access_token").equals("YOUR_ACCESS_TOKEN");
        if (m == null && withToken) throw new Fail(401, "登录已过期，请重新登录");
        if (r.get("content").trim().isEmpty()) return status("0", "评论内容不能为空");
        String mod = mod(r), cid = contentId(r);
        if (mod.equals("news") && find(list(news, "items"), "id", cid) == null || mod.equals("contribute") && find(list(contrib, "items"), "id", cid) == null)
            return status("0", "评论的内容不存在");
        String id = String.valueOf(nextId++);
        list(contrib, "comments").add(obj("id", id, "mod", mod, "content_id", cid, "reply_id", r.get("reply_id"),
                "member_id", m == null ? "" : m.get("member_id"), "user_name", m == null ? "网友" : m.get("nick_name"),
                "avatar", m == null ? "" : s(m, "avatar"), "content", r.get("content").trim(), "create_time", now()));
        Map<String, Object> out = status("1", mod.equals("feedback") ? "感谢您的反馈" : "评论成功");
        out.put("id", id);
        return out;
    }

    // ---- members ----

    private Object login(Req r) {
        Map<String, Object> m = find(list(member, "members"), "member_name", r.get("member_name"));
        if (m == null && !r.get("member_name").isEmpty()) m = find(list(member, "members"), "mobile", r.get("member_name"));
        if (r.get("member_name").isEmpty() || r.get("password").isEmpty()) return obj("ErrorCode", "0x0001", "ErrorText", "请输入账号和密码");
        if (m == null || !r.get("password").equals(s(m, "password"))) return obj("ErrorCode", "0x0002", "ErrorText", "账号或密码错误");
        String token = "tk" + m.get("member_id") + "x" + Long.toHexString(System.nanoTime());
        tokens.put(token, m);
        Map<String, Object> out = memberItem(m);
        out.put("access_token", token);
        return listOf(out);
    }

    private Map<String, Object> memberItem(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.remove("password");
        out.remove("tickets");
        out.remove("money");
        out.put("avatar", pic(s(m, "avatar")));
        out.put("report_num", String.valueOf(filter(list(contrib, "items"), "member_id", s(m, "member_id")).size()));
        return out;
    }

    /** The member of the request's access_token (the app also sends its token as system_version), or null. */
    private Map<String, Object> member(Req r) {
        Map<String, Object> m = tokens.get(r.get("access_token"));
        return m != null ? m : tokens.get(r.get("system_version"));
    }

    private Map<String, Object> needMember(Req r) {
        Map<String, Object> m = member(r);
        if (m == null) throw new Fail(401, "请先登录");
        return m;
    }

    private Map<String, Object> memberById(String id) {
        Map<String, Object> m = find(list(member, "members"), "member_id", id);
        if (m == null) throw new Fail(404, "用户不存在");
        return m;
    }

    private Object checkIn(Req r) {
        Map<String, Object> m = needMember(r);
        String msg = "今天已经签到过了";
        if (signed.add(m.get("member_id") + "/" + now().substring(0, 10))) {
            credit(m, "每日签到", s(member, "sign_credit"));
            msg = "签到成功，积分+" + s(member, "sign_credit");
        }
        return listOf(obj("credit", m.get("score"), "jifen", msg));
    }

    private void credit(Map<String, Object> m, String title, String credit) {
        m.put("score", String.valueOf(Integer.parseInt(s(m, "score")) + Integer.parseInt(credit)));
        list(member, "credit_log").add(obj("member_id", m.get("member_id"), "title", title, "credit", credit, "create_time", now()));
    }

    private Object bind(Req r) {
        Map<String, Object> m = needMember(r);
        String mobile = r.get("mobile");
        if (!smsChecked.contains(mobile)) return status("0", "请先验证手机号");
        Map<String, Object> other = find(list(member, "members"), "mobile", mobile);
        if (other != null && other != m) return status("0", "该手机号已绑定其他账号");
        m.put("mobile", mobile);
        m.put("is_bind_mobile", "1");
        return status("1", "绑定成功");
    }

    // ---- weather ----

    private Object weather(Req r) {
        Map<?, ?> w = (Map<?, ?>) app.get("weather");
        if (!r.get("cityid").isEmpty() && !r.get("cityid").equals(w.get("cityid"))) return obj("errcode", 100, "errmsg", "城市不存在");
        Calendar day = Calendar.getInstance();
        List<Object> data = new ArrayList<>();
        for (Object o : (List<?>) w.get("days")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("day", day.get(Calendar.DAY_OF_MONTH) + "日" + (data.isEmpty() ? "（今天）" : ""));
            d.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            d.put("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime()));
            d.putAll((Map<String, Object>) o);
            d.put("win", listOf(d.get("win")));
            data.add(d);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return obj("cityid", w.get("cityid"), "city", w.get("city"), "update_time", now(), "data", data);
    }

    // ---- files: pictures, videos, uploads and pages ----

    private Object file(String host, String path) {
        String url = "http://" + host + path, ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (uploads.containsKey(url)) return new Raw(ext.equals("mp4") ? "video/mp4" : "image/jpeg", uploads.get(url));
        Map<?, ?> pages = (Map<?, ?>) app.get("pages");
        if (pages.containsKey(url)) return page((String) pages.get(url), "<p>" + pages.get(url) + "</p>");
        for (Map<String, Object> c : list(app, "services")) {
            Map<String, Object> e = find((List<Map<String, Object>>) c.get("list"), "outlink", url);
            if (e != null) return page(c.get("name") + "：" + e.get("title"), "<p>" + e.get("title") + "</p>");
        }
        if (host.equals(M) && path.matches("/news/\\d+\\.html")) {
            Map<String, Object> n = find(list(news, "items"), "id", path.replaceAll("\\D", ""));
            if (n != null) return page(s(n, "title"), n.containsKey("content") ? s(n, "content") : "<p>" + n.get("brief") + "</p>");
        }
        boolean media = host.matches("(img|vod|live)\\.citynews\\.example") || (host.equals(API) || host.equals(ACT)) && path.startsWith("/Uploads/");
        if (!media) return null;
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": return new Raw("image/png", png);
            case "mp4": return new Raw("video/mp4", MP4);
            case "mp3": return new Raw("audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            case "m3u8": return new Raw("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
            case "apk": return new Raw("application/vnd.android.package-archive", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            default: return null;
        }
    }

    private static Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Req r = new Req();
            form(u.getRawQuery(), r.p);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(text)).entrySet()) r.p.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            } else {
                form(text, r.p);
            }
            Object out;
            synchronized (this) {
                Route route = routes.get(host.toLowerCase(Locale.ROOT) + u.getRawPath());
                out = route != null ? route.answer(r) : file(host.toLowerCase(Locale.ROOT), u.getRawPath());
            }
            if (out == null) throw new Fail(404, "未找到：" + host + u.getRawPath());
            if (out instanceof Raw) {
                type = ((Raw) out).type;
                body = ((Raw) out).body;
            } else {
                body = Json.write(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            body = Json.write(obj("ErrorCode", String.valueOf(f.status), "ErrorText", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = Json.write(obj("ErrorCode", "400", "ErrorText", "请求有误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Adds the pairs of a query or form body (percent-encoded UTF-8; a value that is not stays as it came). */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // keep the raw text
            }
            into.put(k, v);
        }
    }

    // ---- data helpers ----

    private static Map<String, Object> load(String name) {
        return (Map<String, Object>) Json.parse(new String(read(name), StandardCharsets.UTF_8));
    }

    /** A data file from the class path (/backend/NAME, or /NAME with the data folder itself on it), else from stubs/backend/data. */
    private static byte[] read(String name) {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend/" + name);
             InputStream flat = BackendStub.class.getResourceAsStream("/" + name)) {
            if (in != null) return in.readAllBytes();
            if (flat != null) return flat.readAllBytes();
            return Files.readAllBytes(new File("stubs/backend/data/" + name).toPath());
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + name + " missing", e);
        }
    }

    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static String s(Map<?, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> listOf(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    private static Map<String, Object> status(String status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
        for (Map<String, Object> m : l) if (s(m, k).equals(v)) return m;
        return null;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> l, String k, String v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) if (s(m, k).equals(v)) out.add(m);
        return out;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        return newestBy(l, "create_time");
    }

    private static List<Map<String, Object>> newestBy(List<Map<String, Object>> l, String k) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        out.sort(Comparator.comparing((Map<String, Object> m) -> s(m, k)).reversed());
        return out;
    }

    /** The page that offset and count (default def) select, each item shaped by f. */
    private static List<Object> page(List<Map<String, Object>> l, Req r, int def, java.util.function.Function<Map<String, Object>, Object> f) {
        int from = Math.max(0, r.num("offset", 0)), count = Math.max(0, r.num("count", def));
        List<Object> out = new ArrayList<>();
        for (int i = from; i < l.size() && i < from + count; i++) out.add(f.apply(l.get(i)));
        return out;
    }

    /** A picture as the app joins it: host + dir + filepath + filename; [] for none. */
    private static Object pic(String path) {
        if (path.isEmpty()) return new ArrayList<>();
        int slash = path.lastIndexOf('/') + 1;
        return obj("host", IMG, "dir", "material/", "filepath", path.substring(0, slash), "filename", path.substring(slash));
    }

    /** A video cover of a contribution: the same with file_path and file_name. */
    private static Object pic2(String path) {
        int slash = path.lastIndexOf('/') + 1;
        return obj("host", IMG, "dir", "material/", "file_path", path.substring(0, slash), "file_name", path.substring(slash));
    }

    /** A video as the app joins it: host + "/" + filepath + filename. */
    private static Object vid(String path) {
        int slash = path.lastIndexOf('/') + 1;
        return obj("host", VOD, "dir", "", "filepath", path.substring(0, slash), "filename", path.substring(slash));
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "上传数据有误");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
