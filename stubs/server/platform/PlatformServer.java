// Stand-in for the platform server, which can't be had here: an in-process HTTP server on 127.0.0.1
// that does the work of the paths the app calls. Employer and review steps (create an order, confirm
// the worker, approve a real name) are plain calls; an SMS code is read with code(phone).
package platform;

import com.google.gson.Gson;
import com.rennorio.base.BaseActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {

    public static class Worker {
        public String id, password, latitude, longitude, realName, idcard;
        public int realState, orderState = 3;// realState 2 approved, 3 under review; orderState 3 idle, 1 waiting, 2 running
        public boolean receipt;
        public byte[] cardFront, cardBack;
    }

    static class Order {
        String id;
        Map<String, String> detail;
        double latitude, longitude;
        Worker taker;
        final Set<Worker> dropped = new HashSet<>();
    }

    private static final String ROOT = "/ejl-platform-web-api";
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Worker> workers = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> notices = new LinkedHashMap<>();

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
        notice("平台公告", "接单前请完成实名认证。");
        notice("安全提示", "上工时请注意安全。");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    private void notice(String title, String content) {
        String id = String.valueOf(notices.size() + 1);
        notices.put(id, Map.of("id", id, "title", title, "content", content, "picture", baseUrl() + "/picture/" + id + ".png"));
    }

    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    public synchronized Worker worker(String phone) {
        return workers.get(phone);
    }

    public synchronized void approve(String phone) {
        workers.get(phone).realState = 2;
    }

    public synchronized String createOrder(String where, String what, String pay, double latitude, double longitude) {
        Order o = new Order();
        o.id = String.valueOf(orders.size() + 1);
        o.detail = Map.of("where", where, "what", what, "pay", pay);
        o.latitude = latitude;
        o.longitude = longitude;
        orders.put(o.id, o);
        return o.id;
    }

    public synchronized void confirm(String id) {
        orders.get(id).taker.orderState = 2;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/picture/")) {
            send(exchange, Files.readAllBytes(Paths.get("stubs/server/platform/notice.png")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            parseForm(new String(body, UTF_8), params);
        }
        Map<String, Object> answer = new HashMap<>(Map.of("errcode", 0, "errmsg", "成功"));
        try {
            answer.put("data", answer(path, params, files, tokens.get(exchange.getRequestHeaders().getFirst("token"))));
        } catch (IllegalArgumentException | SecurityException e) {
            answer = Map.of("errcode", e instanceof SecurityException ? BaseActivity.tokentimeout : 1, "errmsg", e.getMessage());
        }
        send(exchange, new Gson().toJson(answer).getBytes(UTF_8));
    }

    private Object answer(String path, Map<String, String> p, Map<String, byte[]> files, Worker w) {
        String phone = p.get("phone");
        Worker account = workers.get(phone);
        switch (path) {
            case "/auth/code":
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return null;
            case "/auth/register":
                if (account != null) throw refused("该手机号已注册");
                useCode(p);
                account = new Worker();
                account.id = String.valueOf(workers.size() + 1);
                workers.put(phone, account);
            case "/auth/updatePassword2":
                if (account == null) throw refused("该手机号未注册");
                if (!path.equals("/auth/register")) useCode(p);
                account.password = p.get("password");
                return null;
            case "/auth/signin":
                if (account == null) throw refused("账号不存在");
                if (!account.password.equals(p.get("password"))) throw refused("密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                return Map.of("user", Map.of("id", account.id, "state", account.realState, "token", token,
                        "refresh_token", UUID.randomUUID().toString(), "invite", account.id), "token", Map.of("userId", account.id));
        }
        if (w == null) throw new SecurityException("登录已过期,请重新登录");
        switch (path) {
            case "/worker/bannerList":
                return Map.of("notice", notices.values(), "state", w.orderState, "receipt", w.receipt);
            case "/worker/bannerInfo":
                if (!notices.containsKey(p.get("id"))) throw refused("公告不存在");
                return notices.get(p.get("id"));
            case "/worker/receipt":
                w.receipt = "1".equals(p.get("receipt"));
                return null;
            case "/worker/acceptOrderList":
                List<Map<String, String>> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (w.receipt && w.orderState == 3 && o.taker == null && !o.dropped.contains(w)) list.add(Map.of("id", o.id, "orderId", "NO" + o.id));
                }
                return list;
            case "/worker/realLocation":
                w.latitude = p.get("latitude");
                w.longitude = p.get("longitude");
                return null;
            case "/worker/bullent":
                Order o = order(p);
                double km = distance(o.latitude, o.longitude, Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")));
                Map<String, String> detail = new HashMap<>(o.detail);
                detail.put("distance", String.format("%.1f", km));
                return detail;
            case "/worker/signUp":
                o = order(p);
                if (o.taker != null) throw refused("该订单已被其他工人抢走");
                o.taker = w;
                w.orderState = 1;
                return null;
            case "/worker/orderBullent":
                order(p).dropped.add(w);
                return null;
            case "/worker/auth":
                for (String part : new String[]{"name", "idcard", "cardFront", "cardBack"}) {
                    if (p.getOrDefault(part, "").isEmpty() && !files.containsKey(part)) throw refused("缺少" + part);
                }
                w.realName = p.get("name");
                w.idcard = p.get("idcard");
                w.cardFront = files.get("cardFront");
                w.cardBack = files.get("cardBack");
                w.realState = 3;
                return null;
        }
        throw refused("没有此接口: " + path);
    }

    private static IllegalArgumentException refused(String message) {
        return new IllegalArgumentException(message);
    }

    private void useCode(Map<String, String> p) {
        if (!p.get("code").equals(codes.get(p.get("phone")))) throw refused("验证码错误");
        codes.remove(p.get("phone"));
    }

    private Order order(Map<String, String> p) {
        Order o = orders.get(p.get("id"));
        if (o == null) throw refused("订单不存在");
        return o;
    }

    // kilometres, on a flat map: near enough for a city
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        return 6371 * Math.hypot(Math.toRadians(lat2 - lat1), Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)));
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) files.put(name.group(1), content);
            else params.put(name.group(1), new String(content, UTF_8));
        }
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
