/*
 * Stand-in for the bank's MBS server, which can't be had. A plain stand-in, not a banking core: it speaks the
 * client's protocol (POST {baseUrl}{code}.html, body "json=" + {"header":..,"params":..}; params and reply data
 * 3DES + base64 + StringScrambler noise, keyed by the native key stand-in, except the plaintext codes) and answers
 * each transaction code from stubs/mbs-server/replies/<code>.json. In a reply file, "${name}" is filled from the
 * request's param of that name and a value "#{path}" is replaced by that entry of sample.json (a number in the path
 * indexes a list: "#{accounts.0.acctNo}"). rules.json holds the
 * few rules: the codes that answer without a session, the login codes that open one, and the params checked
 * against the sample customer's passwords and the SMS code the stand-in issued; a key's signature of the event data a
 * reply issued (signResult.eventData) stands for them. The lists of the paged codes are cut to the page asked for.
 * It runs in the test JVM on 127.0.0.1, on a free port.
 */
package mbsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.StringScrambler;
import com.tellanix.m.jni.JNIApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MbsServer {
    private static final Pattern PARAM = Pattern.compile("\\$\\{(\\w+)\\}");
    private static final String NOT_LOGGED_IN = "MBS010201";
    private static MbsServer instance;

    private final File dir;
    private JSONObject sample;
    private final JSONObject rules;
    private final HttpServer http;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> failures = new ConcurrentHashMap<>();
    /** The key ids and the transfer event data the stand-in issued, for checking a key's signature. */
    private final Set<String> keyIds = ConcurrentHashMap.newKeySet();
    private volatile String eventData;
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile String session;
    private final Random random = new Random();

    /** Starts the stand-in once for this JVM and returns its base URL ("http://127.0.0.1:port/"). */
    public static synchronized MbsServer start() throws IOException {
        if (instance == null) {
            instance = new MbsServer(new File(System.getProperty("mbs.dir", "stubs/mbs-server")));
        }
        return instance;
    }

    private MbsServer(File dir) throws IOException {
        this.dir = dir;
        this.sample = read(new File(dir, "sample.json"));
        this.rules = read(new File(dir, "rules.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mbs-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the sample data; forgets the session, the issued SMS codes, the failures asked for and the requests seen. */
    public void reset() throws IOException {
        sample = read(new File(dir, "sample.json"));
        session = null;
        smsCodes.clear();
        keyIds.clear();
        eventData = null;
        failures.clear();
        requests.clear();
    }

    /** The next request with this code answers this status and message. */
    public void failNext(String code, String status, String message) {
        failures.put(code, new String[]{status, message});
    }

    /** The SMS code the stand-in issued last (what the customer would read in the message). */
    public String smsCode() {
        return smsCodes.get("last");
    }

    /** The codes requested so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public JSONObject sample() {
        return sample;
    }

    private static JSONObject read(File f) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String code = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String reply;
        String cookie = null;
        try {
            Map<String, Object> params = params(code, body(ex.getRequestBody()));
            requests.add(code);
            String[] failure = failures.remove(code);
            String sent = ex.getRequestHeaders().getFirst("Cookie");
            if (failure != null) {
                reply = error(failure[0], failure[1]);
            } else if (!rules.getJSONArray("public").contains(code)
                    && (session == null || sent == null || !sent.contains(session))) {
                reply = error(NOT_LOGGED_IN, "请先登录");
            } else if ((reply = check(code, params)) == null) {
                if (rules.getJSONArray("login").contains(code)) {
                    session = UUID.randomUUID().toString();
                    cookie = "MBSSESSION=" + session + "; Path=/";
                } else if (rules.getJSONArray("logout").contains(code)) {
                    session = null;
                }
                reply = success(code, params);
            }
        } catch (Exception e) {
            reply = error("MBS999999", "stand-in error: " + e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String body(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private boolean plaintext(String code) {
        return rules.getJSONArray("plaintext").contains(code);
    }

    /** The request's params, decrypted where the client encrypts them. */
    private Map<String, Object> params(String code, String body) throws Exception {
        String json = body.startsWith("json=") ? body.substring(5) : body;
        JSONObject request = JSON.parseObject(json.replace("%2B", "+"), Feature.OrderedField);
        Object params = request.get("params");
        if (params instanceof String) {
            params = JSON.parseObject(CipherUtil.desDecrypt(StringScrambler.removeNoise((String) params), JNIApi.get3DESKey()));
        }
        return params == null ? new HashMap<String, Object>() : (JSONObject) params;
    }

    /** Checks passwords and SMS codes against the sample customer and the codes issued; null when they pass. */
    private String check(String code, Map<String, Object> params) throws Exception {
        JSONObject checks = rules.getJSONObject("checks").getJSONObject(code);
        if (checks == null || signed(params.get("singValue"))) {
            return null;
        }
        for (String param : checks.keySet()) {
            String kind = checks.getString(param);
            Object given = params.get(param);
            if ("sms".equals(kind)) {
                String issued = smsCodes.get("last");
                if (issued == null || !issued.equals(given)) {
                    return error("MBS000312", "短信验证码错误");
                }
            } else if (!sample.getJSONObject("customer").getString(kind).equals(given)) {
                return error("loginPassword".equals(kind) ? "MBS010105" : "MBS050902", "密码错误");
            }
        }
        return null;
    }

    private String success(String code, Map<String, Object> params) throws Exception {
        File file = new File(dir, "replies/" + code + ".json");
        Object data = file.exists() ? fill(read(file), params) : new JSONObject();
        if (data instanceof JSONObject) {
            remember((JSONObject) data);
            if (rules.getJSONObject("pages").containsKey(code)) {
                page((JSONObject) data, rules.getJSONObject("pages").getString(code), params);
            }
        }
        if (rules.getJSONArray("sms").contains(code)) {
            String sms = String.format("%06d", random.nextInt(1000000));
            smsCodes.put("last", sms);
        }
        String text = JSON.toJSONString(data);
        if (!plaintext(code)) {
            text = StringScrambler.insertNoise(CipherUtil.desEncrypt(text, JNIApi.get3DESKey()));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("status", "0000");
        reply.put("error_message", "");
        reply.put("data", text);
        return reply.toJSONString();
    }

    /** Cuts the list to the page asked for (pages count from 0) and gives the whole list's size as total. */
    private static void page(JSONObject data, String list, Map<String, Object> params) {
        JSONArray all = data.getJSONArray(list);
        int size = Integer.parseInt(String.valueOf(params.get("pageSize")));
        int from = Math.min(all.size(), Integer.parseInt(String.valueOf(params.get("page"))) * size);
        data.put(list, new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
        data.put("total", String.valueOf(all.size()));
    }

    /** Notes a key id and the event data a reply hands out. */
    private void remember(JSONObject data) {
        String keyId = data.getString("keyId");
        if (keyId != null && !keyId.isEmpty()) {
            keyIds.add(keyId);
        }
        JSONObject signResult = data.getJSONObject("signResult");
        if (signResult != null) {
            eventData = signResult.getString("eventData");
        }
    }

    /** Whether the value is a key's signature of the issued event data (the key engine signs SHA-256 of keyId#eventData). */
    private boolean signed(Object value) throws Exception {
        for (String keyId : keyIds) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((keyId + "#" + eventData).getBytes(StandardCharsets.UTF_8));
            if (eventData != null && Base64.getEncoder().encodeToString(digest).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private Object fill(Object value, Map<String, Object> params) {
        if (value instanceof JSONObject) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                out.put(e.getKey(), fill(e.getValue(), params));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) value) {
                out.add(fill(o, params));
            }
            return out;
        }
        if (value instanceof String) {
            String s = (String) value;
            if (s.startsWith("#{") && s.endsWith("}")) {
                Object found = sample;
                for (String key : s.substring(2, s.length() - 1).split("\\.")) {
                    found = found instanceof JSONArray ? ((JSONArray) found).get(Integer.parseInt(key)) : ((JSONObject) found).get(key);
                }
                return fill(found, params);
            }
            Matcher m = PARAM.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object p = params.get(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(p == null ? "" : String.valueOf(p)));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        return value == null ? null : String.valueOf(value);
    }

    private static String error(String status, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("error_message", message);
        return reply.toJSONString();
    }
}
