/*
 * Stand-in for the app's backend, file server and image hosts, which can't be had here: a small
 * program on the JDK's HTTP server that does the real work of every request the app makes.
 *  - port 9600 (first argument): the app API POST /sms/v1/{name}, the pages GET /device/question,
 *    /device/reQuestion/{id}/{questionid}/{userid}, /device/healthview/{id}, the readings a device
 *    sends (POST /device/data), and the data the Ximalaya SDK stand-in asks for (GET /ximalaya/...);
 *  - port 80 (second argument): the file server (POST /initial, POST /upload) and the stored files
 *    served back by name for the image hosts (stubs/hosts maps their names to 127.0.0.1).
 * State is kept in memory; reference content is read from stubs/server/data.json.
 */
package server;

import com.evronia.health.util.AppConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class HealthServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HealthServer sRunning;

    private final JsonObject data;
    private int nextId = 1;
    /** Accounts, the SMS codes sent, and rows of the other tables, each a map of its fields. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String[]> captchas = new HashMap<>();
    private final List<Map<String, String>> members = new ArrayList<>();
    private final List<Map<String, Object>> readings = new ArrayList<>();
    private final List<Map<String, String>> mobiles = new ArrayList<>();
    private final Map<String, Map<String, String>> positions = new HashMap<>();
    private final List<Map<String, String>> cards = new ArrayList<>();
    private final List<Map<String, Object>> questionnaires = new ArrayList<>();
    private final List<Map<String, String>> photos = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9600, args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("Health backend stand-in: API on port " + (args.length > 0 ? args[0] : "9600")
                + ", file server and image hosts on port " + (args.length > 1 ? args[1] : "80"));
    }

    /**
     * Starts the server once per JVM.
     */
    public static synchronized void start(int apiPort, int filePort) throws IOException {
        if (sRunning != null) {
            return;
        }
        HealthServer server = new HealthServer(new String(Files.readAllBytes(Paths.get(
                System.getProperty("health.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
        for (int port : new int[]{apiPort, filePort}) {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        sRunning = server;
    }

    HealthServer(String json) throws IOException {
        data = GSON.fromJson(json, JsonObject.class);
        for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
            // Each image name in the data gets a generated 320×160 JPEG in that entry's colour
            // with a white circle, so the image hosts here return a placeholder rather than the
            // real picture stored under that name.
            BufferedImage bitmap = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bitmap.createGraphics();
            g.setColor(Color.decode(image.getValue().getAsString()));
            g.fillRect(0, 0, 320, 160);
            g.setColor(Color.WHITE);
            g.fillOval(120, 40, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bitmap, "jpg", out);
            files.put(image.getKey(), out.toByteArray());
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing
    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/sms/v1/")) {
                Object reply;
                synchronized (this) {
                    reply = api(path.substring("/sms/v1/".length()), params);
                }
                send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(withHost(reply, host)));
            } else if (path.startsWith("/device/")) {
                String page;
                synchronized (this) {
                    page = device(path.substring("/device/".length()), params);
                }
                send(exchange, page == null ? 404 : 200, "text/html;charset=UTF-8", page == null ? "not found" : page);
            } else if (path.startsWith("/ximalaya/")) {
                ximalaya(exchange, path.substring("/ximalaya/".length()), params, host);
            } else if (path.equals("/initial")) {
                Map<String, String> request = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                String fileName = UUID.randomUUID().toString().replace("-", "");
                synchronized (this) {
                    files.put(fileName, new byte[0]);
                }
                System.out.println("File server: " + fileName + " for " + request.get("fileSize") + " bytes");
                send(exchange, 200, "application/json;charset=UTF-8",
                        GSON.toJson(map("result", "1", "conclusion", map("fileName", fileName))));
            } else if (path.equals("/upload")) {
                Map<String, byte[]> parts = parseMultipart(body, type);
                String fileName = new String(parts.getOrDefault("fileName", new byte[0]), StandardCharsets.UTF_8);
                boolean ok;
                synchronized (this) {
                    ok = files.containsKey(fileName) && parts.containsKey("data");
                    if (ok) {
                        files.put(fileName, parts.get("data"));
                    }
                }
                send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(map("result", ok ? "1" : "0")));
            } else {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(1).replaceFirst("\\.jpg$", ""));
                }
                if (file == null || file.length == 0) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "image/jpeg", file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /**
     * The parts of a multipart/form-data body by name.
     */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] boundary = ("--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?; name=\"([^\"]*)\".*", "$1");
            byte[] value = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, value, 0, value.length);
            parts.put(name, value);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Paths of this server's own pages ("/device/...") in a reply become absolute for the client.
     */
    private static Object withHost(Object reply, String host) {
        String json = GSON.toJson(reply).replace("\"/device/", "\"" + host + "/device/");
        return GSON.fromJson(json, JsonElement.class);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(String describe) {
        return map("status", "1", "describe", describe);
    }

    private static Map<String, Object> fail(String describe) {
        return map("status", "0", "describe", describe);
    }

    private static Map<String, Object> obj(Object obj) {
        Map<String, Object> reply = ok("");
        reply.put("obj", obj);
        return reply;
    }

    private static Map<String, Object> list(List<?> all, Map<String, String> params) {
        int size = all.size();
        List<?> page = all;
        if (params.containsKey("pageSize")) {
            int pageSize = Integer.parseInt(params.get("pageSize"));
            int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * pageSize;
            page = all.subList(Math.min(from, size), Math.min(from + pageSize, size));
        }
        Map<String, Object> reply = ok("");
        reply.put("objlist", page);
        reply.put("objcount", String.valueOf(size));
        return reply;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * A new table row with its id under the given key and its creation time.
     */
    private Map<String, String> newRow(String idKey) {
        long time = System.currentTimeMillis();
        Map<String, String> row = new HashMap<>();
        row.put(idKey, newId());
        row.put("createtime", String.valueOf(time));
        row.put("createtimedate", now(time));
        return row;
    }

    private static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static <T> List<T> filter(List<T> rows, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T row : rows) {
            if (predicate.test(row)) {
                result.add(row);
            }
        }
        return result;
    }

    private Map<String, String> member(String duserid) {
        for (Map<String, String> member : members) {
            if (member.get("duserid").equals(duserid)) {
                return member;
            }
        }
        return null;
    }

    private String lookupName(String list, String id) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(AppConfig.DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // App API
    // ------------------------------------------------------------------------------------------

    private Object api(String name, Map<String, String> p) throws IOException {
        switch (name) {
            case "checkPhone":
                return userByPhone(p.get("phone")) == null ? ok("手机号码可以注册") : fail("手机号码已存在！");
            case "captcha":
                return captcha(p.get("phone"), p.get("isregister"));
            case "register":
                return register(p);
            case "login": {
                Map<String, String> user = userByPhone(p.get("loginname"));
                String pwd = decrypt(p.getOrDefault("pwd", ""));
                if (user == null || pwd == null || !pwd.equals(user.get("pwd"))) {
                    return fail("用户名或密码错误！");
                }
                return obj(map("userid", user.get("userid"), "loginname", user.get("loginname"),
                        "nickname", URLEncoder.encode(user.get("nickname"), "UTF-8"), "headicon", user.get("headicon"),
                        "sex", user.get("sex"), "deviceid", user.get("deviceid"), "registertime", user.get("registertime")));
            }
            case "resetpwd": {
                Map<String, String> user = userByPhone(p.get("phone"));
                String pwd = decrypt(p.getOrDefault("pwd", ""));
                if (user == null) {
                    return fail("手机号码未注册！");
                } else if (!checkCaptcha(p.get("phone"), p.get("serial"), p.get("captcha"))) {
                    return fail("验证码不正确！");
                } else if (pwd == null) {
                    return fail("密码解密失败！");
                }
                user.put("pwd", pwd);
                return ok("密码重置成功");
            }
            case "userFeedback":
                if (p.getOrDefault("feedback", "").isEmpty() || !users.containsKey(p.get("userid"))) {
                    return fail("意见反馈失败！");
                }
                feedback.add(new HashMap<>(p));
                System.out.println("Feedback from user " + p.get("userid") + ": " + p.get("feedback"));
                return ok("意见反馈成功");
            case "du_list":
                return list(filter(members, m -> m.get("userid").equals(p.get("userid"))), p);
            case "addDeviceUser": {
                Map<String, String> user = users.get(p.get("userid"));
                if (user == null || p.getOrDefault("name", "").isEmpty()) {
                    return fail("添加家庭成员失败！");
                }
                Map<String, String> member = newRow("duserid");
                member.put("userid", user.get("userid"));
                member.put("deviceid", user.get("deviceid"));
                member.put("dname", p.get("name"));
                member.put("dheadicon", p.getOrDefault("headicon", ""));
                member.put("dage", p.getOrDefault("age", ""));
                member.put("dsex", p.getOrDefault("sex", "0"));
                members.add(member);
                return ok("添加家庭成员成功");
            }
            case "deluser":
                return members.removeIf(m -> m.get("duserid").equals(p.get("duserid")) && m.get("deviceid").equals(p.get("deviceid")))
                        ? ok("家庭成员删除成功！") : fail("家庭成员删除失败！");
            case "deviceuserInfo":
                return memberInfo(p.get("duserid"));
            case "modifyDeviceUserInfo":
                return modifyMember(p);
            case "userMedInfo_list": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> member : filter(members, m -> m.get("userid").equals(p.get("userid")))) {
                    Map<String, String> row = new HashMap<>(member);
                    row.put("medcardnum", String.valueOf(filter(cards, c -> c.get("duserid").equals(member.get("duserid"))).size()));
                    rows.add(row);
                }
                return list(rows, p);
            }
            case "bloodtypeList":
            case "allergyList":
            case "medicalList":
            case "geneticList":
                return list(data.getAsJsonArray(name).asList(), p);
            case "getRecordList":
                return list(data.getAsJsonArray("recordList").asList(), p);
            case "getPlace":
                return list(data.getAsJsonArray("areas").asList(), p);
            case "bloodpreHistory":
                return history("bp", p);
            case "temperatureHistory":
                return history("temperature", p);
            case "bloodSugarHistory":
                return list(filter(newestFirst(readings), r -> r.get("kind").equals("sugar")
                        && r.get("dmuserid").equals(p.get("duserid")) && r.get("type").equals(p.get("type"))), p);
            case "bloodOxygenHistory":
                return history("oxygen", p);
            case "heartrateHistory":
                return history("ecg", p);
            case "addMobile": {
                Map<String, String> member = member(p.get("duserid"));
                if (member == null || p.getOrDefault("mobileid", "").isEmpty() || p.getOrDefault("name", "").isEmpty()) {
                    return fail("添加定位设备失败！");
                }
                for (Map<String, String> mobile : mobiles) {
                    if (mobile.get("mobileid").equals(p.get("mobileid"))) {
                        return fail("该设备已添加！");
                    }
                }
                Map<String, String> mobile = newRow("id");
                mobile.put("userid", member.get("userid"));
                mobile.put("duserid", member.get("duserid"));
                mobile.put("deviceuserid", member.get("duserid"));
                mobile.put("deviceid", p.getOrDefault("deviceid", member.get("deviceid")));
                mobile.put("devicename", p.get("name"));
                mobile.put("name", p.get("name"));
                mobile.put("dmusername", member.get("dname"));
                mobile.put("mobileid", p.get("mobileid"));
                mobiles.add(0, mobile);
                return ok("添加定位设备成功");
            }
            case "delMobile":
                return mobiles.removeIf(m -> m.get("id").equals(p.get("id"))) ? ok("删除定位设备成功！") : fail("删除定位设备失败！");
            case "userMobileList":
                return list(filter(mobiles, m -> m.get("userid").equals(p.get("userid"))), p);
            case "mobileList":
                return list(filter(mobiles, m -> m.get("userid").equals(p.get("userid")) && m.get("duserid").equals(p.get("duserid"))), p);
            case "queryMobile": {
                boolean known = !filter(mobiles, m -> m.get("mobileid").equals(p.get("mobileid"))).isEmpty();
                return known ? obj(positions.getOrDefault(p.get("mobileid"), new HashMap<>())) : fail("定位设备不存在！");
            }
            case "addMedCard": {
                Map<String, String> member = member(p.get("duserid"));
                if (member == null || p.getOrDefault("url", "").isEmpty() || p.getOrDefault("recordid", "").isEmpty()) {
                    return fail("添加病例失败！");
                }
                Map<String, String> card = newRow("id");
                card.put("duserid", member.get("duserid"));
                card.put("userid", member.get("userid"));
                card.put("url", p.get("url"));
                card.put("recordid", p.get("recordid"));
                card.put("recordname", lookupName("recordList", p.get("recordid")));
                card.put("descr", p.getOrDefault("descr", ""));
                cards.add(0, card);
                return ok("添加病例成功");
            }
            case "medCardList":
                return list(filter(cards, c -> c.get("duserid").equals(p.get("duserid"))), p);
            case "delmedCard":
                return cards.removeIf(c -> c.get("id").equals(p.get("cardid"))) ? ok("删除病历成功！") : fail("删除病历失败！");
            case "questionList":
                return list(filter(questionnaires, q -> q.get("userid").equals(p.get("duserid"))), p);
            case "delquestion":
                return questionnaires.removeIf(q -> q.get("id").equals(p.get("id")) && q.get("userid").equals(p.get("duserid")))
                        ? ok("删除问卷成功！") : fail("删除问卷失败！");
            case "photoList":
                return list(filter(photos, ph -> ph.get("userid").equals(p.get("userid"))), p);
            case "createPhoto": {
                if (!users.containsKey(p.get("userid")) || !files.containsKey(p.get("bigpath"))) {
                    return fail("图片添加失败！");
                }
                Map<String, String> photo = newRow("id");
                photo.put("userid", p.get("userid"));
                photo.put("bigpath", p.get("bigpath"));
                photo.put("smallpath", p.get("smallpath"));
                photos.add(0, photo);
                return obj(map("id", Integer.parseInt(photo.get("id"))));
            }
            case "delPhoto":
                return photos.removeIf(ph -> ph.get("id").equals(p.get("photoid"))) ? ok("图片删除成功！") : fail("图片删除失败！");
            case "getBannerList":
                return list(data.getAsJsonArray("banners").asList(), p);
            case "selectionList":
            case "healthList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonElement article : data.getAsJsonArray("articles")) {
                    JsonObject a = article.getAsJsonObject();
                    if (name.equals("selectionList") ? a.get("selected").getAsBoolean() : a.get("labelid").getAsString().equals(p.get("labelid"))) {
                        rows.add(map("id", a.get("id").getAsInt(), "icon", a.get("icon").getAsString(), "title", a.get("title").getAsString(),
                                "content", a.get("content").getAsString(), "createtimedate", a.get("createtimedate").getAsString()));
                    }
                }
                return list(rows, p);
            }
            case "healthLabel":
                return list(data.getAsJsonArray("labels").asList(), p);
            default:
                return fail("未知接口：" + name);
        }
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (user.get("loginname").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A fresh code for each request, printed as the SMS would carry it. isregister "0" is for a
     * new phone, "2" for a registered one.
     */
    private Object captcha(String phone, String isregister) {
        boolean registered = userByPhone(phone) != null;
        if ("0".equals(isregister) && registered) {
            return fail("手机号码已注册！");
        } else if ("2".equals(isregister) && !registered) {
            return fail("手机号码未注册！");
        }
        String serial = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        captchas.put(phone, new String[]{serial, code});
        System.out.println("SMS to " + phone + ": 您的验证码是" + code);
        return obj(map("serial", serial, "captcha", code));
    }

    private boolean checkCaptcha(String phone, String serial, String code) {
        String[] sent = captchas.get(phone);
        return sent != null && sent[0].equals(serial) && sent[1].equals(code);
    }

    private Object register(Map<String, String> p) {
        String phone = p.getOrDefault("loginname", "");
        String pwd = decrypt(p.getOrDefault("pwd", ""));
        if (userByPhone(phone) != null) {
            return fail("手机号码已注册！");
        } else if (!checkCaptcha(phone, p.get("serial"), p.get("captcha"))) {
            return fail("验证码不正确！");
        } else if (pwd == null) {
            return fail("密码解密失败！");
        }
        captchas.remove(phone);
        Map<String, String> user = new HashMap<>();
        user.put("userid", newId());
        user.put("loginname", phone);
        user.put("pwd", pwd);
        user.put("nickname", p.getOrDefault("nickname", ""));
        user.put("sex", p.getOrDefault("sex", "0"));
        user.put("deviceid", p.getOrDefault("deviceid", ""));
        user.put("headicon", p.getOrDefault("headicon", ""));
        user.put("registertime", String.valueOf(System.currentTimeMillis()));
        users.put(user.get("userid"), user);
        return obj(map("userid", user.get("userid")));
    }

    private Object memberInfo(String duserid) {
        Map<String, String> m = member(duserid);
        if (m == null) {
            return fail("获取健康档案失败！");
        }
        Map<String, String> info = new HashMap<>();
        info.put("id", m.get("duserid"));
        info.put("deviceuserid", m.get("duserid"));
        info.put("deviceid", m.get("deviceid"));
        info.put("name", m.get("dname"));
        info.put("headicon", m.get("dheadicon"));
        info.put("age", m.get("dage"));
        info.put("sex", m.get("dsex"));
        for (String key : new String[]{"height", "weight", "cityid", "phone", "bloodtypeid", "allergyid", "medicalid",
                "geneticid", "usergeneticname", "descr"}) {
            info.put(key, m.getOrDefault(key, ""));
        }
        String cityname = "";
        for (JsonElement area : data.getAsJsonArray("areas")) {
            for (JsonElement city : area.getAsJsonObject().getAsJsonArray("citylist")) {
                if (city.getAsJsonObject().get("cityid").getAsString().equals(info.get("cityid"))) {
                    cityname = city.getAsJsonObject().get("city").getAsString();
                }
            }
        }
        info.put("cityname", cityname);
        info.put("bloodtypename", lookupName("bloodtypeList", info.get("bloodtypeid")));
        info.put("allergyname", lookupName("allergyList", info.get("allergyid")));
        info.put("medicalname", lookupName("medicalList", info.get("medicalid")));
        info.put("geneticname", lookupName("geneticList", info.get("geneticid")));
        info.put("createtime", m.get("createtime"));
        info.put("createtimedate", m.get("createtimedate"));
        return obj(info);
    }

    private Object modifyMember(Map<String, String> p) {
        Map<String, String> m = member(p.get("duserid"));
        if (m == null || p.getOrDefault("name", "").isEmpty()) {
            return fail("健康档案修改失败！");
        }
        m.put("dname", p.get("name"));
        m.put("dage", p.getOrDefault("age", m.get("dage")));
        m.put("dsex", p.getOrDefault("sex", m.get("dsex")));
        if (!p.getOrDefault("headicon", "").isEmpty()) {
            m.put("dheadicon", p.get("headicon"));
        }
        for (String key : new String[]{"height", "weight", "cityid", "phone", "bloodtypeid", "allergyid", "medicalid",
                "geneticid", "usergeneticname", "descr"}) {
            m.put(key, p.getOrDefault(key, ""));
        }
        return ok("健康档案修改成功");
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong((String) r.get("createtime")))
                .thenComparing(r -> Integer.parseInt((String) r.get("id"))).reversed());
        return sorted;
    }

    private Object history(String kind, Map<String, String> p) {
        return list(filter(newestFirst(readings), r -> r.get("kind").equals(kind) && r.get("dmuserid").equals(p.get("duserid"))), p);
    }

    // ------------------------------------------------------------------------------------------
    // Device data and pages
    // ------------------------------------------------------------------------------------------

    private String device(String path, Map<String, String> p) {
        if (path.equals("data")) {
            return deviceData(p);
        } else if (path.equals("question")) {
            return questionPage();
        } else if (path.equals("saveQuestion")) {
            return saveQuestion(p);
        } else if (path.startsWith("reQuestion/")) {
            String[] ids = path.split("/");
            for (Map<String, Object> q : questionnaires) {
                if (ids.length == 4 && q.get("id").equals(ids[1]) && q.get("questionid").equals(ids[2]) && q.get("userid").equals(ids[3])) {
                    return storedQuestionPage(q);
                }
            }
        } else if (path.startsWith("healthview/")) {
            for (JsonElement article : data.getAsJsonArray("articles")) {
                JsonObject a = article.getAsJsonObject();
                if (a.get("id").getAsString().equals(path.substring("healthview/".length()))) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString() + "</title></head><body><h2>"
                            + a.get("title").getAsString() + "</h2><p>" + a.get("createtimedate").getAsString() + "</p><p>"
                            + a.get("content").getAsString() + "</p></body></html>";
                }
            }
        }
        return null;
    }

    /**
     * A reading as a device sends it: type bp (dbp, sbp), temperature (temperature), sugar (type
     * "0" before a meal in pmbg, "1" after a meal in pbg, both in tenths of mmol/L), oxygen (spo,
     * pulse, wave), ecg (heartrate, wave) for the member duserid; or position (mobileid, lo, la,
     * geoinfo) of a positioning device. Replies "true", or the reason it was refused.
     */
    private String deviceData(Map<String, String> p) {
        String kind = p.getOrDefault("type", "");
        if (kind.equals("position")) {
            if (filter(mobiles, m -> m.get("mobileid").equals(p.get("mobileid"))).isEmpty()) {
                return "unknown mobileid";
            }
            positions.put(p.get("mobileid"), new HashMap<>(Map.of("Lo", p.get("lo"), "La", p.get("la"),
                    "GeoInfo", p.getOrDefault("geoinfo", ""))));
            return "true";
        }
        Map<String, String> member = member(p.get("duserid"));
        if (member == null) {
            return "unknown duserid";
        }
        long time = p.containsKey("time") ? Long.parseLong(p.get("time")) : System.currentTimeMillis();
        Map<String, Object> r = new HashMap<>();
        r.put("id", newId());
        r.put("kind", kind);
        r.put("dmuserid", member.get("duserid"));
        r.put("dmusername", member.get("dname"));
        r.put("createtime", String.valueOf(time));
        r.put("createtimedate", now(time));
        String[] advice;
        switch (kind) {
            case "bp": {
                int dbp = Integer.parseInt(p.get("dbp"));
                int sbp = Integer.parseInt(p.get("sbp"));
                r.put("dbp", dbp);
                r.put("sbp", sbp);
                advice = sbp >= 140 || dbp >= 90 ? new String[]{"血压偏高", "您的血压偏高，请注意休息，减少盐的摄入。", "建议近期复测，持续偏高请及时就医。"}
                        : sbp < 90 || dbp < 60 ? new String[]{"血压偏低", "您的血压偏低，起身时动作宜缓慢。", "建议适当增加营养，头晕乏力时请就医。"}
                        : new String[]{"血压正常", "您的血压在正常范围内。", "请保持良好的生活习惯，定期测量。"};
                break;
            }
            case "temperature": {
                float t = Float.parseFloat(p.get("temperature"));
                r.put("temperature", t);
                advice = t < 36.0f ? new String[]{"体温偏低", "您的体温偏低，请注意保暖。", "建议复测，持续偏低请就医。"}
                        : t <= 37.5f ? new String[]{"体温正常", "您的体温在正常范围内。", "请保持良好的作息。"}
                        : t <= 38.0f ? new String[]{"低热", "您有低热，请多喝水、多休息。", "建议观察体温变化。"}
                        : new String[]{"发热", "您正在发热，请注意休息和补充水分。", "建议及时就医。"};
                break;
            }
            case "sugar": {
                boolean before = "0".equals(p.get("sugartype"));
                double value = Double.parseDouble(p.get("value"));
                r.put("type", before ? "0" : "1");
                r.put(before ? "pmbg" : "pbg", value);
                double mmol = value / 10.0;
                advice = mmol < 3.9 ? new String[]{"血糖偏低", "您的血糖偏低，请及时补充糖分。", "建议随身携带糖果，反复偏低请就医。"}
                        : mmol <= (before ? 6.1 : 7.8) ? new String[]{"血糖正常", "您的血糖在正常范围内。", "请保持均衡饮食，定期测量。"}
                        : new String[]{"血糖偏高", "您的血糖偏高，请控制饮食。", "建议少吃含糖食物，持续偏高请就医。"};
                break;
            }
            case "oxygen": {
                int spo = Integer.parseInt(p.get("spo"));
                int pulse = Integer.parseInt(p.get("pulse"));
                r.put("spo", spo);
                r.put("pulse", pulse);
                r.put("bloodoxygenurl", p.getOrDefault("wave", "[]"));
                advice = spo <= 93 ? new String[]{"血氧偏低", "您的血氧饱和度偏低。", "建议深呼吸，持续偏低请就医。"}
                        : pulse < 50 || pulse > 140 ? new String[]{"脉率异常", "您的脉率不在正常范围内。", "建议静息后复测。"}
                        : new String[]{"血氧正常", "您的血氧饱和度正常。", "请保持适量运动。"};
                break;
            }
            case "ecg": {
                int rate = Integer.parseInt(p.get("heartrate"));
                r.put("heartrate", rate);
                r.put("heartrateurl", p.getOrDefault("wave", "[]"));
                r.put("heartCndata", rate < 60 ? "窦性心动过缓" : rate > 100 ? "窦性心动过速" : "窦性心律");
                advice = rate < 60 ? new String[]{"心率偏慢", "您的心率偏慢。", "如有头晕、乏力请就医。"}
                        : rate > 100 ? new String[]{"心率偏快", "您的心率偏快，请静息休息。", "持续偏快请就医。"}
                        : new String[]{"心率正常", "您的心率在正常范围内。", "请保持良好的生活习惯。"};
                break;
            }
            default:
                return "unknown type";
        }
        r.put("conclusion", advice[0]);
        r.put("hint", advice[1]);
        r.put("suggest", advice[2]);
        readings.add(r);
        return "true";
    }

    private String questionPage() {
        JsonObject form = data.getAsJsonObject("questionnaire");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
                + "function submit_add(duserid){document.getElementById('duserid').value=duserid;}"
                + "function send(){var f=document.forms[0];var body=[];for(var i=0;i<f.elements.length;i++){var e=f.elements[i];"
                + "if((e.type!='radio'||e.checked)&&e.name){body.push(e.name+'='+encodeURIComponent(e.value));}}"
                + "var x=new XMLHttpRequest();x.open('POST','saveQuestion',true);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){alert(x.responseText);};x.send(body.join('&'));}"
                + "</script></head><body><h3>" + form.get("title").getAsString() + "</h3><form>"
                + "<input type=\"hidden\" id=\"duserid\" name=\"duserid\"/><input type=\"hidden\" name=\"questionid\" value=\""
                + form.get("id").getAsString() + "\"/>");
        JsonArray questions = form.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            html.append("<p>").append(i + 1).append(". ").append(q.get("q").getAsString()).append("</p>");
            JsonArray options = q.getAsJsonArray("options");
            for (int j = 0; j < options.size(); j++) {
                html.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j).append("\"/>")
                        .append(options.get(j).getAsString()).append("</label> ");
            }
        }
        return html.append("<p><input type=\"button\" value=\"提交\" onclick=\"send()\"/>"
                + "<input type=\"button\" value=\"关闭\" onclick=\"confirm('确认关闭')\"/></p></form></body></html>").toString();
    }

    /**
     * Stores a sent questionnaire for the member. One answered in full is assessed at once: each
     * answer scores its option's index, and the total decides the advice.
     */
    private String saveQuestion(Map<String, String> p) {
        Map<String, String> member = member(p.get("duserid"));
        JsonObject form = data.getAsJsonObject("questionnaire");
        if (member == null || !form.get("id").getAsString().equals(p.get("questionid"))) {
            return "false";
        }
        JsonArray questions = form.getAsJsonArray("questions");
        List<String> answers = new ArrayList<>();
        int score = 0;
        for (int i = 0; i < questions.size(); i++) {
            String answer = p.getOrDefault("q" + i, "");
            answers.add(answer);
            score += answer.isEmpty() ? 0 : Integer.parseInt(answer);
        }
        boolean complete = !answers.contains("");
        long time = System.currentTimeMillis();
        Map<String, Object> q = new HashMap<>();
        q.put("id", newId());
        q.put("questionid", form.get("id").getAsString());
        q.put("userid", member.get("duserid"));
        q.put("title", form.get("title").getAsString());
        q.put("isassess", complete ? 1 : 0);
        q.put("createtime", time);
        q.put("createtimedate", now(time));
        q.put("answers", answers);
        q.put("assessment", !complete ? "" : score <= questions.size() / 2 ? "您的生活习惯良好，请继续保持。"
                : "您的生活习惯有待改善，建议规律作息、适量运动、清淡饮食、戒烟。");
        questionnaires.add(0, q);
        return "true";
    }

    @SuppressWarnings("unchecked")
    private String storedQuestionPage(Map<String, Object> q) {
        JsonArray questions = data.getAsJsonObject("questionnaire").getAsJsonArray("questions");
        List<String> answers = (List<String>) q.get("answers");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + q.get("title")
                + "</h3><p>" + q.get("createtimedate") + "</p>");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            String answer = answers.get(i);
            html.append("<p>").append(i + 1).append(". ").append(question.get("q").getAsString()).append("：")
                    .append(answer.isEmpty() ? "未回答" : question.getAsJsonArray("options").get(Integer.parseInt(answer)).getAsString()).append("</p>");
        }
        return html.append("<p>评估结果：").append(q.get("isassess").equals(1) ? q.get("assessment") : "待评估").append("</p></body></html>").toString();
    }

    // ------------------------------------------------------------------------------------------
    // Ximalaya data
    // ------------------------------------------------------------------------------------------

    private void ximalaya(HttpExchange exchange, String path, Map<String, String> p, String host) throws IOException {
        if (path.startsWith("audio/")) {
            int seconds = 0;
            for (JsonElement track : data.getAsJsonArray("tracks")) {
                if (path.equals("audio/" + track.getAsJsonObject().get("dataId").getAsString() + ".wav")) {
                    seconds = track.getAsJsonObject().get("duration").getAsInt();
                }
            }
            // Every track's audio is a synthesized 440 Hz tone lasting the track's listed
            // duration, or 60 seconds when no track matches the path, rather than the track's real
            // recording from the Ximalaya service.
            send(exchange, 200, "audio/wav", tone(seconds == 0 ? 60 : seconds));
            return;
        }
        String image = "http://img.example/";
        Object reply;
        switch (path) {
            case "categories": {
                List<Map<String, Object>> categories = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject o = c.getAsJsonObject();
                    categories.add(map("id", o.get("id").getAsLong(), "categoryName", o.get("categoryName").getAsString(),
                            "coverUrlSmall", image + o.get("coverUrlSmall").getAsString() + ".jpg"));
                }
                reply = map("categories", categories);
                break;
            }
            case "provinces":
                reply = map("provinceList", data.getAsJsonArray("provinces"));
                break;
            case "hot_tracks":
            case "radios": {
                boolean tracks = path.equals("hot_tracks");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray(tracks ? "tracks" : "radios")) {
                    JsonObject o = e.getAsJsonObject();
                    if (tracks ? o.get("categoryId").getAsString().equals(p.get("category_id"))
                            : o.get("provinceCode").getAsString().equals(p.get("province_code"))) {
                        String id = o.get("dataId").getAsString();
                        rows.add(tracks ? map("dataId", o.get("dataId").getAsLong(), "playUrl", host + "/ximalaya/audio/" + id + ".wav",
                                "trackTitle", o.get("trackTitle").getAsString(), "trackTags", o.get("trackTags").getAsString(),
                                "coverUrlMiddle", image + o.get("cover").getAsString() + ".jpg",
                                "coverUrlLarge", image + o.get("cover").getAsString() + ".jpg",
                                "announcer", o.get("announcer").isJsonNull() ? null : map("nickname", o.get("announcer").getAsString()),
                                "playCount", o.get("playCount").getAsInt(), "duration", o.get("duration").getAsInt())
                                : map("dataId", o.get("dataId").getAsLong(), "playUrl", host + "/ximalaya/audio/" + id + ".wav",
                                "radioName", o.get("radioName").getAsString(), "programName", o.get("programName").getAsString(),
                                "coverUrlSmall", image + o.get("coverUrlSmall").getAsString() + ".jpg"));
                    }
                }
                int count = Integer.parseInt(p.getOrDefault("count", "20"));
                int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count;
                reply = map(tracks ? "tracks" : "radios", rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
                break;
            }
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(reply));
    }

    /**
     * A WAV file of a 440 Hz tone, 8 kHz mono 8-bit, of the given length.
     */
    private static byte[] tone(int seconds) {
        int samples = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, 8000);
        writeInt(out, 8000);
        out.write(1);
        out.write(0);
        out.write(8);
        out.write(0);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i) & 0xFF);
        }
    }
}
