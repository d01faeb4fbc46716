// Stand-in for the app's platform server (ssk-platform-mobile) and business server (zypg-mobile): one loopback HTTP server over in-memory state.
package com.pelberio.zypg.teacher.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 两个服务端的替身：/ssk-platform-mobile/login、/ssk-platform-mobile/mobile/exec?m=、/zypg-mobile/mobile/exec?m=，
 * 以及 /files/ 下的文件(安装包、PDF、图片、上传的头像、资源页)。状态全在内存里，由 seed.json 填充。
 */
public class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    // 另一个 Robolectric 沙箱里的本类副本启动的服务，记在系统属性里，以便释放端口
    private static final String KEY = "zypg.stub.http";
    private static StubServer running;

    final String base;
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    JSONObject state;
    private final HttpServer http;
    private final PlatformApi platform = new PlatformApi(this);
    private final ZypgApi zypg = new ZypgApi(this);

    private StubServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> handle(ex));
        http.start();
    }

    /** 启动一次，之后返回同一个实例 */
    public static synchronized StubServer start() {
        if (running == null) {
            Object old = System.getProperties().get(KEY);
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            try {
                running = new StubServer(Integer.getInteger("zypg.stub.port", 18930));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(KEY, running.http);
        }
        return running;
    }

    /** 不占本实例的锁：正在处理的请求可能还要它，而 http.stop 要等处理完 */
    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            System.getProperties().remove(KEY);
            running = null;
        }
    }

    /** 重新载入种子数据 */
    public synchronized void reset() {
        try {
            InputStream in = StubServer.class.getResourceAsStream("seed.json");
            state = new JSONObject(new String(readAll(in), UTF8));
            in.close();
            state.put("sessions", new JSONObject()).put("codes", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        uploads.clear();
    }

    /** 活的状态对象，测试可以读写 */
    public JSONObject state() {
        return state;
    }

    public String base() {
        return base;
    }

    /** 最近一次"发送"到该手机号的短信验证码 */
    public synchronized String lastSmsCode(String mobileNum) {
        JSONObject c = state.optJSONObject("codes").optJSONObject(mobileNum);
        return c == null ? null : c.optString("code");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Req r = new Req(ex);
            JSONObject reply;
            synchronized (this) {
                try {
                    if (path.equals("/ssk-platform-mobile/login")) {
                        reply = platform.call("login", r);
                    } else if (path.equals("/ssk-platform-mobile/mobile/exec")) {
                        reply = platform.call(r.get("m"), r);
                    } else if (path.equals("/zypg-mobile/mobile/exec")) {
                        reply = zypg.call(r.get("m"), r);
                    } else {
                        send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                        return;
                    }
                } catch (Fail f) {
                    reply = new JSONObject().put("success", false).put("message", f.getMessage()).put("data", new JSONArray());
                }
            }
            System.out.println("[stub-server] " + path + " " + r.p + " -> " + reply);
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws Exception {
        byte[] b = null;
        String type = "application/octet-stream";
        synchronized (this) {
            if (uploads.containsKey(name)) {
                b = uploads.get(name);
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (name.startsWith("pic/") && name.endsWith(".png")) {
                b = png(name);
                type = "image/png";
            } else if (name.equals(apkName())) {
                b = apk();
                type = "application/vnd.android.package-archive";
            } else if (name.startsWith("goods/")) {
                String id = name.substring(6).replaceAll("\\.\\w+$", "");
                JSONObject g = find(state.getJSONArray("goods"), "goodsId", id);
                if (g != null && name.endsWith(".html")) {
                    b = zypg.goodsPage(g).getBytes(UTF8);
                    type = "text/html;charset=utf-8";
                } else if (g != null && name.endsWith(".pdf")) {
                    b = ("%PDF-1.4\n% " + g.getString("goodsName") + "\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n"
                            + "2 0 obj <</Type/Pages/Kids[3 0 R]/Count 1>> endobj\n"
                            + "3 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>> endobj\n"
                            + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(UTF8);
                    type = "application/pdf";
                }
            }
        }
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
        } else {
            send(ex, 200, type, b);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- 供两组接口共用

    JSONObject ok(JSONArray data) throws Exception {
        return new JSONObject().put("success", true).put("message", "操作成功").put("data", data);
    }

    static JSONArray one(JSONObject row) {
        return new JSONArray().put(row);
    }

    /** 数组里 key 的值(按字符串比较)等于 value 的第一项 */
    static JSONObject find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(String.valueOf(o.opt(key)))) {
                return o;
            }
        }
        return null;
    }

    static boolean has(JSONArray a, Object value) {
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(value).equals(String.valueOf(a.opt(i)))) {
                return true;
            }
        }
        return false;
    }

    int nextId(String list, String key) throws Exception {
        JSONArray a = state.getJSONArray(list);
        int max = 0;
        for (int i = 0; i < a.length(); i++) {
            max = Math.max(max, a.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }

    /** 文件在服务上的绝对地址，空的还是空 */
    String url(String file) {
        return file.isEmpty() ? "" : base + "/files/" + file;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 按登录名或手机号找用户 */
    JSONObject user(String name) throws Exception {
        JSONObject u = find(state.getJSONArray("users"), "loginName", name);
        return u != null ? u : find(state.getJSONArray("users"), "mobileNum", name);
    }

    /** 会话 S 对应的用户 */
    JSONObject sessionUser(Req r) throws Exception {
        Object id = state.getJSONObject("sessions").opt(r.get("S"));
        if (id == null) {
            throw new Fail("登录已失效，请重新登录");
        }
        return find(state.getJSONArray("users"), "userId", id);
    }

    /** 调用者：会话 S 且 userId 与之相符 */
    JSONObject caller(Req r) throws Exception {
        JSONObject u = sessionUser(r);
        if (!r.get("userId").equals(u.getString("userId"))) {
            throw new Fail("登录已失效，请重新登录");
        }
        return u;
    }

    String apkName() throws Exception {
        return "zypg-teacher-" + state.getJSONObject("version").getString("versionNum") + ".apk";
    }

    byte[] apk() throws Exception {
        return ("PK\u0003\u0004 stand-in package " + apkName()).getBytes(UTF8);
    }

    /** 由名字生成的纯色小图(PNG)：带深色边框 */
    static byte[] png(String name) throws IOException {
        int w = 48, h = 48, c = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                boolean edge = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                z.write(edge ? 0x40 : (c >> 16) & 0xff);
                z.write(edge ? 0x40 : (c >> 8) & 0xff);
                z.write(edge ? 0x40 : c & 0xff);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes(UTF8)).put(data);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 4 + data.length);
        b.putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 接口失败：success false 与这条消息 */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** 一次请求的参数：查询串、表单体或 multipart 体(文件部分另存) */
    static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                form(new String(body, UTF8));
            }
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(UTF8);
            int i = indexOf(body, sep, 0);
            while (i >= 0) {
                int start = i + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
                String head = new String(body, start, headEnd - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String file = attr(head, "filename");
                if (file != null) {
                    files.put(name, content);
                    fileNames.put(name, file);
                } else {
                    p.put(name, new String(content, UTF8));
                }
                i = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
