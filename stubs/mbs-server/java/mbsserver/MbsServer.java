/*
 * Stand-in for the bank's MBS server, which can't be had. A plain stand-in, not a banking core: it speaks the client's
 * protocol (POST {baseUrl}{code}.html, body "json=" + {"header":..,"params":..}; params and reply data 3DES + base64 +
 * StringScrambler noise, keyed by the native key stand-in, except the plaintext codes) and answers each transaction
 * code from stubs/mbs-server/replies/<code>.json (the reply's data map, or one "#{path}" naming a record), drawing on
 * the sample customer's records in sample.json, which it keeps for the run (reset() reloads it). In a reply file:
 * - "${name}" is filled from the request's param of that name; with no such param, "${today}" is the day's date
 *   (yyyyMMdd, "${today-7}" a week before: sample.json's dates are written so too), "${now}" the time (yyyyMMddHHmmss)
 *   and "${serial}" a new number of the run (a record's number, a fetch code);
 * - "#{path}" reads sample.json: names and list indexes joined by dots ("#{accounts.0.acctNo}"). A name may carry
 *   filters that keep the entries of its list whose field equals, contains, is contained in, or is at least or at most
 *   the value ("[acctNo=${acctNo}]", "[branName~${branchName}]", "[tranType in ${types}]", "[transDate>=${startDate}]";
 *   numbers compare as numbers, a value starting with "=" is a sum as below, an empty value keeps them all). A name
 *   read on a list reads its first entry's, "size" its size, "sum(field)" the sum of that field over the list
 *   ("sum(vol*nav)" of that arithmetic of each entry's fields), "list(field)" that field of each entry:
 *   "#{accounts[acctNo=${acctNo}].balance}" is the balance of the account the request names. A read may hold another,
 *   read first ("[transDate>=#{periods[dateFlag=${dateFlag}].startDate}]"); a list read standing in a list adds its
 *   entries; a sample value may hold a read too ("#{calendar[monthDay=15].date}"), filled when a reply reads it. When no
 *   entry is left to read, the reply is rules.json's "notFound" status;
 * - a value starting with "=" is plain arithmetic (+ - * /, % the remainder, and brackets, to two decimals; a missing number counts 0):
 *   "=${amt} * #{accounts[cardNo=${cardNo}].stageFeeRate} / 100" is an instalment's fee a period; ending "|000" it is a
 *   whole number in that many digits ("=#{queues.0.lastNo} + 1|000" is "015").
 * rules.json holds the few rules: the codes that answer without a session, the login codes that open one, the params
 * checked against the sample customer's passwords and the SMS code the stand-in issued ("param if other=value" only
 * when the request's other param has that value; a key's signature of the event data a reply issued,
 * signResult.eventData, stands for them), the paged lists cut to the page asked for, and the changes that codes (a key
 * may name several) make to the sample for the rest of the run, filled as a reply is and made before the reply: "set
 * path" merges fields into the record ("set accounts[acctNo=${fromAcctNo}]" with the balance less the amount paid),
 * "add path" appends a record to the list ("add path.0" puts it first, as in the lists shown newest first), "remove
 * path" takes the entry it names out of its list; a key ending "if param=value" (or "!=value") makes its change only
 * when the request's param has (or hasn't) that value, and one ending "if #{path}=value" only when the sample does ("if
 * #{payees[toAcctNo=${toAcctNo}].size}=0"); conditions join with " and ", and "if =sum<0" (or ">") compares a sum with
 * a number. "each path": {changes} makes the inner changes once for each entry the path picks, in order (a last filter
 * "[field in a,b]" in that list's order), the entry's fields filling "${name}" before the request's. rules.json
 * "refusals" answer a code with a status and message ("MBS240515 余额不足") when a condition holds
 * ("=#{accounts[acctNo=${acctNo}].availBal} - ${amount}<0"), and a check may name the status a wrong password gets
 * ("payPassword MBS240706"). A date built-in may give its pattern: "${today-3|yyyy-MM-dd}", "${today+1|e}" (the
 * weekday, 1 for Monday); a param's may too ("${date|yyyyMM01}": its month's first day), and its days on, also read
 * from the sample ("${regDate+#{notifyDeposits[acctNo=${acctNo}].noticeDays}}"). A read "unique(field)" keeps
 * the first entry of each value of the field. verifyCodeNew's image shows the code the stand-in chose for its
 * ciphertext; the check "image" compares with it. It runs in the test JVM on 127.0.0.1, on a free port.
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
import java.math.BigDecimal;
import java.math.RoundingMode;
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
    private static final Pattern PARAM = Pattern.compile("\\$\\{(\\w+)([-+]\\d+)?(?:\\|([^}]+))?\\}");
    private static final Pattern SAMPLE = Pattern.compile("#\\{([^{}]*)\\}");
    private static final Pattern FILTER = Pattern.compile("\\[(\\w+)(=|~| in |>=|<=)([^\\]]*)\\]");
    private static final String NOT_LOGGED_IN = "MBS010201";
    private static MbsServer instance;

    private final File dir;
    private JSONObject sample;
    private final JSONObject rules;
    private final HttpServer http;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The image codes issued, by ciphertext. */
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger serial = new java.util.concurrent.atomic.AtomicInteger();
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
        this.sample = readSample();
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
    public synchronized void reset() throws IOException {
        sample = readSample();
        session = null;
        smsCodes.clear();
        imageCodes.clear();
        serial.set(0);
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

    /** The code the last image issued shows (what the customer reads off it). */
    public String imageCode() {
        return imageCodes.get("last");
    }

    /** The code the image issued with this ciphertext shows. */
    public String imageCode(String ciphertext) {
        return imageCodes.get(ciphertext);
    }

    /** sample.json, its dates ("${today-3}") filled for the day. */
    private JSONObject readSample() throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, "sample.json").toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(replace(PARAM, text, m -> builtIn(m.group(1), m.group(2), m.group(3))), Feature.OrderedField);
    }

    /** The value of ${today}, ${today-N}, ${now} or ${serial}, a date in the pattern after "|" if any; null for any other name. */
    private String builtIn(String name, String offset, String pattern) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        // weeks start on Monday: "e" is 1 for Monday
        java.util.Locale weeks = java.util.Locale.forLanguageTag("und-u-fw-mon");
        if (name.equals("today")) {
            return now.toLocalDate().plusDays(offset == null ? 0 : Integer.parseInt(offset.replace("+", "")))
                    .format(java.time.format.DateTimeFormatter.ofPattern(pattern == null ? "yyyyMMdd" : pattern, weeks));
        }
        if (name.equals("now")) {
            return now.format(java.time.format.DateTimeFormatter.ofPattern(pattern == null ? "yyyyMMddHHmmss" : pattern, weeks));
        }
        return name.equals("serial") ? String.format("%06d", serial.incrementAndGet()) : null;
    }

    private static JSONObject read(File f) throws IOException {
        return (JSONObject) parse(f);
    }

    private static Object parse(File f) throws IOException {
        return JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** One request at a time, as the sample it keeps changes. */
    private synchronized void handle(HttpExchange ex) throws IOException {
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
                change(code, params);
                reply = success(code, params);
            }
        } catch (NotFound e) {
            reply = error(rules.getJSONObject("notFound").getString("status"), rules.getJSONObject("notFound").getString("message"));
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
            return refuse(code, params);
        }
        for (String key : checks.keySet()) {
            String kind = checks.getString(key);
            if (!applies(key, params)) {
                continue;
            }
            Object given = params.get(key.split(" ")[0]);
            String status = kind.contains(" ") ? kind.substring(kind.indexOf(' ') + 1) : null;
            kind = kind.split(" ")[0];
            if ("image".equals(kind)) {
                String issued = imageCodes.get(String.valueOf(params.get("ciphertext")));
                if (issued == null || !issued.equalsIgnoreCase(String.valueOf(given))) {
                    return error("MBS000311", "图形验证码错误，请重新输入");
                }
            } else if ("sms".equals(kind)) {
                String issued = smsCodes.get("last");
                if (issued == null || !issued.equals(given)) {
                    return error("MBS000312", "短信验证码错误");
                }
            } else if (!sample.getJSONObject("customer").getString(kind).equals(given)) {
                return error(status != null ? status : "loginPassword".equals(kind) ? "MBS010105" : "MBS050902", "密码错误");
            }
        }
        return refuse(code, params);
    }

    /** The status and message of the first refusal of the code whose conditions hold (rules.json "refusals"); null if none. */
    private String refuse(String code, Map<String, Object> params) {
        for (Map.Entry<String, Object> e : rules.getJSONObject("refusals").entrySet()) {
            if (java.util.Arrays.asList(e.getKey().split(" ")).contains(code)) {
                for (Map.Entry<String, Object> r : ((JSONObject) e.getValue()).entrySet()) {
                    if (applies("refused if " + r.getKey(), params)) {
                        String reply = (String) r.getValue();
                        return error(reply.substring(0, reply.indexOf(' ')), reply.substring(reply.indexOf(' ') + 1));
                    }
                }
            }
        }
        return null;
    }

    /** Whether a key's conditions ("if param=value and #{path}!=value", "if =sum<0", see the header) hold for the request and sample. */
    private boolean applies(String key, Map<String, Object> params) {
        if (!key.contains(" if ")) {
            return true;
        }
        for (String condition : key.substring(key.indexOf(" if ") + 4).split(" and ")) {
            Matcher when = Pattern.compile("(.*?)(!=|=|<|>)([^=<>]*)$").matcher(condition);
            when.find();
            String side = when.group(1).trim();
            String value = when.group(3).trim();
            String given = side.matches("\\w+") ? (params.get(side) == null ? "" : String.valueOf(params.get(side))) : String.valueOf(fill(side, params));
            boolean less = when.group(2).equals("<") || when.group(2).equals(">");
            if (less ? new BigDecimal(given).compareTo(new BigDecimal(value)) != (when.group(2).equals("<") ? -1 : 1)
                    : given.equals(value) == when.group(2).equals("!=")) {
                return false;
            }
        }
        return true;
    }

    /** A new image code for a new ciphertext, drawn as a PNG (base64). */
    private JSONObject newImageCode() throws IOException {
        String code = Integer.toString(36 * 36 * 36 + random.nextInt(35 * 36 * 36 * 36), 36);
        String ciphertext = UUID.randomUUID().toString();
        imageCodes.put(ciphertext, code);
        imageCodes.put("last", code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEF2F6));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(0x1A3C8C));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 30));
        g.drawString(code, 14, 35);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        JSONObject data = new JSONObject(true);
        data.put("ciphertext", ciphertext);
        data.put("imageCode", Base64.getEncoder().encodeToString(png.toByteArray()));
        return data;
    }

    private String success(String code, Map<String, Object> params) throws Exception {
        File file = new File(dir, "replies/" + code + ".json");
        Object data = code.equals("verifyCodeNew") ? newImageCode() : file.exists() ? fill(parse(file), params) : new JSONObject();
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

    /** The reply file's value with the request's params, the sample's entries and the sums filled in (see the header). */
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
                Object filled = fill(o, params);
                if (o instanceof String && filled instanceof JSONArray) {
                    out.addAll((JSONArray) filled);
                } else {
                    out.add(filled);
                }
            }
            return out;
        }
        if (!(value instanceof String)) {
            return value == null ? null : String.valueOf(value);
        }
        java.util.function.Function<Matcher, String> by = m -> params.get(m.group(1)) != null
                ? dated(String.valueOf(params.get(m.group(1))), m.group(2), m.group(3))
                : java.util.Objects.toString(builtIn(m.group(1), m.group(2), m.group(3)), "");
        String s = replace(PARAM, (String) value, by);
        // innermost reads first; a read that is the whole value keeps its record or list
        for (Matcher m = SAMPLE.matcher(s); m.find(); m = SAMPLE.matcher(s)) {
            if (m.start() == 0 && m.end() == s.length()) {
                return fill(read(m.group(1)), params);
            }
            s = s.substring(0, m.start()) + read(m.group(1)) + s.substring(m.end());
        }
        // a read may give a param's days ("${regDate+#{...noticeDays}}")
        s = replace(PARAM, s, by);
        if (((String) value).startsWith("=") && s.matches(".*\\|[0#]+$")) {
            return new java.text.DecimalFormat(s.substring(s.lastIndexOf('|') + 1)).format(new BigDecimal(sum(s.substring(1, s.lastIndexOf('|')))));
        }
        return ((String) value).startsWith("=") ? sum(s.substring(1)) : s;
    }

    /** A param's value; with days or a pattern, its date (the value's first 8 digits, yyyyMMdd) that many days on, in that pattern. */
    private static String dated(String value, String days, String pattern) {
        return pattern == null && days == null ? value : java.time.LocalDate.parse(value.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                .plusDays(days == null ? 0 : Integer.parseInt(days.replace("+", "")))
                .format(java.time.format.DateTimeFormatter.ofPattern(pattern == null ? "yyyyMMdd" : pattern));
    }

    private static String replace(Pattern pattern, String s, java.util.function.Function<Matcher, String> by) {
        Matcher m = pattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement = by.apply(m);
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? m.group() : replacement));
        }
        return m.appendTail(sb).toString();
    }

    /** The sample's entry at the path (see the header); a name with filters gives the list of the entries they keep. */
    private Object read(String path) {
        Object found = sample;
        for (String step : path.split("\\.(?![^\\[]*\\])")) {
            String name = step.contains("[") ? step.substring(0, step.indexOf('[')) : step;
            if (found instanceof JSONArray && name.equals("size")) {
                found = String.valueOf(((JSONArray) found).size());
                continue;
            }
            if (found instanceof JSONArray && name.matches("list\\(\\w+\\)")) {
                JSONArray values = new JSONArray();
                for (Object entry : (JSONArray) found) {
                    values.add(((JSONObject) entry).getString(name.substring(5, name.length() - 1)));
                }
                found = values;
                continue;
            }
            if (found instanceof JSONArray && name.matches("unique\\(\\w+\\)")) {
                Set<String> seen = new java.util.HashSet<>();
                JSONArray kept = new JSONArray();
                for (Object entry : (JSONArray) found) {
                    if (seen.add(((JSONObject) entry).getString(name.substring(7, name.length() - 1)))) {
                        kept.add(entry);
                    }
                }
                found = kept;
                continue;
            }
            if (found instanceof JSONArray && name.matches("sum\\([\\w */+-]+\\)")) {
                StringBuilder terms = new StringBuilder("0");
                for (Object entry : (JSONArray) found) {
                    // each entry's term: its fields' values in the expression ("sum(vol*nav)")
                    terms.append("+(").append(replace(Pattern.compile("[A-Za-z]\\w*"), name.substring(4, name.length() - 1),
                            f -> java.util.Objects.toString(((JSONObject) entry).getString(f.group()), "0"))).append(')');
                }
                found = sum(terms.toString());
                continue;
            }
            if (found instanceof JSONArray) {
                int index = name.matches("\\d+") ? Integer.parseInt(name) : 0;
                if (index >= ((JSONArray) found).size()) {
                    throw new NotFound();
                }
                found = ((JSONArray) found).get(index);
                if (name.matches("\\d+")) {
                    continue;
                }
            }
            found = ((JSONObject) found).get(name);
            if (step.contains("[")) {
                JSONArray kept = new JSONArray();
                for (Object entry : (JSONArray) found) {
                    if (keeps((JSONObject) entry, step.substring(step.indexOf('[')))) {
                        kept.add(entry);
                    }
                }
                found = kept;
            }
        }
        return found;
    }

    private static boolean keeps(JSONObject entry, String filters) {
        for (Matcher f = FILTER.matcher(filters); f.find(); ) {
            String field = entry.getString(f.group(1));
            String value = f.group(3).startsWith("=") ? sum(f.group(3).substring(1)) : f.group(3);
            if (!value.isEmpty() && (field == null || !holds(field, f.group(2), value))) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String field, String op, String value) {
        if (op.equals("=") || op.equals("~") || op.equals(" in ")) {
            return op.equals("=") ? field.equals(value) : op.equals("~") ? field.contains(value) : value.contains(field);
        }
        boolean numbers = field.matches("-?\\d+(\\.\\d+)?") && value.matches("-?\\d+(\\.\\d+)?");
        int order = numbers ? new BigDecimal(field).compareTo(new BigDecimal(value)) : field.compareTo(value);
        return op.equals(">=") ? order >= 0 : order <= 0;
    }

    /** Makes the code's changes to the sample (rules.json "changes", see the header). */
    private void change(String code, Map<String, Object> params) {
        JSONObject changes = new JSONObject(true);
        for (Map.Entry<String, Object> e : rules.getJSONObject("changes").entrySet()) {
            if (java.util.Arrays.asList(e.getKey().split(" ")).contains(code)) {
                changes.putAll((JSONObject) e.getValue());
            }
        }
        change(changes, params);
    }

    private void change(JSONObject changes, Map<String, Object> params) {
        for (String key : changes.keySet()) {
            if (!applies(key, params)) {
                continue;
            }
            String op = key.substring(0, key.indexOf(' '));
            String path = (String) fill(key.replaceAll(" if .*", "").substring(key.indexOf(' ') + 1), params);
            boolean at = op.equals("add") && path.matches(".*\\.\\d+");
            Object target = read(at ? path.substring(0, path.lastIndexOf('.')) : path);
            if (op.equals("each")) {
                // the inner changes once for each entry, in order (a last filter "[field in a,b]" in that list's order),
                // its fields filling ${name} before the request's
                List<Object> entries = new java.util.ArrayList<>((JSONArray) target);
                Matcher in = Pattern.compile("\\[(\\w+) in ([^\\]]*)\\]$").matcher(path);
                if (in.find()) {
                    List<String> order = java.util.Arrays.asList(in.group(2).split(","));
                    entries.sort(java.util.Comparator.comparingInt(o -> order.indexOf(((JSONObject) o).getString(in.group(1)))));
                }
                for (Object entry : entries) {
                    Map<String, Object> both = new HashMap<>(params);
                    both.putAll((JSONObject) entry);
                    change(changes.getJSONObject(key), both);
                }
                continue;
            }
            Object value = fill(changes.get(key), params);
            if (at) {
                ((JSONArray) target).add(Integer.parseInt(path.substring(path.lastIndexOf('.') + 1)), value);
            } else if (op.equals("add")) {
                ((JSONArray) target).add(value);
            } else if (target instanceof JSONArray && ((JSONArray) target).isEmpty()) {
                throw new NotFound();
            } else if (op.equals("set")) {
                (target instanceof JSONArray ? ((JSONArray) target).getJSONObject(0) : (JSONObject) target).putAll((JSONObject) value);
            } else if (op.equals("remove")) {
                // the list the path's last index or filters pick from
                String list = path.matches(".*\\.\\d+") ? path.substring(0, path.lastIndexOf('.')) : path.replaceAll("(\\[[^\\]]*\\])+$", "");
                List<?> gone = target instanceof JSONArray ? (JSONArray) target : java.util.Collections.singletonList(target);
                ((JSONArray) read(list)).removeIf(o -> gone.stream().anyMatch(g -> g == o));
            }
        }
    }

    /** Plain arithmetic of numbers, + - * / %, brackets, min(a, b) and max(a, b), to two decimals. */
    private static String sum(String expression) {
        List<String> tokens = new java.util.ArrayList<>();
        Matcher t = Pattern.compile("\\d+(\\.\\d+)?|[-+*/%(),]|min|max").matcher(expression.replaceAll("(?<=\\d),(?=\\d{3})", ""));
        while (t.find()) {
            tokens.add(t.group());
        }
        return terms(tokens).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal terms(List<String> t) {
        BigDecimal v = factors(t);
        while (!t.isEmpty() && (t.get(0).equals("+") || t.get(0).equals("-"))) {
            v = t.remove(0).equals("+") ? v.add(factors(t)) : v.subtract(factors(t));
        }
        return v;
    }

    private static BigDecimal factors(List<String> t) {
        BigDecimal v = number(t);
        while (!t.isEmpty() && (t.get(0).equals("*") || t.get(0).equals("/") || t.get(0).equals("%"))) {
            String op = t.remove(0);
            v = op.equals("*") ? v.multiply(number(t)) : op.equals("%") ? v.remainder(number(t)) : v.divide(number(t), 10, RoundingMode.HALF_UP);
        }
        return v;
    }

    private static BigDecimal number(List<String> t) {
        String s = t.isEmpty() ? "0" : t.remove(0);
        if (s.equals("(")) {
            BigDecimal v = terms(t);
            t.remove(0);
            return v;
        }
        if (s.equals("min") || s.equals("max")) {
            t.remove(0);
            BigDecimal a = terms(t);
            t.remove(0);
            BigDecimal b = terms(t);
            t.remove(0);
            return s.equals("min") ? a.min(b) : a.max(b);
        }
        return s.equals("-") ? number(t).negate() : s.equals("+") ? number(t) : new BigDecimal(s);
    }

    /** A request names a record the sample doesn't hold. */
    private static class NotFound extends RuntimeException {
    }

    private static String error(String status, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("error_message", message);
        return reply.toJSONString();
    }
}
