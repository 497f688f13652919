/*
 * Stand-in for the app's backend, used by the tests and by the start example in the README.
 * A small working server on 127.0.0.1 (NanoHTTPD, which keeps header-name case such as
 * "Set-Cookie"): it keeps sessions, orders and uploaded files in memory and computes every answer
 * from the request and that state; nothing is canned. Everything is served under "/app", and every
 * JSON answer is {"status":{"success":..,"code":"..","msg":".."},"data":..} as NetHelper reads it.
 * Codes: ic0001 success, ic0003 no known session, ec0000 bad value or unknown path, ec0001 missing
 * field, ec0004 no such order or picture, ec0005 the order's state forbids the action.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.*;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One file part of a picture upload, as kept. */
    public static final class KeptFile {
        public final String name, field, fileName, contentType;
        public final byte[] bytes;

        KeptFile(String name, String field, String fileName, String contentType, byte[] bytes) {
            this.name = name; this.field = field; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    private static final String PREFIX = "/app";
    private static final String[][] PAY_TYPES = {{"1", "balance"}, {"2", "alipay"}, {"3", "unionpay"}};
    private static final String[][] COMBOS = {{"1", "night"}, {"2", "noon"}};
    /** Paths under PREFIX that need a session; "/pic/<name>" too. */
    private static final List<String> SESSION_PATHS = Arrays.asList("/sys/serverTime", "/sys/updateVersion",
            "/sys/config", "/sys/queryComboList", "/payment/getPaymentConfig", "/order/orderSubmit",
            "/order/orderList", "/order/carOrders", "/order/queryOrder", "/order/orderDetail3",
            "/order/cancleOrder", "/order/pay4Order", "/payment/refund", "/user/center/picUpload");
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final int versionCode;
    private final String versionName, description;
    private final boolean forced;
    private final byte[] apk;
    private final Http http;

    private final Set<String> sessions = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> lastFields = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> histories = new HashMap<>();
    private final List<KeptFile> kept = new ArrayList<>();
    private int orderSeq;

    /** Starts at once on 127.0.0.1:port (0 picks a free port), offering the given newest version. */
    public Backend(int port, int versionCode, String versionName, String description, boolean forced,
                   byte[] apk) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
        this.forced = forced;
        this.apk = apk.clone();
        http = new Http(port);
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** "http://127.0.0.1:PORT/app", the value for UrlValues.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort() + PREFIX;
    }

    public void stop() { http.stop(); }

    /** Form fields of the last request to a path ("/sys/config" or a full URL); null if none. */
    public synchronized Map<String, String> lastFields(String pathOrUrl) {
        String path = URI.create(pathOrUrl).getPath();
        Map<String, String> f = lastFields.get(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path);
        return f == null ? null : new LinkedHashMap<>(f);
    }

    /** Every file part kept from picture uploads, in arrival order. */
    public synchronized List<KeptFile> keptFiles() { return new ArrayList<>(kept); }

    /** The session ids handed out so far. */
    public synchronized Set<String> sessionIds() { return new LinkedHashSet<>(sessions); }

    /** The order as held (posted fields plus orderId, status, times), or null. */
    public synchronized Map<String, String> order(String orderId) {
        Map<String, String> o = orders.get(orderId);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    /** Usage: [port (8080)] [newest versionCode (21)] [versionName (0.830705)] [forced (false)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int code = args.length > 1 ? Integer.parseInt(args[1]) : 21;
        String name = args.length > 2 ? args[2] : "0.830705";
        boolean forced = args.length > 3 && Boolean.parseBoolean(args[3]);
        byte[] apk = ("stand-in apk, version " + name).getBytes(StandardCharsets.UTF_8);
        Backend b = new Backend(port, code, name, "Version " + name + ".", forced, apk);
        System.out.println("Stand-in backend at " + b.baseUrl());
        Thread.currentThread().join();
    }

    private final class Http extends NanoHTTPD {
        Http(int port) { super("127.0.0.1", port); }

        @Override
        protected boolean useGzipWhenAccepted(Response r) { return false; } // the client cannot decode gzip

        @Override
        public Response serve(IHTTPSession s) {
            Map<String, String> fields = new LinkedHashMap<>();
            List<KeptFile> files = new ArrayList<>();
            try {
                String type = s.getHeaders().get("content-type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    readMultipart(s, type, fields, files);
                } else {
                    s.parseBody(new HashMap<String, String>());
                }
            } catch (IOException | ResponseException | RuntimeException e) {
                return fail("ec0000", "unreadable request body: " + e.getMessage());
            }
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
                fields.putIfAbsent(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            return handle(s.getUri(), sessionOf(s.getHeaders().get("cookie")), fields, files);
        }
    }

    private static String sessionOf(String cookieHeader) {
        Matcher m = Pattern.compile("(?:^|;)\\s*JSESSIONID=([^;]*)").matcher(cookieHeader == null ? "" : cookieHeader);
        return m.find() ? m.group(1).trim() : null;
    }

    /** Parses a multipart body as MultipartPoster writes it; text values and file names are URL-decoded. */
    private void readMultipart(NanoHTTPD.IHTTPSession s, String type, Map<String, String> fields,
                               List<KeptFile> files) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";,]+)").matcher(type);
        if (!bm.find()) throw new IOException("no boundary");
        String length = s.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        InputStream in = s.getInputStream();
        for (int n = 0, r; n < body.length; n += r) {
            if ((r = in.read(body, n, body.length - n)) < 0) throw new IOException("body cut short");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + bm.group(1);
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = headEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headEnd + 4);
            if (next < 0) throw new IOException("malformed multipart body");
            String head = new String(text.substring(at, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            String field = attribute(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
            String fileName = attribute(head, "filename=\"([^\"]*)\"");
            if (field == null) throw new IOException("part without a name");
            if (fileName == null) {
                fields.put(field, URLDecoder.decode(new String(data, StandardCharsets.UTF_8), "UTF-8"));
            } else {
                files.add(new KeptFile(null, field, URLDecoder.decode(fileName, "UTF-8"),
                        attribute(head, "(?im)^content-type:\\s*(.*?)\\s*$"), data));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private synchronized Response handle(String uri, String session, Map<String, String> f,
                                                   List<KeptFile> files) {
        if (!uri.startsWith(PREFIX + "/")) return notFound(uri);
        String path = uri.substring(PREFIX.length());
        lastFields.put(path, f);
        String apkName = "/download/app-" + versionCode + ".apk";
        if (path.equals(apkName)) { // the installer file needs no session
            return bytes(apk, "application/vnd.android.package-archive");
        }
        if (path.equals("/sys/getSession")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.add(id);
            Response r = ok("session created", null);
            r.addHeader("Set-Cookie", "JSESSIONID=" + id + "; Path=" + PREFIX);
            return r;
        }
        if (!path.startsWith("/pic/") && !SESSION_PATHS.contains(path)) return notFound(uri);
        if (session == null || !sessions.contains(session)) {
            return fail("ic0003", session == null ? "no session cookie" : "unknown session " + session);
        }
        String missing;
        switch (path) {
            case "/sys/serverTime":
                return ok("server time", now());
            case "/sys/updateVersion":
                if ((missing = missing(f, "systemType", "currentVersion")) != null) return missingField(missing);
                if (!f.get("systemType").equals("1")) return fail("ec0000", "unsupported systemType " + f.get("systemType"));
                int current;
                try {
                    current = Integer.parseInt(f.get("currentVersion").trim());
                } catch (NumberFormatException e) {
                    return fail("ec0000", "currentVersion is not a number: " + f.get("currentVersion"));
                }
                boolean need = current < versionCode;
                return ok(need ? "version " + versionName + " is newer than " + current : "up to date",
                        map("needUpdate", String.valueOf(need), "forceUpdate", String.valueOf(need && forced),
                                "downloadUrl", baseUrl() + apkName, "newVersionDesc", description, "versionName", versionName));
            case "/sys/config":
                return ok("config", map("baseUrl", baseUrl(), "newestVersionCode", versionCode,
                        "newestVersionName", versionName, "newestDescription", description, "forcedUpdate", forced,
                        "payTypes", table(PAY_TYPES, "payType"), "combos", table(COMBOS, "comboId")));
            case "/sys/queryComboList":
                return ok(COMBOS.length + " combos", table(COMBOS, "comboId"));
            case "/payment/getPaymentConfig":
                return ok(PAY_TYPES.length + " payment types", table(PAY_TYPES, "payType"));
            case "/order/orderSubmit":
                if ((missing = missing(f, "carId")) != null) return missingField(missing);
                Map<String, String> order = new LinkedHashMap<>(f);
                order.remove("comCode"); // NetHelper adds these two to every request
                order.remove("lang");
                order.put("orderId", "ORD" + (1000 + ++orderSeq));
                order.put("createTime", now());
                orders.put(order.get("orderId"), order);
                histories.put(order.get("orderId"), new ArrayList<Map<String, Object>>());
                setStatus(order, "unpaid");
                return ok("order " + order.get("orderId") + " created", order);
            case "/order/orderList":
                return ok(orders.size() + " orders", new ArrayList<>(orders.values()));
            case "/order/carOrders":
                if ((missing = missing(f, "carId")) != null) return missingField(missing);
                List<Map<String, String>> ofCar = new ArrayList<>();
                for (Map<String, String> o : orders.values()) {
                    if (f.get("carId").equals(o.get("carId"))) ofCar.add(o);
                }
                return ok(ofCar.size() + " orders of car " + f.get("carId"), ofCar);
            case "/order/queryOrder":
            case "/order/orderDetail3":
            case "/order/cancleOrder":
            case "/order/pay4Order":
            case "/payment/refund":
                return orderAction(path, f);
            case "/user/center/picUpload":
                if (files.isEmpty()) return fail("ec0001", "no file part in the upload");
                List<Map<String, Object>> answered = new ArrayList<>();
                for (KeptFile p : files) {
                    Matcher ext = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(p.fileName);
                    String name = "pic" + (kept.size() + 1) + (ext.find() ? ext.group(1) : "");
                    kept.add(new KeptFile(name, p.field, p.fileName, p.contentType, p.bytes));
                    answered.add(map("field", p.field, "fileName", p.fileName, "name", name,
                            "size", p.bytes.length, "contentType", p.contentType, "url", baseUrl() + "/pic/" + name));
                }
                return ok(files.size() + " files kept", map("fields", f, "files", answered));
            default: // "/pic/<name>": a kept picture back, as NetHelper.download posts for it
                String name = path.substring("/pic/".length());
                for (KeptFile k : kept) {
                    if (k.name.equals(name)) {
                        String type = k.contentType != null && k.contentType.contains("/") ? k.contentType : "application/octet-stream";
                        return bytes(k.bytes, type);
                    }
                }
                return fail("ec0004", "no picture named " + name);
        }
    }

    private Response orderAction(String path, Map<String, String> f) {
        boolean cancel = path.equals("/order/cancleOrder");
        String missing = cancel ? missing(f, "type", "orderId") : missing(f, "orderId");
        if (missing != null) return missingField(missing);
        String id = f.get("orderId");
        Map<String, String> order = orders.get(id);
        if (order == null) return fail("ec0004", "no order " + id);
        String state = order.get("status");
        switch (path) {
            case "/order/queryOrder":
                return ok("order " + id + " is " + state, order);
            case "/order/orderDetail3":
                Map<String, Object> detail = new LinkedHashMap<String, Object>(order);
                detail.put("history", histories.get(id));
                return ok("order " + id + " is " + state, detail);
            case "/order/cancleOrder":
                if (!state.equals("unpaid")) return fail("ec0005", "order " + id + " is " + state + " and cannot be cancelled");
                order.put("cancelType", f.get("type"));
                return ok("order " + id + " cancelled", setStatus(order, "cancelled"));
            case "/order/pay4Order":
                if (!state.equals("unpaid")) return fail("ec0005", "order " + id + " is " + state + " and cannot be paid");
                String payType = f.get("payType");
                if (payType != null && !payType.isEmpty()) {
                    if (Arrays.stream(PAY_TYPES).noneMatch(t -> t[0].equals(payType))) {
                        return fail("ec0000", "unknown payType " + payType);
                    }
                    order.put("payType", payType);
                }
                return ok("order " + id + " paid", setStatus(order, "paid"));
            default: // "/payment/refund"
                if (!state.equals("paid")) return fail("ec0005", "order " + id + " is " + state + " and cannot be refunded");
                return ok("order " + id + " refunded", setStatus(order, "refunded"));
        }
    }

    private Map<String, String> setStatus(Map<String, String> order, String state) {
        String time = now();
        order.put("status", state);
        if (!state.equals("unpaid")) order.put(state + "Time", time); // createTime covers "unpaid"
        histories.get(order.get("orderId")).add(map("status", state, "time", time));
        return order;
    }

    private static String missing(Map<String, String> f, String... required) {
        for (String name : required) {
            if (f.get(name) == null || f.get(name).trim().isEmpty()) return name;
        }
        return null;
    }

    private static List<Map<String, Object>> table(String[][] rows, String idKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows) list.add(map(idKey, row[0], "name", row[1]));
        return list;
    }

    /** An ordered map from alternating keys and values. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Response answer(Status http, boolean success, String code, String msg, Object data) {
        String json = gson.toJson(map("status", map("success", success, "code", code, "msg", msg), "data", data));
        return NanoHTTPD.newFixedLengthResponse(http, "application/json; charset=UTF-8", json);
    }

    private Response ok(String msg, Object data) {
        return answer(Status.OK, true, "ic0001", msg, data);
    }

    private Response fail(String code, String msg) {
        return answer(Status.OK, false, code, msg, null);
    }

    private Response missingField(String field) {
        return fail("ec0001", "missing field " + field);
    }

    private Response notFound(String uri) {
        return answer(Status.NOT_FOUND, false, "ec0000", "no endpoint " + uri, null);
    }

    private static Response bytes(byte[] data, String type) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, type, new ByteArrayInputStream(data), data.length);
    }
}
